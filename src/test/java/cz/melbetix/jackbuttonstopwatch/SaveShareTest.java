/*
 * Robolectric tests for saving and sharing from the main screen's menu. Both start from
 * twoStoppedStopwatches, which builds a known state with two stopped stopwatches and a marked lap.
 * Saving goes through a dialog, and a separate thread writes the result to the database, which the
 * test polls. Sharing goes through a dialog that lets the user leave out stopwatches or splits,
 * then a chooser intent that wraps an ACTION_SEND text.
 */
package cz.melbetix.jackbuttonstopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import cz.melbetix.jackbuttonstopwatch.data.Entry;
import cz.melbetix.jackbuttonstopwatch.data.SingleStopwach;
import cz.melbetix.jackbuttonstopwatch.db.DatabaseManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Jobs 8 and 9: saving and sharing the stopped stopwatches from the main screen's menu.
 */
public class SaveShareTest extends AppTestBase {

    // Two stopwatches: S 1 with one lap marked ORA, stopped at 3 s; S 2 stopped at 5 s
    MainActivity twoStoppedStopwatches() {
        prefs.edit().putInt("stopwatchNum", 2).commit();
        MainActivity a = startApp();
        // Save and share are disabled while no stopwatch has time.
        assertFalse(menu(a).findItem(R.id.save).isEnabled());
        assertFalse(menu(a).findItem(R.id.share).isEnabled());
        click(a.startStopButton);
        idle(2_000);
        click(a.lapResetButton);
        idle(1_000);
        // S 1 is stopped at 2 + 1 = 3 s, with one 2 s lap.
        click(a.startStopButton);
        // One tap gives the lap the first mark. It is stored as marked 1 and shared as (ORA).
        click(a.listView.getAdapter().getView(0, null, a.listView).findViewById(R.id.resRow));
        LinearLayout tabs = (LinearLayout) a.findViewById(R.id.stopwatches);
        click(tabs.getChildAt(1));
        click(a.startStopButton);
        idle(5_000);
        click(a.startStopButton);
        return a;
    }

    @Test
    public void saveStoresEachStoppedStopwatchWithLapsAndSplits() {
        MainActivity a = twoStoppedStopwatches();
        assertTrue(menu(a).findItem(R.id.save).isEnabled());
        pick(a, R.id.save);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog title contains today's date in dd.MM.yyyy form.
        assertTrue(text(dialog, R.id.dateTitle).contains(new SimpleDateFormat("dd.MM.yyyy").format(new Date())));

        // Saving with an empty title shows a toast and keeps the dialog open.
        click(dialog.findViewById(R.id.button_save));
        assertEquals(a.getString(R.string.enter_title), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The database exists before the save thread writes, so this thread's reads never race it
        // to create the tables
        DatabaseManager db = new DatabaseManager(a);
        assertTrue(db.getEntrys().isEmpty());
        ((EditText) dialog.findViewById(R.id.title)).setText("Intervals");
        ((EditText) dialog.findViewById(R.id.notes)).setText("track");
        click(dialog.findViewById(R.id.button_save));
        assertFalse(dialog.isShowing());
        // The save runs on another thread, so the test polls until the entry, both stopwatches and
        // S 1's split have all been written.
        waitFor(() -> db.getEntrys().size() == 1 && db.getStopwatches(db.getEntrys().get(0).uuid).size() == 2
                && db.getSplits(db.getStopwatches(db.getEntrys().get(0).uuid).get(0)).size() == 1);
        Entry entry = db.getEntrys().get(0);
        assertEquals("Intervals", entry.title);
        assertEquals("track", entry.note);
        List<SingleStopwach> saved = db.getStopwatches(entry.uuid);
        // The stopwatch title is stored as its number, 1 here.
        assertEquals(1, saved.get(0).title);
        assertEquals("00:03.00", saved.get(0).totalTime);
        assertEquals("00:02.00", db.getLaps(saved.get(0)).get(0).resTime);
        assertEquals(1, db.getLaps(saved.get(0)).get(0).marked);
        assertEquals(2, saved.get(1).title);
        assertEquals("00:05.00", saved.get(1).totalTime);
        // S 2 was stopped with no lap, so no lap rows are saved for it.
        assertEquals(0, db.getLaps(saved.get(1)).size());
    }

    @Test
    public void shareHandsTheResultsToTheChooser() {
        MainActivity a = twoStoppedStopwatches();
        assertTrue(menu(a).findItem(R.id.share).isEnabled());
        pick(a, R.id.share);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_share));

        // The share button starts a chooser whose EXTRA_INTENT is the ACTION_SEND with the subject
        // and the text.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(a.getString(R.string.subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Stopwatch results\n"
                + "Stopwatch 1\nTotal time: 00:03.00\nLap 1:  00:02.00 (ORA)\nSplit  1:  00:02.00\n"
                + "Stopwatch 2\nTotal time: 00:05.00\n", sharedText(chooser));
    }

    // A stopwatch and the splits left out in the dialog are left out of the text, in that dialog only
    @Test
    public void shareLeavesOutWhatIsDeselected() {
        MainActivity a = twoStoppedStopwatches();
        pick(a, R.id.share);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the second child turns S 2 off, and tapping split_tv turns splits off, so the
        // text has no "Split" line.
        click(((LinearLayout) dialog.findViewById(R.id.stopwatches)).getChildAt(1));
        click(dialog.findViewById(R.id.split_tv));
        click(dialog.findViewById(R.id.button_share));

        assertEquals("Stopwatch results\nStopwatch 1\nTotal time: 00:03.00\nLap 1:  00:02.00 (ORA)\n",
                sharedText(shadowOf(a).getNextStartedActivity()));

        // A new dialog starts with every stopwatch picked: one tap leaves S 2 out, and S 1 turned
        // off and on again is shared, before S 2
        String first = "Stopwatch results\nStopwatch 1\nTotal time: 00:03.00\nLap 1:  00:02.00 (ORA)\nSplit  1:  00:02.00\n";
        // A single tap on index 1 leaves S 2 out of a fresh dialog.
        assertEquals(first, share(a, 1));
        assertEquals(first + "Stopwatch 2\nTotal time: 00:05.00\n", share(a, 0, 0));
    }
}
