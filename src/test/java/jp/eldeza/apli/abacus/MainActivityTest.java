/*
 * Robolectric tests that run MainActivity on a device with an orientation sensor and check its
 * window flags, its sensor listener, how MainView's beads move under touches and tilts, and its
 * two menu pages. The @Before method builds the activity up to visible and caches the MainView
 * used by every test. The touch and tilt helpers feed input straight to the view and to the shadow
 * sensor manager. Bead positions are read as the top of each bead rectangle, and each move is a
 * step of exactly 50.
 */
package jp.eldeza.apli.abacus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SensorManager manager;
    private Sensor sensor;
    private MainView view;

    /** 方位センサーのある端末で起動する */
    @Before
    public void start() {
        // Only create() runs here, so the sensor can be added after the activity exists but before
        // start and resume; the listener check after resume expects this sensor.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        manager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
        sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(manager).addSensor(sensor);
        controller.start().resume().visible();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The cast assumes MainView is the first child of a LinearLayout that is itself the first
        // child of the content view.
        view = (MainView)((LinearLayout)content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void startsFullScreenAndListensWhileResumed() {
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // A single child means no WebView has been added beside the bead view yet.
        assertEquals(1, ((LinearLayout)view.getParent()).getChildCount());
        ShadowSensorManager sensors = shadowOf(manager);
        assertTrue(sensors.hasListener(activity, sensor));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // After pause, no listener may remain for this activity on any sensor, and the
        // keep-screen-on flag must be cleared.
        controller.pause();
        assertFalse(sensors.hasListener(activity));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void touchMovesHeavenBeadUpAndBack() {
        // Rod 0's heaven bead: one tap raises its top by 50 and a second tap brings it back.
        float top = view.tama1.get(0).get(0).top;
        touch(view.tama1.get(0).get(0).centerX(), view.tama1.get(0).get(0).centerY());
        // A delta of 0 makes each position check an exact float comparison.
        assertEquals(top - 50, view.tama1.get(0).get(0).top, 0);
        touch(view.tama1.get(0).get(0).centerX(), view.tama1.get(0).get(0).centerY());
        assertEquals(top, view.tama1.get(0).get(0).top, 0);
    }

    @Test
    public void touchMovesEarthBeadsWithTheirNeighbours() {
        // Starting tops of rod 1's four earth beads, used as the lowered reference.
        float[] lowered = earthTops(1);
        // Tapping bead 2 raises it together with beads 0 and 1 above it by 50, while bead 3 stays
        // where it was.
        touch(view.tama4.get(1).get(2).centerX(), view.tama4.get(1).get(2).centerY());
        float[] tops = earthTops(1);
        for (int k = 0; k < 3; k++) {
            assertEquals(lowered[k] - 50, tops[k], 0);
        }
        assertEquals(lowered[3], tops[3], 0);

        // 上がった珠は下の上がった珠と一緒に下がる
        touch(view.tama4.get(1).get(1).centerX(), view.tama4.get(1).get(1).centerY());
        // After the tap on bead 1, only bead 0 is still up.
        tops = earthTops(1);
        assertEquals(lowered[0] - 50, tops[0], 0);
        for (int k = 1; k < 4; k++) {
            assertEquals(lowered[k], tops[k], 0);
        }

        // 珠のない所は何も動かさない
        touch(1, 1);
        assertEquals(lowered[0] - 50, earthTops(1)[0], 0);
        assertEquals(lowered[1], earthTops(1)[1], 0);
    }

    @Test
    public void tiltMovesEveryBeadUpThenDown() {
        float heaven = view.tama1.get(0).get(0).top;
        float[] lowered = earthTops(0);

        // 逆の傾きが先になければ、また±20以内では動かない
        tilt(30);
        tilt(-10);
        assertEquals(heaven, view.tama1.get(0).get(0).top, 0);
        assertEquals(lowered[3], earthTops(0)[3], 0);

        // This -30 follows the earlier +30, so the heaven bead and the lowest earth bead (index 3)
        // of every rod rise by 50.
        tilt(-30);
        for (int j = 0; j < view.tama4.size(); j++) {
            assertEquals(heaven - 50, view.tama1.get(j).get(0).top, 0);
            assertEquals(lowered[3] - 50, earthTops(j)[3], 0);
        }
        // Reversing to +30 lowers them all again; the top earth bead is back at its starting
        // place.
        tilt(30);
        for (int j = 0; j < view.tama4.size(); j++) {
            assertEquals(heaven, view.tama1.get(j).get(0).top, 0);
            assertEquals(lowered[0], earthTops(j)[0], 0);
        }
    }

    @Test
    public void privacyPolicyMenuShowsItsPage() {
        assertEquals("プライバシーポリシー", options().findItem(Menu.FIRST).getTitle());
        shadowOf(activity).clickMenuItem(Menu.FIRST);
        WebView web = activity.findViewById(R.id.webview);
        assertEquals("https://apps.example/android_appli/ex/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void homePageMenuShowsItsPageWithJavaScript() {
        assertEquals("Sample Studio Home Page", options().findItem(Menu.FIRST + 1).getTitle());
        shadowOf(activity).clickMenuItem(Menu.FIRST + 1);
        WebView web = activity.findViewById(R.id.webview);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("https://apps.example/home/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void unknownMenuItemChangesNothing() {
        // No handler is expected for this id, so no WebView appears and the bead layout is still
        // the content's first child.
        shadowOf(activity).clickMenuItem(Menu.FIRST + 2);
        assertNull(activity.findViewById(R.id.webview));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(view.getParent(), content.getChildAt(0));
    }

    private Menu options() {
        // The options menu is opened first so that the shadow has a built menu to return.
        activity.openOptionsMenu();
        return shadowOf(activity).getOptionsMenu();
    }

    private void touch(float x, float y) {
        // A bare ACTION_DOWN with zero times and meta state is enough; the tests never send a move
        // or up event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private void tilt(float roll) {
        // The event reaches only the listeners registered at that moment, so this works only while
        // the activity is resumed.
        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {0, 0, roll}).build());
    }

    /**
     * Copies rod `rod`'s four earth-bead tops in index order, from 0 to 3, so later moves don't
     * change the returned values.
     */
    private float[] earthTops(int rod) {
        float[] tops = new float[4];
        for (int k = 0; k < 4; k++) {
            tops[k] = view.tama4.get(rod).get(k).top;
        }
        return tops;
    }
}
