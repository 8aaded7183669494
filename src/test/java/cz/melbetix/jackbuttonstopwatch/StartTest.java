/*
 * Robolectric tests for what happens when the app starts. On the first start the tutorial runs; on
 * later starts the rate prompt is counted in its own preferences file. Tutorial pages are stepped
 * through by clicking a child of each page. The rate prompt is reached by starting the app
 * repeatedly, and the counting is also driven by calling RateDialog.calculateShow directly. The
 * tests set the launch count and first-launch time in that file to control when the prompt is due.
 */
package cz.melbetix.jackbuttonstopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.melbetix.jackbuttonstopwatch.dialogs.RateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import za.co.riggaroo.materialhelptutorial.tutorial.MaterialTutorialActivity;

/**
 * Jobs 13 and 14: the tutorial on the first start and the rate prompt on later ones.
 */
public class StartTest extends AppTestBase {

    /**
     * One day in milliseconds, used to move the first-launch time into the past.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * The rate counters are kept apart from the app's own preferences.
     */
    SharedPreferences rater() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
    }

    @Test
    public void tutorialPagesShowOnTheFirstStartOnly() {
        // With no firstrun flag, the start opens the tutorial.
        prefs.edit().remove("firstrun").commit();
        MainActivity a = startApp();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(MaterialTutorialActivity.class.getName(), intent.getComponent().getClassName());
        MaterialTutorialActivity tutorial = Robolectric.buildActivity(MaterialTutorialActivity.class, intent).setup().get();
        // On each page, child 0 holds the title and child 3 moves on to the next page.
        ViewGroup page = (ViewGroup) ((ViewGroup) tutorial.findViewById(android.R.id.content)).getChildAt(0);
        int[] titles = {R.string.volumetitle, R.string.jackbuttontitle, R.string.swipetitle, R.string.stopswitchtitle, R.string.marktitle};
        for (int title : titles) {
            assertEquals(a.getString(title), ((TextView) page.getChildAt(0)).getText().toString());
            assertFalse(tutorial.isFinishing());
            click(page.getChildAt(3));
        }
        // After the fifth page, the tutorial finishes.
        assertTrue(tutorial.isFinishing());

        startApp();
        // The second start opens nothing.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    // Starts the app until the prompt shows: one start in three from the fifth on
    Dialog startUntilRatePrompt() {
        for (int i = 0; i < 100; i++) {
            startApp();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing dialog with a rate button counts, because the latest dialog may be a
            // different one.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.button_rate) != null)
                return dialog;
        }
        throw new AssertionError("no rate prompt in 100 starts");
    }

    @Test
    public void ratePromptLaterThenRateOpensTheStore() {
        // Sets four launches and a first launch four days ago, so the next starts meet both
        // thresholds.
        rater().edit().putLong("launch_count", 4).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
        Dialog dialog = startUntilRatePrompt();
        click(dialog.findViewById(R.id.button_later));
        assertFalse(dialog.isShowing());
        // "Later" closes the prompt without stopping future prompts.
        assertFalse(rater().getBoolean("dontshowagain", false));

        dialog = startUntilRatePrompt();
        // With no app store to take it, rate leaves the prompt open and due
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(dialog.findViewById(R.id.button_rate));
        assertTrue(dialog.isShowing());
        assertFalse(rater().getBoolean("dontshowagain", false));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click(dialog.findViewById(R.id.button_rate));
        Intent store = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=cz.melbetix.jackbuttonstopwatch", store.getDataString());
        // Once the store intent is started, the prompt is turned off for good.
        assertTrue(rater().getBoolean("dontshowagain", false));
    }

    // Fewer than five starts, or less than three days, never prompt; no thanks stops the counting
    @Test
    public void rateCountingNeedsFiveStartsAndThreeDays() {
        MainActivity a = startApp();
        rater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 10 * DAY).commit();
        for (int i = 0; i < 3; i++)
            new RateDialog().calculateShow(a);
        // The app start and the three calls make four launches, below five, so no prompt appears
        // even after ten days.
        assertEquals(4, rater().getLong("launch_count", 0));
        assertNull(ShadowDialog.getLatestDialog());

        rater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 2 * DAY).commit();
        for (int i = 0; i < 30; i++)
            new RateDialog().calculateShow(a);
        // At two days, even many launches do not prompt.
        assertNull(ShadowDialog.getLatestDialog());

        rater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
        Dialog dialog = startUntilRatePrompt();
        click(dialog.findViewById(R.id.button_nothanks));
        long launches = rater().getLong("launch_count", 0);
        for (int i = 0; i < 30; i++)
            new RateDialog().calculateShow(a);
        // After "no thanks", further calls leave the launch count unchanged and show nothing.
        assertEquals(launches, rater().getLong("launch_count", 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
