/*
 * Robolectric tests for the history list and for the screen that shows one saved entry. The save
 * helper writes entries, stopwatches, laps and splits straight into the database, and openHistory
 * reaches the history screen through the main screen's menu. Loading happens after the screen is
 * built, so every step that reads a list first polls with waitFor until the adapter or view it
 * needs is set. Rows are read by building them fresh from the adapter, and clicks go to views
 * inside those rows.
 */
package cz.melbetix.jackbuttonstopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import cz.melbetix.jackbuttonstopwatch.data.Entry;
import cz.melbetix.jackbuttonstopwatch.data.Result;
import cz.melbetix.jackbuttonstopwatch.data.SingleStopwach;
import cz.melbetix.jackbuttonstopwatch.db.DatabaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 10 and 11: the history list and a saved entry, reached from the main screen's menu.
 */
public class HistoryTest extends AppTestBase {

    /**
     * One database manager per test instance, on the Robolectric application, used both to seed
     * data before a screen opens and to check what remains afterwards.
     */
    DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());

    // Stores an entry as SaveDialog does: the entry, its stopwatches, then each lap and split
    void save(String uuid, String title, String note, int... laps) {
        // Every entry gets the same date text, so list order in the tests comes from the order of
        // saving and not from the date.
        db.createEntry(new Entry(uuid, "Monday 01.06.2026 10:00", title, note));
        // Each element of laps makes one stopwatch, numbered from 1, and its value is that
        // stopwatch's lap count. For example, (2, 0) gives stopwatch 1 with two laps and stopwatch
        // 2 with none.
        for (int id = 1; id <= laps.length; id++) {
            // The id is the entry's uuid followed by the number, so entry "a" gives "a1". The
            // total time is five seconds plus the number plus 50 hundredths, so stopwatch 1 is
            // 00:05.50 and stopwatch 2 is 00:06.50. It is also stored split into "00:05." and
            // "50", the way the time is shown on screen.
            SingleStopwach stopwatch = new SingleStopwach(uuid + id, uuid, id, "00:0" + (id + 4) + ".50", "00:0" + (id + 4) + ".", "50");
            db.createStopwatch(stopwatch);
            for (int lap = 1; lap <= laps[id - 1]; lap++) {
                // Lap n lasts n seconds, and lap 2 carries mark 3, which the share text shows as
                // (BLU). The last argument is 1 for a lap row and 2 for a split row.
                db.createLapSplit(new Result(lap, 0, "00:0" + lap + ".00", lap == 2 ? 3 : 0, 1), stopwatch);
                // A split is the running sum of the laps, n(n+1)/2, so laps 1 and 2 give splits
                // 00:01.00 and 00:03.00. The time stays two-digit only up to lap 3, and the tests
                // use at most two laps.
                db.createLapSplit(new Result(lap, 0, "00:0" + (lap * (lap + 1) / 2) + ".00", 0, 2), stopwatch);
            }
        }
    }

    /**
     * The history screen is built from the intent that the main screen started, and the helper
     * waits until its adapter exists because the list loads after setup.
     */
    HistoryActivity openHistory() {
        MainActivity a = startApp();
        pick(a, R.id.history);
        Intent intent = shadowOf(a).getNextStartedActivity();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        waitFor(() -> history.historyAdapter != null);
        return history;
    }

    /**
     * Builds a row with no convertView and reads date, title and, only when the notes view is
     * visible, the note. An empty note therefore adds no trailing space.
     */
    static String entryRow(HistoryActivity history, int position) {
        View row = history.listView.getAdapter().getView(position, null, history.listView);
        String notes = row.findViewById(R.id.notes_text).getVisibility() == View.VISIBLE ? " " + text(row, R.id.notes_text) : "";
        return text(row, R.id.date_text) + " " + text(row, R.id.title_text) + notes;
    }

    @Test
    public void historyListsEntriesNewestFirstAndDeletes() {
        save("a", "First", "", 1);
        save("b", "Second", "windy", 0);
        HistoryActivity history = openHistory();
        assertEquals(2, history.listView.getAdapter().getCount());
        // Entry "b" was saved after "a" and comes first; its note "windy" is visible in the row.
        assertEquals("Monday 01.06.2026 10:00 Second windy", entryRow(history, 0));
        assertEquals("Monday 01.06.2026 10:00 First", entryRow(history, 1));

        // The delete button sits inside row 0, so this removes "Second". The count is polled
        // because the list updates only after the delete finishes.
        click(history.listView.getAdapter().getView(0, null, history.listView).findViewById(R.id.delete_button));
        waitFor(() -> history.listView.getAdapter().getCount() == 1);
        assertEquals("Monday 01.06.2026 10:00 First", entryRow(history, 0));
    }

    @Test
    public void entryShowsItsStopwatchesLapsAndSplitsAndShares() {
        save("a", "Intervals", "", 2, 0);
        HistoryActivity history = openHistory();
        // Tapping the row starts the entry screen. The test polls with peek so the intent is not
        // taken until it exists, then gets it to build the activity.
        click(history.listView.getAdapter().getView(0, null, history.listView).findViewById(R.id.historyRow));
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        HistoryStopwatchActivity entry = Robolectric.buildActivity(HistoryStopwatchActivity.class,
                shadowOf(history).getNextStartedActivity()).setup().get();
        waitFor(() -> entry.listView != null);

        LinearLayout tabs = (LinearLayout) entry.findViewById(R.id.stopwatches);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Stopwatch 1's stored total of 00:05.50 is shown as "00:05." plus "50".
        assertEquals("00:05.", text(entry, R.id.time));
        assertEquals("50", text(entry, R.id.hundreds));
        assertEquals("Lap 2: 00:02.00", row(entry.listView, 1));
        // A swipe from x 300 to 20 switches the list to splits. Split 2 is 1 s + 2 s = 00:03.00.
        swipe(entry, entry.timeTv, 300, 20);
        assertEquals(entry.getString(R.string.split_time_tab), text(entry, R.id.lap_split));
        assertEquals("Split 2: 00:03.00", row(entry.listView, 1));
        // The second tab shows stopwatch 2: 00:06.50 and no laps.
        click(tabs.getChildAt(1));
        assertEquals("00:06.", text(entry, R.id.time));
        assertEquals(0, entry.listView.getAdapter().getCount());

        // The share text has one header line, then for each stopwatch its total and its laps and
        // splits interleaved. Lap 2's mark 3 appears as (BLU), and lap and split labels are padded
        // with two spaces.
        String first = "Stopwatch results\nStopwatch 1\nTotal time: 00:05.50\n"
                + "Lap 1:  00:01.00\nSplit  1:  00:01.00\nLap 2:  00:02.00 (BLU)\nSplit  2:  00:03.00\n";
        String second = "Stopwatch 2\nTotal time: 00:06.50\n";
        assertEquals(first + second, share(entry));
        // Each new dialog starts with every stopwatch picked: S 1 left out once is left out by one
        // tap the next time, and turned off and on again it is shared, before S 2
        assertEquals("Stopwatch results\n" + second, share(entry, 0));
        assertEquals("Stopwatch results\n" + second, share(entry, 0));
        // Tapping index 0 twice turns stopwatch 1 off and on again, so both stopwatches are
        // shared.
        assertEquals(first + second, share(entry, 0, 0));
    }

    // A swipe, and a tap on the first tab, before the entry has loaded change nothing
    @Test
    public void entryTakesSwipeAndTapBeforeItHasLoaded() {
        save("a", "Intervals", "", 2, 0);
        // The entry is taken from the database and passed as an extra, which skips the history
        // list so the test controls when loading runs.
        Intent intent = new Intent().putExtra("entry", db.getEntrys().get(0));
        HistoryStopwatchActivity entry;
        // The loader's posts wait while the main queue is held
        synchronized (Looper.getMainLooper().getQueue()) {
            entry = Robolectric.buildActivity(HistoryStopwatchActivity.class, intent).setup().get();
            // The swipe lands while no tab or list exists yet.
            swipe(entry, entry.timeTv, 300, 20);
        }
        LinearLayout tabs = (LinearLayout) entry.findViewById(R.id.stopwatches);
        // Runs main-looper tasks one at a time and stops as soon as the first tab appears, so the
        // tap comes before the rest of the loading work.
        while (tabs.getChildCount() == 0)
            shadowOf(Looper.getMainLooper()).runOneTask();
        tabs.getChildAt(0).performClick();
        waitFor(() -> entry.listView != null);
        // The lap tab is still shown, so the early swipe had no effect.
        assertEquals(entry.getString(R.string.lap_time_tab), text(entry, R.id.lap_split));
        assertEquals("Lap 2: 00:02.00", row(entry.listView, 1));
    }

    // Deleting an entry takes its stopwatches, laps and splits with it and leaves the others
    @Test
    public void deleteRemovesTheEntryWithItsStopwatchesAndLaps() {
        // Entry "a" has one stopwatch with two laps, and entry "b" has one stopwatch with one lap.
        save("a", "First", "", 2);
        save("b", "Second", "", 1);
        // Index 1 is "a", because "b" was saved later and is listed first.
        Entry first = db.getEntrys().get(1);
        db.openDB();
        db.deleteEntry(first);

        assertEquals(1, db.getEntrys().size());
        assertEquals("Second", db.getEntrys().get(0).title);
        assertTrue(db.getStopwatches("a").isEmpty());
        // Rebuilds a stopwatch with the deleted one's id "a1", since the lookup by entry now
        // returns nothing, so its laps and splits can still be queried.
        SingleStopwach deleted = new SingleStopwach("a1", "a", 1, "", "", "");
        assertTrue(db.getLaps(deleted).isEmpty());
        assertTrue(db.getSplits(deleted).isEmpty());
        SingleStopwach kept = db.getStopwatches("b").get(0);
        // Entry "b" keeps its single lap and its single split.
        assertEquals(1, db.getLaps(kept).size());
        assertEquals(1, db.getSplits(kept).size());
    }
}
