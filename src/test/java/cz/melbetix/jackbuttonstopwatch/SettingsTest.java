/*
 * Robolectric tests for the settings screen opened from the main screen's menu. openSettings
 * stores the started intent and the activity controller in fields. The helpers use them to click
 * preference rows and to set number pickers in their dialogs, and back uses the intent to deliver
 * a result to the main screen. The main screen applies the settings when that result arrives:
 * stopwatch count, font size, hidden buttons and dark theme, while keeping the stopwatches' times.
 */
package cz.melbetix.jackbuttonstopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 12: the settings screen, started from the main screen's menu, and what applies on return.
 */
public class SettingsTest extends AppTestBase {

    /**
     * Kept so back can return a result for the same request the main screen made.
     */
    Intent settingsIntent;
    ActivityController<PreferencesActivity> settings;

    void openSettings(MainActivity a) {
        pick(a, R.id.settings);
        settingsIntent = shadowOf(a).getNextStartedActivity();
        settings = Robolectric.buildActivity(PreferencesActivity.class, settingsIntent).setup();
    }

    // Each change recreates the settings screen, so its fragment is looked up anew
    PreferenceFragment settings() {
        return (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    // Picks a value in the preference's number picker dialog, as a user does
    void pickNumber(String key, int value) {
        clickPreference(key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is set directly and the positive button saves it, just as a user's choice
        // would be.
        findPicker(dialog.getWindow().getDecorView()).setValue(value);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Depth-first search of the view tree. It returns the first NumberPicker found, or null if
     * there is none.
     */
    static NumberPicker findPicker(View view) {
        if (view instanceof NumberPicker)
            return (NumberPicker) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker picker = findPicker(((ViewGroup) view).getChildAt(i));
                if (picker != null)
                    return picker;
            }
        return null;
    }

    // Taps the preference's row in the settings list
    void clickPreference(String key) {
        ListView list = (ListView) settings().getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == settings().findPreference(key))
                list.performItemClick(null, i, i);
        idle(0);
    }

    // The settings screen finishes and the main screen gets its result
    void back(MainActivity a) {
        // RESULT_CANCELED with no data is enough, because the main screen reapplies the settings
        // on any result.
        shadowOf(a).receiveResult(settingsIntent, Activity.RESULT_CANCELED, null);
        idle(0);
    }

    @Test
    public void settingsApplyOnReturnAndKeepTheStopwatches() {
        MainActivity a = startApp();
        click(a.startStopButton);
        idle(2_000);
        click(a.startStopButton);
        openSettings(a);
        pickNumber("stopwatchNum", 3);
        // Font size 6 makes the time text match the time_text dimension, as asserted below.
        pickNumber("fontSize", 6);
        // Toggling showKeys hides the button row.
        clickPreference("showKeys");
        back(a);

        LinearLayout tabs = (LinearLayout) a.findViewById(R.id.stopwatches);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(3, tabs.getChildCount());
        // The stopped 2 s time survives the change to three stopwatches.
        assertEquals("00:02.", text(a, R.id.time));
        assertEquals(View.GONE, a.buttonsLayout.getVisibility());
        assertEquals(a.getResources().getDimension(R.dimen.time_text), a.timeTv.getTextSize(), 0.01);

        openSettings(a);
        pickNumber("stopwatchNum", 1);
        back(a);
        // With a count of one, the tab strip is hidden but S 1 keeps its time.
        assertEquals(View.GONE, tabs.getVisibility());
        assertEquals("00:02.", text(a, R.id.time));

        openSettings(a);
        clickPreference("darkMode");
        back(a);
        // Dark mode recreates the main activity, so the controller now holds a new instance with
        // the dark theme.
        assertNotSame(a, main.get());
        assertEquals(R.style.darkTheme, (int) shadowOf(main.get()).callGetThemeResId());
    }

    // The count cannot drop below the highest stopwatch that runs or holds time
    @Test
    public void stopwatchCountStaysAboveTheStopwatchesInUse() {
        prefs.edit().putInt("stopwatchNum", 3).commit();
        MainActivity a = startApp();
        // Starts S 2, so two is the highest stopwatch in use.
        click(((LinearLayout) a.findViewById(R.id.stopwatches)).getChildAt(1));
        click(a.startStopButton);
        openSettings(a);
        pickNumber("stopwatchNum", 1);

        assertEquals(a.getString(R.string.remove_stopwatch_toast), ShadowToast.getTextOfLatestToast());
        // Asking for one is refused with a toast, and the stored count becomes two instead.
        assertEquals(2, prefs.getInt("stopwatchNum", 0));
        back(a);
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.stopwatches)).getChildCount());
        assertEquals("STOP", a.startStopButton.getText().toString());
    }
}
