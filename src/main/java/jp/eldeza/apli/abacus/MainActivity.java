/*
 * Hosts a full-screen abacus drawing view and passes orientation-sensor events on to it. onCreate
 * builds the view inside a vertical LinearLayout and fetches the SensorManager. onResume registers
 * this activity as listener for the first orientation sensor and keeps the screen on; onPause
 * undoes both, so sensor callbacks reach the view only while the activity is in the foreground.
 * Both options-menu entries replace the whole content with a layout holding a WebView and load a
 * web page, after which the abacus view is no longer on screen.
 */
package jp.eldeza.apli.abacus;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * MainActivity Class
 */
public class MainActivity extends Activity implements SensorEventListener{

    /**
     * Set in onResume and read in onPause to clear the keep-screen-on flag; the activity lifecycle
     * runs onResume before onPause, so it is assigned by then.
     */
    Window window     = null;

    /**
     * Receives every sensor callback that this activity forwards.
     */
    private MainView view    = null;
    private LinearLayout layout = null;
    private SensorManager manager = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全画面表示にする
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // The window flags are set before setContentView so the content is laid out full screen
        // from the start.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTheme(android.R.style.Theme_Holo);

        //Viewの生成
        view    = new MainView(this);

        // The layout holds only the abacus view.
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(view);

        //センサーマネージャのインスタンス取得
        manager = (SensorManager)getSystemService(SENSOR_SERVICE);

        //レイアウトに追加
        setContentView(layout);

    }

    /**
     * start時実行メソッド
     */
    protected void onStart(){
        super.onStart();
    }

    /**
     * 状態の復元
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * リスタート時実行メソッド
     */
    protected void onResume(){
        super.onResume();

        // The list is empty on devices without an orientation sensor; then nothing is registered,
        // and the abacus still works by touch but never reacts to tilt.
        List<Sensor> slist = manager.getSensorList(Sensor.TYPE_ORIENTATION);
        //方位センサーの登録
        if(slist.size() > 0){
            Sensor s = slist.get(0);
            // Registers this activity rather than the view, so events arrive through
            // onSensorChanged below and are forwarded from there.
            manager.registerListener(this, s,SensorManager.SENSOR_DELAY_UI);
        }
        window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    /**
     * 終了時実行メソッド
     */
    protected void onPause(){
        super.onPause();// センサの取得を停止
        // Stops updates while the activity is not visible; each onResume registers again, so
        // registration and removal stay paired.
        manager.unregisterListener(this);
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    protected void onStop(){
        super.onStop();
    }
    /**
     * 破棄時
     */
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 再起動
     */
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * オプションメニュー作成
     * @param menu
     * @return boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The ids Menu.FIRST+0 and Menu.FIRST+1 are the values matched in onOptionsItemSelected.
        menu.add(Menu.NONE, Menu.FIRST+0, 0, "プライバシーポリシー");
        menu.add(Menu.NONE, Menu.FIRST+1, 0, "Sample Studio Home Page");
        return true;
    }
    /**
     * オプションメニュー選択時動作
     * @param item
     * @return boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case Menu.FIRST + 0:
                // Replaces the abacus layout; the main layout must contain a view with id webview,
                // or findViewById returns null here.
                setContentView(R.layout.main);
                WebView wv_pp = findViewById(R.id.webview);
                wv_pp.loadUrl("https://apps.example/android_appli/ex/privacy_policy.html");
                break;

            case Menu.FIRST + 1:
                setContentView(R.layout.main);
                WebView wv_hp = findViewById(R.id.webview);
                // JavaScript is turned on only for this second page.
                wv_hp.getSettings().setJavaScriptEnabled(true);
                wv_hp.loadUrl("https://apps.example/home/");
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }
    /**
     * センサー値変化時
     * @param event
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        view.onSensorChanged(event);
    }
    /**
     * 精度が変化した場合
     * @param sensor
     * @param accuracy
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        view.onAccuracyChanged(sensor, accuracy);
    }
    /**
     * オプションメニュー表示前
     * @param menu
     * @return boolean
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // Returning true lets the menu show each time, with the menu left unchanged before
        // display.
        return true;
    }


}
