/*
 * Fills each row of the history list with an entry's date, title and note, and reacts to taps on a
 * row and on its trash button. Rows are recycled, so listeners are attached only when a row is
 * first inflated. Each bind stores the row's current position as a tag on the row and on the
 * button, and a tap looks up its entry by that tag. A row tap highlights the row, waits on a
 * background thread, then opens HistoryStopwatchActivity for the entry. A trash tap deletes the
 * entry from the database on a background thread and then has HistoryActivity rebuild its adapter.
 */
package cz.melbetix.jackbuttonstopwatch.support;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.melbetix.jackbuttonstopwatch.HistoryActivity;
import cz.melbetix.jackbuttonstopwatch.HistoryStopwatchActivity;
import cz.melbetix.jackbuttonstopwatch.R;
import cz.melbetix.jackbuttonstopwatch.data.Entry;
import cz.melbetix.jackbuttonstopwatch.db.DatabaseManager;
import cz.melbetix.jackbuttonstopwatch.interfaces.Constants;

import java.util.ArrayList;

/**
 * set all entries in the listview and handles click on entries and trash button
 */
public class HistoryAdapter extends ArrayAdapter<String>{

    private static final String TAG = "HistoryAdapter";

    final String ENTRY = "entry";
    private ArrayList<Entry> entryList;
    HistoryAdapter hisAdapter;

    TextView titleText;
    TextView dateText;
    TextView notesText;
    ImageButton deleteButton;
    private Context ctx;
    /**
     * Multiplier applied to the date, title and note dimension sizes in setTextSize.
     */
    public double textSize;
    /**
     * Runnables built inside the click handlers and handed to threads or to runOnUiThread; each
     * tap replaces the previous one.
     */
    Runnable makeBackground;
    Runnable makeTransparent;
    Runnable showDelete;
    Runnable deleteEntry;
    DatabaseManager databaseManager;
    HistoryActivity historyActivity;
    SharedPreferences sharedPref;

    public HistoryAdapter(Context context, ArrayList<Entry> entries, double textSize, HistoryActivity historyActivity, SharedPreferences sharedPref) {
        super(context, R.layout.history_row);
        this.entryList = entries;
        this.ctx = context;
        this.textSize = textSize;
        hisAdapter = this;
        this.historyActivity = historyActivity;
        // One DatabaseManager per adapter; the delete handler opens it before deleting and closes
        // it on the UI thread afterwards.
        databaseManager = new DatabaseManager(context);
        this.sharedPref = sharedPref;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        HistoryViewWrapper wrapper;
        LinearLayout resRow;
        ImageButton deleteButton;

        Entry entry = entryList.get(position);

        // A new row gets its wrapper stored as the view tag and its listeners attached once; a
        // recycled row reuses both, so the handlers read their position from the tag rather than
        // capturing one.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) historyActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.history_row, parent, false);
            wrapper = new HistoryViewWrapper(view);
            view.setTag(wrapper);
            resRow = wrapper.getHistoryRow();
            deleteButton = wrapper.getDeleteButton();
            if (sharedPref.getBoolean(Constants.DARK_MODE_PREFERENCE, false)) deleteButton.setImageResource(R.drawable.trash_white); // sets white trashcan if dark mode is enabled
            resRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set at the last bind; getView's position
                    // would be stale once the row is recycled.
                    Entry entry = entryList.get((int) v.getTag());
                    resRow.setBackgroundColor(ContextCompat.getColor(ctx, R.color.marking1));

                    makeTransparent = new Runnable() {
                        @Override
                        public void run() {
                            resRow.setBackgroundColor(Color.TRANSPARENT);
                            // Once the highlight is cleared, the entry is passed to
                            // HistoryStopwatchActivity under the key "entry".
                            Intent intent = new Intent(historyActivity, HistoryStopwatchActivity.class);
                            intent.putExtra(ENTRY, entry);
                            historyActivity.startActivity(intent);
                        }
                    };

                    // The background thread only waits, then posts this row's makeTransparent,
                    // which it took when made, so a second quick tap cannot swap in its own row.
                    makeBackground = new MakeBackgroundRunnable();
                    new Thread(null, makeBackground).start();
                }

                /**
                 * shows a colored background for about 100ms and the starts new HistoryStopwatchActivity
                 */
                class MakeBackgroundRunnable implements Runnable {
                    /**
                     * This initializer reads makeTransparent when the runnable is constructed, so
                     * the assignment above must come before the construction.
                     */
                    final Runnable tappedRow = makeTransparent;

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            Log.e(TAG, "Sleep exception " + e.toString());
                        }
                        historyActivity.runOnUiThread(tappedRow);
                    }
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Entry entry = entryList.get((int) v.getTag());
                    deleteButton.setImageResource(R.drawable.trash_active);
                    showDelete = new Runnable() {
                        @Override
                        public void run() {
                            // Runs off the UI thread: the database is opened, the entry is deleted
                            // after the pause, and closing plus the list rebuild go back to the UI
                            // thread through deleteEntry.
                            databaseManager.openDB();
                            try {
                                Thread.sleep(100); // shows the active trashcan for 100ms and deletes entry after that
                            } catch (InterruptedException e) {
                                Log.e(TAG, "Sleep exception " + e.toString());
                            }

                            databaseManager.deleteEntry(entry);

                            historyActivity.runOnUiThread(deleteEntry);
                        }
                    };
                    new Thread(null, showDelete).start();

                    deleteEntry = new DeleteEntryRunnable();
                }

                /**
                 * closes the database manager connection and initializes new adapter with updated database
                 */
                class DeleteEntryRunnable implements Runnable {
                    @Override
                    public void run() {
                        databaseManager.closeDB();
                        historyActivity.setAdapter();
                    }
                }
            });
        } else {
            wrapper = (HistoryViewWrapper) view.getTag();
            resRow = wrapper.getHistoryRow();
            deleteButton = wrapper.getDeleteButton();
        }

        // Set again on every bind, including for recycled rows, so the click handlers read the
        // current position.
        resRow.setTag(position);
        deleteButton.setTag(position);

        // These lookups fill the adapter-level fields that setTextSize reads, so they must come
        // before it.
        dateText = (TextView) view.findViewById(R.id.date_text);
        titleText = (TextView) view.findViewById(R.id.title_text);
        notesText = (TextView) view.findViewById(R.id.notes_text);

        setTextSize(textSize);

        // matches("") is true only for an empty note, which hides the note view; any other note,
        // even whitespace, is shown.
        if (entry.note.matches("")) notesText.setVisibility(View.GONE); // if there isn't any note, then doesn't show the view
        else notesText.setVisibility(View.VISIBLE);

        dateText.setText(entry.date);
        titleText.setText(entry.title);
        notesText.setText(entry.note);

        return view;
    }

    /**
     * Scales each dimension, already in pixels, by textSize and applies it in pixels; e.g. a 20px
     * date_size with textSize 1.5 gives 30px.
     */
    private void setTextSize(double textSize) {
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ctx.getResources().getDimension(R.dimen.date_size) * textSize));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ctx.getResources().getDimension(R.dimen.historytitle_size) * textSize));
        notesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ctx.getResources().getDimension(R.dimen.notes_size) * textSize));
    }
}
