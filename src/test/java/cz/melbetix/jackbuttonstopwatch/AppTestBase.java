package cz.melbetix.jackbuttonstopwatch;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the launcher does and drives it as a user would: clicks, touches, time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    SharedPreferences prefs;

    @Before
    public void setUpPreferences() {
        // Frames take no time: otherwise each frame moves the clock, a running stopwatch repaints
        // and asks for another frame, and idling never ends.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return activity;
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static void click(View view) {
        view.performClick();
        idle(0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    // "Lap 1: 00:30.00": the row at position as the list shows it
    static String row(ListView listView, int position) {
        View row = listView.getAdapter().getView(position, null, listView);
        return text(row, R.id.resNum) + " " + text(row, R.id.resTime);
    }

    // A horizontal touch from fromX to toX over the view, dispatched through the window
    static void swipe(View over, float fromX, float toX) {
        int[] location = new int[2];
        over.getLocationInWindow(location);
        float y = location[1] + over.getHeight() / 2f;
        android.app.Activity activity = (android.app.Activity) over.getContext();
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, y, 0));
        idle(0);
    }
}
