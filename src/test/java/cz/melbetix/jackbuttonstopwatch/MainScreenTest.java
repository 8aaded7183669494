/*
 * Robolectric tests for the main screen's stopwatch: start, stop and resume, laps and splits,
 * reset, the swipe between the lap and split lists, row marks, and several stopwatches shown as
 * tabs. Each test starts the app, drives the buttons with click, advances the clock with idle, and
 * reads the time views, button labels and list rows. The expected times follow from adding up the
 * idle durations between clicks.
 */
package cz.melbetix.jackbuttonstopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1-6: the main screen's stopwatches, laps, splits, marks and tabs.
 */
public class MainScreenTest extends AppTestBase {

    @Test
    public void startStopResume() {
        MainActivity a = startApp();
        click(a.startStopButton);
        assertEquals("STOP", a.startStopButton.getText().toString());
        // 61 235 ms is 1 min 1.235 s, shown as "01:01." and "23". The hundredths are cut off, not
        // rounded.
        idle(61_235);
        assertEquals("01:01.", text(a, R.id.time));
        assertEquals("23", text(a, R.id.hundreds));

        click(a.startStopButton);
        assertEquals("RESUME", a.startStopButton.getText().toString());
        assertEquals("RESET", a.lapResetButton.getText().toString());
        // While the stopwatch is stopped, the clock moves 5 s but the display stays at 01:01.
        idle(5_000);
        assertEquals("01:01.", text(a, R.id.time));

        click(a.startStopButton);
        idle(1_000);
        // The pause is not counted: 1 s after resuming, the display reads 01:02.
        assertEquals("01:02.", text(a, R.id.time));
    }

    @Test
    public void lapAddsLapAndSplitRows() {
        MainActivity a = startApp();
        click(a.startStopButton);
        idle(30_000);
        click(a.lapResetButton);
        idle(45_000);
        // The second lap is taken at 75 s, so it is 75 - 30 = 45 s long. The toast shows that
        // lap's time, and the label moves on to lap 3.
        click(a.lapResetButton);

        assertEquals("00:45.00", ShadowToast.getTextOfLatestToast());
        assertEquals("Lap 3:", text(a, R.id.lap_num));
        assertEquals(2, a.listView.getAdapter().getCount());
        assertEquals("Lap 1: 00:30.00", row(a.listView, 0));
        assertEquals("Lap 2: 00:45.00", row(a.listView, 1));
        swipe(a, a.timeTv, 300, 20);
        // Split 2 is the time since start, 30 + 45 = 75 s, shown as 01:15.00.
        assertEquals("Split 2: 01:15.00", row(a.listView, 1));
    }

    // Laps keep counting from the last lap across a stop and a resume; the pause is left out
    @Test
    public void lapAndSplitAcrossStopAndResume() {
        MainActivity a = startApp();
        click(a.startStopButton);
        idle(10_000);
        click(a.lapResetButton);
        idle(5_000);
        click(a.startStopButton);
        idle(20_000);
        click(a.startStopButton);
        idle(7_000);
        // Lap 2 is the 5 s before the stop plus the 7 s after the resume, so 12 s. The 20 s pause
        // is left out.
        click(a.lapResetButton);

        assertEquals("Lap 2: 00:12.00", row(a.listView, 1));
        // A swipe in this direction also switches from laps to splits. Split 2 is 10 + 12 = 22 s.
        swipe(a, a.timeTv, 20, 300);
        assertEquals("Split 2: 00:22.00", row(a.listView, 1));
    }

    @Test
    public void resetClearsTimeLapsAndSplits() {
        MainActivity a = startApp();
        click(a.startStopButton);
        idle(3_000);
        click(a.lapResetButton);
        // Stopping turns the lap button into reset, so the next click clears the stopwatch.
        click(a.startStopButton);
        click(a.lapResetButton);

        assertEquals("00:00.", text(a, R.id.time));
        assertEquals("00", text(a, R.id.hundreds));
        assertEquals("START", a.startStopButton.getText().toString());
        assertEquals("LAP", a.lapResetButton.getText().toString());
        assertEquals("Lap 1:", text(a, R.id.lap_num));
        assertEquals(0, a.listView.getAdapter().getCount());
        swipe(a, a.timeTv, 300, 20);
        // The split list is cleared too, not only the lap list.
        assertEquals(0, a.listView.getAdapter().getCount());
    }

