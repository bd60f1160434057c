package jp.eldeza.apli.abacus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * 画面の代役 (stand-in for the phone's screen, not the app's code).
 * A Robolectric shadow of SurfaceView, registered in robolectric.properties: when the view is attached to
 * its window the surface is created over a Bitmap the size of the display, and the holder's lockCanvas()
 * draws on it, as a phone's screen does.
 */
@Implements(SurfaceView.class)
public class ShadowScreen extends ShadowSurfaceView {

    /** 画面の絵 */
    private Bitmap screen = null;

    /** サーフェスホルダー */
    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
            return screen == null ? null : new Canvas(screen);
        }
    };

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /**
     * ウィンドウに付いた時、サーフェスを作る
     */
    @Implementation
    protected void onAttachedToWindow() {
        Display disp = ((WindowManager)realView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screen = Bitmap.createBitmap(disp.getWidth(), disp.getHeight(), Bitmap.Config.ARGB_8888);
        // Only surfaceCreated is called here. On a device, surfaceChanged with the surface's
        // format and size also follows.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /** 画面の絵 */
    public Bitmap getScreen() {
        return screen;
    }
}
