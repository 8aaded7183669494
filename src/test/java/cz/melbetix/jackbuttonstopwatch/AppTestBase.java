package cz.melbetix.jackbuttonstopwatch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the launcher does and drives it as a user would: clicks, touches, time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    SharedPreferences prefs;
    ActivityController<MainActivity> main;

    @Before
    public void setUpPreferences() {
        // Frames take no time: otherwise each frame moves the clock, a running stopwatch repaints
        // and asks for another frame, and idling never ends.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Past the first start: the tutorial is tested on its own
        prefs.edit().putBoolean("firstrun", false).commit();
    }

    MainActivity startApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        return main.get();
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

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    // The options menu as the activity creates and prepares it
    static Menu menu(Activity activity) {
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    static void pick(Activity activity, int itemId) {
        activity.onOptionsItemSelected(menu(activity).findItem(itemId));
        idle(0);
    }

    // Lets the app's own threads (database, delays) finish and their results reach the screen
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    // The text that an ACTION_SEND handed to the share chooser carries
    static String sharedText(Intent chooser) {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    // Share from the menu in a new dialog: taps the stopwatches at these places in turn, then
    // SHARE, and gives the text handed to the chooser
    static String share(Activity activity, int... taps) {
        pick(activity, R.id.share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int tap : taps)
            click(((LinearLayout) dialog.findViewById(R.id.stopwatches)).getChildAt(tap));
        click(dialog.findViewById(R.id.button_share));
        return sharedText(shadowOf(activity).getNextStartedActivity());
    }

    // "Lap 1: 00:30.00": the row at position as the list shows it
    static String row(ListView listView, int position) {
        View row = listView.getAdapter().getView(position, null, listView);
        return text(row, R.id.resNum) + " " + text(row, R.id.resTime);
    }

    // A horizontal touch from fromX to toX over the view, dispatched through the window
    static void swipe(Activity activity, View over, float fromX, float toX) {
        int[] location = new int[2];
        over.getLocationInWindow(location);
        float y = location[1] + over.getHeight() / 2f;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, y, 0));
        idle(0);
    }
}