    @Test
    public void swipeSwitchesLapsAndSplits() {
        MainActivity a = startApp();
        swipe(a, a.timeTv, 300, 20);
        assertEquals(a.getString(R.string.split_time_tab), text(a, R.id.lap_split));
        assertEquals("SPLIT", a.lapResetButton.getText().toString());
        swipe(a, a.timeTv, 20, 300);
        assertEquals(a.getString(R.string.lap_time_tab), text(a, R.id.lap_split));
        assertEquals("LAP", a.lapResetButton.getText().toString());
        // Only 50 px of travel.
        swipe(a, a.timeTv, 100, 50); // too short to count
        assertEquals("LAP", a.lapResetButton.getText().toString());
    }

    @Test
    public void tappingARowStepsItsMarkThenBackToNone() {
        // With two marks set, each tap on a row steps through marking1, then marking2, then back
        // to no colour.
        prefs.edit().putInt("markingNum", 2).commit();
        MainActivity a = startApp();
        click(a.startStopButton);
        idle(1_000);
        click(a.lapResetButton);

        int[] expected = {R.color.marking1, R.color.marking2, 0};
        for (int colour : expected) {
            // getView with a null convertView builds a new row each time, so the row is rebuilt
            // after the click to read its current background.
            click(a.listView.getAdapter().getView(0, null, a.listView).findViewById(R.id.resRow));
            View row = a.listView.getAdapter().getView(0, null, a.listView).findViewById(R.id.resRow);
            int shown = ((ColorDrawable) row.getBackground()).getColor();
            // A value of 0 in the expected list means no mark, which shows as colour 0.
            assertEquals(colour == 0 ? 0 : ContextCompat.getColor(a, colour), shown);
        }
    }

    @Test
    public void eachStopwatchKeepsItsOwnTimeAndState() {
        // With two stopwatches set, the tab strip is visible and the tabs are labelled "S 1" and
        // "S 2".
        prefs.edit().putInt("stopwatchNum", 2).commit();
        MainActivity a = startApp();
        LinearLayout tabs = (LinearLayout) a.findViewById(R.id.stopwatches);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        TextView s1 = (TextView) tabs.getChildAt(0);
        TextView s2 = (TextView) tabs.getChildAt(1);
        assertEquals("S 2", s2.getText().toString());

        click(a.startStopButton);
        idle(2_000);
        click(a.lapResetButton);
        // Switching to S 2 shows its own state: zero time, START and no laps, while S 1 keeps
        // running.
        click(s2);
        assertEquals("00:00.", text(a, R.id.time));
        assertEquals("START", a.startStopButton.getText().toString());
        assertEquals(0, a.listView.getAdapter().getCount());
        // The left drawable shows on a tab whose stopwatch is running or holds time, and not on an
        // unused one.
        assertNotNull(s1.getCompoundDrawables()[0]);
        assertNull(s2.getCompoundDrawables()[0]);

        click(a.startStopButton);
        idle(1_000);
        click(a.startStopButton);
        // S 2 stopped at 1 s still holds time, so its tab now shows the drawable.
        assertNotNull(s2.getCompoundDrawables()[0]);
        click(s1);
        idle(10);
        // S 1 ran 2 s, then another 1 s while S 2 was shown, so it reads 00:03. The idle(10) lets
        // the display refresh.
        assertEquals("00:03.", text(a, R.id.time));
        assertEquals("STOP", a.startStopButton.getText().toString());
        assertEquals(1, a.listView.getAdapter().getCount());
        click(s2);
        assertEquals("00:01.", text(a, R.id.time));
        assertEquals("RESUME", a.startStopButton.getText().toString());
        // Resetting S 2 clears its time and removes the drawable from its tab.
        click(a.lapResetButton);
        assertNull(s2.getCompoundDrawables()[0]);
    }
}
