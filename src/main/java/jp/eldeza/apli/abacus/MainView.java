/*
 * Draws an abacus on a SurfaceView and moves its beads on touch or tilt. The constructor derives
 * the column positions from the screen width and builds, for each column, one rectangle for the
 * single upper bead (tama1) and four for the lower beads (tama4). Drawing starts only once
 * surfaceCreated fires. The boolean tables tama1flg and tama4flg hold each bead's state, where
 * true means shifted up by one bead height, while tama1mvflg and tama4mvflg mark beads whose
 * rectangle still has to be moved. The touch and sensor handlers change states, set the matching
 * move flags and call drawAbacusAll, which lets drawAbacus shift each marked rectangle once and
 * clear its mark.
 */
package jp.eldeza.apli.abacus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * 描画用クラス
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback {

    /** 画面の横幅    */
    private int SCREEN_WIDTH    = 0;

    /** 画面の縦幅    */
    private int SCREEN_HEIGHT   = 0;

    /** contextクラス */
    private Context context     = null;

    /** サーフェスホルダー   */
    private SurfaceHolder holder= null;

    /** キャンバスクラス     */
    private Canvas c            = null;

    /** 背景色用ペイント   */
    private Paint pBLACK        = new Paint();

    /** 玉色用のペイント   */
    private Paint pWHITE        = new Paint();

    private Paint pRED          = new Paint();

    private Paint pYELLOW       = new Paint();

    /** 珠の横幅   */
    private float TAMA_WIDTH    = 80;

    /** 珠の縦幅   */
    private float TAMA_HEIGHT   = 50;

    /** ワーキング   */
    private int wk              = 0;

    /** 座標用   */
    private float x             = 0;
    /**
     * Scratch coordinates written by makeAbacus for the column being built; they carry nothing
     * between calls.
     */
    private float y             = 0;

    /** １珠用のリスト     */
    ArrayList<ArrayList<RectF>> tama1   = new ArrayList<ArrayList<RectF>>();

    /** ４珠用のリスト        */
    ArrayList<ArrayList<RectF>> tama4   = new ArrayList<ArrayList<RectF>>();

    /** 珠を書く起点座標         */
    private float orix          = 0;
    /**
     * oriy stays 0, so every bead and bar position is a multiple of TAMA_HEIGHT from the top edge:
     * with TAMA_HEIGHT 50 the upper bead rests at y 50 to 100 and the lower beads at 175 to 375.
     */
    private float oriy          = 0;

    /** 珠の状態フラグ        */
    private boolean[] tama1flg   = null;
    /**
     * Indexed [column][bead], where bead 0 is the lower bead nearest the middle bar and bead 3 the
     * one nearest the bottom bar.
     */
    private boolean[][] tama4flg = null;

    /**
     * A move flag is set only when the matching state flag actually flips; drawAbacus shifts the
     * rectangle once per set flag, so setting it without a flip would leave the bead one step away
     * from its state.
     */
    private boolean[] tama1mvflg   = null;
    private boolean[][] tama4mvflg = null;

    /**
     * Becomes true when a tilt below -20 sets every bead; a tilt above 20 clears the beads only
     * while it is true.
     */
    private boolean resetflg       = false;

    /** コンストラクタ   */
    public MainView(Context context) {
        super(context);
        // コンテキストの取得
        this.context = context;
        // ホルダーを取得し、コールバックリスナーをセットする
        this.holder = getHolder();
        // Registering the callback is what later delivers surfaceCreated and so the first draw.
        this.holder.addCallback(this);
        this.context = context;
        // （１） ディスプレイオブジェクトの取得
        Display disp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // （２） ディスプレイサイズの取得
        this.SCREEN_WIDTH   = disp.getWidth();
        // The sizes are read once here; surfaceChanged does not recompute the layout.
        this.SCREEN_HEIGHT  = disp.getHeight();

        pBLACK.setColor(Color.BLACK);
        pWHITE.setColor(Color.WHITE);
        pRED.setColor(Color.RED);
        pYELLOW.setColor(Color.YELLOW);


        // Left edge of the right-most column; for a screen 1080 pixels wide, orix is 1080 - 80 -
        // 10 = 990.
        this.orix = (SCREEN_WIDTH - TAMA_WIDTH - 10);
        this.oriy = 0;
        // Substituting orix gives SCREEN_WIDTH - (SCREEN_WIDTH - 90) - 80 + 10 = 20, so wk is 20 /
        // 2 = 10 for any width; it shifts every column 10 pixels left of orix.
        this.wk= (int)(SCREEN_WIDTH - orix - TAMA_WIDTH + 10) / 2;

        // Sized at one slot per column: 990 / 80 = 12.375 gives 13 slots, matching the 13 columns
        // (keys 0 to 12) that makeAbacusAll builds; when orix is an exact multiple of TAMA_WIDTH,
        // the last slot has no column.
        tama1flg = new boolean[(int)(orix / TAMA_WIDTH) + 1];
        tama4flg = new boolean[(int)(orix / TAMA_WIDTH) + 1][4];

        tama1mvflg = new boolean[(int)(orix / TAMA_WIDTH) + 1];
        tama4mvflg = new boolean[(int)(orix / TAMA_WIDTH) + 1][4];

        // All bead rectangles are built here, but nothing is drawn until the surface exists.
        this.makeAbacusAll();
    }

    /**
     * サーフェス作成時に呼ばれる
     */
    public void surfaceCreated(SurfaceHolder holder) {
        //サーフェス生成時に呼ばれる
        this.drawAbacusAll();
    }

    /**
     * サーフェス変更時に呼ばれる
     */
    public void surfaceChanged(SurfaceHolder holder,int format, int w, int h) {
        //サーフェスが変更された際に呼ばれる
    }

    /**
     * サーフェスが破壊された際に呼ばれる
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        //サーフェスが破壊された際に呼ばれる
    }

    /**
     * タッチされた珠を動かす
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled. Each pointer is hit-tested first against the upper beads
        // and, if none matched, against the lower beads, and at most one bead per pointer is acted
        // on.
        int pointerCount = event.getPointerCount();
        try{
            boolean  hitflg = false;
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    for (int z = 0; z < pointerCount ; z++){
                        for (int i = 0; i < tama1.size(); i++) {
                            // Edges are compared strictly, so a touch exactly on a bead's border
                            // misses; the test uses the rectangle's current, already shifted
                            // position.
                            if (tama1.get(i).get(0).left < event.getX(z) && tama1.get(i).get(0).right > event.getX(z)
                                    && tama1.get(i).get(0).top < event.getY(z) && tama1.get(i).get(0).bottom > event.getY(z)) {
                                tama1mvflg[i] = true;
                                // An upper bead simply toggles, and its move flag makes the next
                                // draw shift it up or down by one bead height.
                                tama1flg[i] = !tama1flg[i];

                                hitflg = true;
                                break;
                            }
                        }
                        // Lower beads are tested only if this pointer missed every upper bead.
                        if (!hitflg){
                            for (int j = 0; j < tama4.size(); j++) {
                                for (int k = 0; k < tama4.get(0).size(); k++) {
                                    if (tama4.get(j).get(k).left < event.getX(z) && tama4.get(j).get(k).right > event.getX(z)
                                            && tama4.get(j).get(k).top < event.getY(z) && tama4.get(j).get(k).bottom > event.getY(z)) {

                                        // Touching a set bead clears it together with every set
                                        // bead below it (higher index); touching a clear bead sets
                                        // it together with every clear bead above it. For example,
                                        // with all four clear, touching bead 2 sets beads 0, 1 and
                                        // 2, and each moves 50 pixels up toward the middle bar.
                                        switch (k) {
                                            case 0:
                                                if (tama4flg[j][k]) {
                                                    tama4flg[j][0] = false;
                                                    tama4mvflg[j][0] = true;

                                                    if (tama4flg[j][1]) {
                                                        tama4flg[j][1] = false;
                                                        tama4mvflg[j][1] = true;
                                                    }
                                                    if (tama4flg[j][2]) {
                                                        tama4flg[j][2] = false;
                                                        tama4mvflg[j][2] = true;
                                                    }
                                                    if (tama4flg[j][3]) {
                                                        tama4flg[j][3] = false;
                                                        tama4mvflg[j][3] = true;
                                                    }
                                                } else {
                                                    tama4flg[j][0] = true;
                                                    tama4mvflg[j][0] = true;
                                                }
                                                break;

                                            case 1:
                                                if (tama4flg[j][k]) {
                                                    tama4flg[j][1] = false;
                                                    tama4mvflg[j][1] = true;

                                                    if (tama4flg[j][2]) {
                                                        tama4flg[j][2] = false;
                                                        tama4mvflg[j][2] = true;
                                                    }
                                                    if (tama4flg[j][3]) {
                                                        tama4flg[j][3] = false;
                                                        tama4mvflg[j][3] = true;
                                                    }
                                                } else {
                                                    if (!tama4flg[j][0]) {
                                                        tama4flg[j][0] = true;
                                                        tama4mvflg[j][0] = true;
                                                    }
                                                    tama4flg[j][1] = true;
                                                    tama4mvflg[j][1] = true;
                                                }
                                                break;

                                            case 2:
                                                if (tama4flg[j][k]) {
                                                    tama4flg[j][2] = false;
                                                    tama4mvflg[j][2] = true;

                                                    if (tama4flg[j][3]) {
                                                        tama4flg[j][3] = false;
                                                        tama4mvflg[j][3] = true;
                                                    }
                                                } else {
                                                    if (!tama4flg[j][0]) {
                                                        tama4flg[j][0] = true;
                                                        tama4mvflg[j][0] = true;
                                                    }
                                                    if (!tama4flg[j][1]) {
                                                        tama4flg[j][1] = true;
                                                        tama4mvflg[j][1] = true;
                                                    }
                                                    tama4flg[j][2] = true;
                                                    tama4mvflg[j][2] = true;
                                                }
                                                break;

                                            case 3:
                                                if (tama4flg[j][k]) {
                                                    tama4flg[j][3] = false;
                                                    tama4mvflg[j][3] = true;
                                                } else {
                                                    if (!tama4flg[j][0]) {
                                                        tama4flg[j][0] = true;
                                                        tama4mvflg[j][0] = true;
                                                    }
                                                    if (!tama4flg[j][1]) {
                                                        tama4flg[j][1] = true;
                                                        tama4mvflg[j][1] = true;
                                                    }
                                                    if (!tama4flg[j][2]) {
                                                        tama4flg[j][2] = true;
                                                        tama4mvflg[j][2] = true;
                                                    }
                                                    tama4flg[j][3] = true;
                                                    tama4mvflg[j][3] = true;
                                                }
                                                break;
                                        }
                                        hitflg = true;
                                        break;
                                    }
                                }
                                // Leaves the column loop once the inner loop has found a hit.
                                if (hitflg) {
                                    break;
                                }
                            }
                        }
                        // Reset so that the next pointer is tested on its own.
                        hitflg = false;
                    }
                    //再描画
                    this.drawAbacusAll();

            }
        }catch(Exception e){
            // Any exception from hit-testing or drawing is printed and swallowed, and the method
            // still returns true, so the view consumes every touch event.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * センサー座標変更時に呼ばれる
     * @param event
     */
    public void onSensorChanged (SensorEvent event){
        // For the orientation sensor, values[2] is the roll angle in degrees.
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // 傾きを取得
            if (event.values[2] > 20 && resetflg){
                // Reached only when roll exceeds 20 and resetflg is true, that is, after an
                // earlier tilt below -20 set every bead.
                for (int i = 0; i < tama1flg.length; i++) {
                    // Only beads that are currently set get a move flag, which keeps the
                    // rectangles in step with their states.
                    if(tama1flg[i]) {
                        tama1flg[i] = false;
                        tama1mvflg[i] = true;
                    }
                }
                for (int j=0; j < tama4flg.length; j++) {
                    // tama4flg[0].length is 4, the same for every column.
                    for (int k=0;k < tama4flg[0].length; k++){
                        if(tama4flg[j][k]) {
                            tama4flg[j][k] = false;
                            tama4mvflg[j][k] = true;
                        }
                    }
                }
                //再描画
                this.drawAbacusAll();
                // Cleared so that a further tilt above 20 does nothing until the beads are set
                // again.
                resetflg = false;
            }else if(event.values[2] < -20) {
                resetflg = true;
                for (int i = 0; i < tama1flg.length; i++) {
                    if(!tama1flg[i]) {
                        tama1flg[i] = true;
                        tama1mvflg[i] = true;
                    }
                }
                for (int j=0; j < tama4flg.length; j++) {
                    for (int k=0;k < tama4flg[0].length; k++){
                        if(!tama4flg[j][k]) {
                            tama4flg[j][k] = true;
                            tama4mvflg[j][k] = true;
                        }
                    }
                }
                //再描画
                this.drawAbacusAll();
            }
        }
    }

    /**
     * 全算盤の座標作成
     */
    public void makeAbacusAll(){
        // The bound is the float quotient, so 990 / 80 = 12.375 yields keys 0 to 12.
        for(int i = 0; i < orix / TAMA_WIDTH; i++){
            makeAbacus(i);
        }
    }

    /**
     * 一つの算盤の座標作成
     * @param key
     */
    public void makeAbacus(int key){
        //１珠用玉座標作成(左上)
        this.x = orix - (TAMA_WIDTH * key) - wk;
        // Key 0 gives x = 990 - 0 - 10 = 980 (right-most) and key 12 gives 990 - 960 - 10 = 20, so
        // columns run right to left; the upper bead starts one bead height below oriy.
        this.y = oriy + TAMA_HEIGHT;

        ArrayList<RectF> tamaTable1 = new ArrayList<RectF>();
        RectF r1 = new RectF();
        tamaTable1.add(r1);
        // add(key, ...) inserts at position key, so keys must be built in order 0, 1, 2 and so on
        // into the empty lists, as makeAbacusAll does, or add throws IndexOutOfBoundsException.
        tama1.add(key, tamaTable1);

        tama1.get(key).get(0).set(x,y,x + TAMA_WIDTH, y + TAMA_HEIGHT);

        //４珠用珠座標作成(左上)
        ArrayList<RectF> tamaTable4 = new ArrayList<RectF>();
        tama4.add(key, tamaTable4);

        for (int i = 0; i < 4; i++){
            // Bead i starts at (i + 4) * 50 - 25, giving tops of 175, 225, 275 and 325, so the
            // four beads stack without gaps down to 375.
            y = oriy + ((i + 4) * TAMA_HEIGHT) - TAMA_HEIGHT / 2;
            RectF r = new RectF();
            tamaTable4.add(r);

            tamaTable4.get(i).set(x,y,x + TAMA_WIDTH,y + TAMA_HEIGHT);
        }
    }

    /**
     * 全算盤の描写
     */
    public void drawAbacusAll(){
        // lockCanvas returns null when the surface is not available, so this method must run only
        // between surfaceCreated and surfaceDestroyed.
        this.c = null;
        // キャンバスをロックする
        this.c = this.holder.lockCanvas();
        // 画面を黒色で塗りつぶす
        this.c.drawRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, pBLACK);

        // Loops over tama4.size(), the number of built columns, not the length of the flag arrays.
        for (int i = 0; i < tama4.size(); i++) {
            drawAbacus(i);
        }

        //枠の描画
        this.c.drawRect(0 , oriy  - (int)(TAMA_HEIGHT / 0.5) , SCREEN_WIDTH          , oriy    , pWHITE);
        // The bars are drawn after the beads so they lie on top; this one spans y 100 to 125,
        // between the upper bead and the lower beads.
        this.c.drawRect(0 , oriy + TAMA_HEIGHT * 2         , SCREEN_WIDTH          , oriy + (int)(TAMA_HEIGHT * 2.5)      , pWHITE);
        // The bottom bar spans y 375 to 400, directly under the resting lower beads.
        this.c.drawRect(0 , oriy + (int)(TAMA_HEIGHT * 7.5)         , SCREEN_WIDTH          , oriy + (TAMA_HEIGHT * 8)     , pWHITE);

        // キャンバスのロック解除
        this.holder.unlockCanvasAndPost(this.c);
    }

    /**
     * 一つの算盤の描写
     * @param key
     */
    public void drawAbacus(int key){
        // The mark is cleared before the shift, so each state change moves the rectangle exactly
        // once, however often the frame is redrawn; a set upper bead goes up 50, from 50 to 100 to
        // 0 to 50.
        if(tama1mvflg[key]){
            tama1mvflg[key] = false;
            if(tama1flg[key]) {
                tama1.get(key).get(0).top = tama1.get(key).get(0).top - TAMA_HEIGHT;
                tama1.get(key).get(0).bottom = tama1.get(key).get(0).bottom - TAMA_HEIGHT;
            } else {
                tama1.get(key).get(0).top = tama1.get(key).get(0).top + TAMA_HEIGHT;
                tama1.get(key).get(0).bottom = tama1.get(key).get(0).bottom + TAMA_HEIGHT;
            }
        }
        // The RectF is changed in place, so the new position persists for later hit tests and
        // draws.
        this.c.drawOval(tama1.get(key).get(0), pWHITE);

        for (int i = 0; i < 4; i++){
            if(tama4mvflg[key][i]){
                tama4mvflg[key][i] = false;
                if(tama4flg[key][i]) {
                    tama4.get(key).get(i).top = tama4.get(key).get(i).top - TAMA_HEIGHT;
                    tama4.get(key).get(i).bottom = tama4.get(key).get(i).bottom - TAMA_HEIGHT;
                } else {
                    tama4.get(key).get(i).top = tama4.get(key).get(i).top + TAMA_HEIGHT;
                    tama4.get(key).get(i).bottom = tama4.get(key).get(i).bottom + TAMA_HEIGHT;
                }
            }
            // With all four lower beads set, they occupy y 125 to 325, resting against the middle
            // bar.
            this.c.drawOval(tama4.get(key).get(i), pWHITE);
        }
    }

    /**
     * Called from the activity when sensor accuracy changes; it does nothing.
     */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        //精度が変化した場合
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    }
}
