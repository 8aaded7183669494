/*
 * Shows the stopwatches saved under one history entry, which is passed in the intent as a
 * serializable Entry under the key "entry". A worker thread reads the stopwatches and builds one
 * HistoryStopwatch and one tab TextView for each. It queues their view work on the UI thread,
 * followed by the step that creates the single ListView all stopwatches share. Tapping a tab makes
 * its stopwatch the actual one and points the shared list at it. A horizontal swipe toggles that
 * stopwatch between laps and splits, and the share menu item hands all stopwatches to ShareDialog.
 */
package cz.melbetix.jackbuttonstopwatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cz.melbetix.jackbuttonstopwatch.data.Entry;
import cz.melbetix.jackbuttonstopwatch.data.Result;
import cz.melbetix.jackbuttonstopwatch.data.SingleStopwach;
import cz.melbetix.jackbuttonstopwatch.db.DatabaseManager;
import cz.melbetix.jackbuttonstopwatch.dialogs.ShareDialog;

import java.util.ArrayList;

public class HistoryStopwatchActivity extends AppCompatActivity {

    TextView timeTv;
    TextView lapSplitTv;
    TextView hundredsTv;
    Context ctx;
    ArrayList<HistoryStopwatch> stopwatches;
    ArrayList<SingleStopwach> singleStopwaches;
    ArrayList<Result> lapArrayList;
    ArrayList<Result> splitArrayList;
    HistoryStopwatch actualStopwatch;
    LinearLayout bodyContainer;
    DatabaseManager databaseManager;
    LinearLayout stopwatchesLayout;
    ListView listView;
    ArrayList<TextView> stopwatchTvs;
    SharedPreferences sharedPref;
    final String ENTRY = "entry";
    Runnable createListView;
    Runnable loadStopwatch;
    static final int MIN_DISTANCE = 100;
    private float x1,x2;

    private double getFontScale(){
        // Same mapping as the history list: preference step 4 gives 0.8, and step 6 gives 1.0.
        return (double)(sharedPref.getInt("fontSize",4) * 10 + 40) / 100;
    }

    /**
     * Called on the loader thread; each stopwatch reads its laps and splits from the database
     * here, and only the view and list changes are posted to the UI thread.
     */
    private void addStopwatch(ArrayList<SingleStopwach> singleStopwaches) {

        for (int i = 0; i < singleStopwaches.size(); i++) {
            // The stored title serves as the stopwatch id, as the tab's view id and in the tab
            // label, for example "S 3".
            final int id = singleStopwaches.get(i).title;
            final HistoryStopwatch stopwatch = new HistoryStopwatch(id);
            final SingleStopwach singleStopwach = singleStopwaches.get(i);
            // All stopwatches get the same time, hundreds and label views, so the last one to
            // write to them decides what is shown.
            stopwatch.setViews(timeTv, hundredsTv, bodyContainer, lapSplitTv);
            stopwatch.createStopwatch(ctx, this,getFontScale(),singleStopwach);

            final TextView stopwatchTv = new TextView(ctx);
            stopwatchTv.setId(id);
            stopwatchTv.setText("S " + id);
            stopwatchTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            stopwatchTv.setTextColor(Color.BLACK);
            stopwatchTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            stopwatchTv.setGravity(Gravity.CENTER);
            stopwatchTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until the shared ListView is made, a tab has no list to show.
                    if (listView == null) return;
                    clearStopwatchesBackground(stopwatchTvs);
                    stopwatchTv.setBackgroundColor(Color.YELLOW);
                    if(sharedPref.getBoolean("darkMode",true))
                        stopwatchTv.setTextColor(Color.BLACK);
                    switchStopwatch(id);
                }
            });

            runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    // The stopwatch and its tab are added together in one UI-thread step, so index
                    // i in stopwatches and in stopwatchTvs always refers to the same stopwatch.
                    stopwatches.add(stopwatch);
                    stopwatchTvs.add(stopwatchTv);
                    stopwatchesLayout.addView(stopwatchTv);
                    stopwatch.setText(singleStopwach.time,singleStopwach.hundreds);
                    stopwatch.setFontSize(getFontScale());
                    // Rechecked after each add, so the tab row appears once a second stopwatch
                    // arrives.
                    setLayout();
                }
            });
        }
    }

    private void setLayout(){
        // A single stopwatch needs no tab row, so the row is hidden.
        if (stopwatches.size() == 1)
            stopwatchesLayout.setVisibility(View.GONE);
        else
            stopwatchesLayout.setVisibility(View.VISIBLE);
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        setTheme(sharedPref.getBoolean("darkMode", false) ? R.style.darkTheme : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_stopwatch);
        ctx = getApplicationContext();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        timeTv = (TextView) findViewById(R.id.time);
        hundredsTv = (TextView) findViewById(R.id.hundreds);
        bodyContainer = (LinearLayout) findViewById(R.id.history_container);
        lapSplitTv = (TextView) findViewById(R.id.lap_split);
        stopwatchesLayout = (LinearLayout) findViewById(R.id.stopwatches);

        // The entry must be present, because the loader reads its uuid.
        final Entry entry = (Entry) getIntent().getSerializableExtra(ENTRY);
        stopwatches = new ArrayList<HistoryStopwatch>();
        singleStopwaches = new ArrayList<SingleStopwach>();
        lapArrayList = new ArrayList<Result>();
        splitArrayList = new ArrayList<Result>();
        stopwatchTvs = new ArrayList<TextView>();

        databaseManager = new DatabaseManager(ctx);


        loadStopwatch = new Runnable() {
            @Override
            public void run() {
                // runOnUiThread called from this worker thread queues each posted step in order,
                // so createListView runs after every stopwatch and tab has been added.
                singleStopwaches = databaseManager.getStopwatches(entry.uuid);
                addStopwatch(singleStopwaches);
                runOnUiThread(createListView);
            }
        };

        createListView = new Runnable() {
            @Override
            public void run() {
                // Needs at least one stopwatch in the entry; the first one starts as the actual
                // stopwatch with its tab highlighted.
                actualStopwatch = stopwatches.get(0);
                createListView();
                stopwatchTvs.get(0).setBackgroundColor(Color.YELLOW);
                if(sharedPref.getBoolean("darkMode",true))
                    stopwatchTvs.get(0).setTextColor(Color.BLACK);
                actualStopwatch.isActual = true;
                switchStopwatch(actualStopwatch.id);
            }
        };

        // started only after createListView is assigned, since the loader posts it
        Thread loadStopwatchThread = new Thread(null, loadStopwatch);
        loadStopwatchThread.start();

    }

    private void clearStopwatchesBackground(ArrayList<TextView> stopwatchTvs){
        // Clears every tab highlight; in dark mode the text is set back to white after the black
        // used on the yellow highlight.
        for(int i =0;i<stopwatchTvs.size();i++){
            stopwatchTvs.get(i).setBackgroundColor(Color.TRANSPARENT);
            if(sharedPref.getBoolean("darkMode",false))
                stopwatchTvs.get(i).setTextColor(Color.WHITE);

        }
    }

    private void createListView() {
        // One ListView is created for the whole screen, and switchStopwatch hands it to whichever
        // stopwatch becomes actual.
        listView = new ListView(ctx);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        listView.setAdapter(actualStopwatch.lapAdapter);
        bodyContainer.addView(listView);
        actualStopwatch.listView = listView;
        // fillLists builds the first stopwatch's adapters; the switchStopwatch call right after
        // builds them again and applies the saved tab.
        actualStopwatch.fillLists();
    }

    private void setFalseActualStopwatch(){

        for(int i = 0;i < stopwatches.size();i++){
            stopwatches.get(i).isActual = false;
        }
        clearStopwatchesBackground(stopwatchTvs);
    }

    private void switchStopwatch(int id){
        // Clearing first ensures only the chosen tab ends up yellow.
        setFalseActualStopwatch();
        // j stays 0 when no id matches, so the first tab is highlighted while actualStopwatch
        // keeps its earlier value.
        int j = 0;
        for (int i = 0; i < stopwatches.size(); i++) {
            if(stopwatches.get(i).id == id){
                actualStopwatch = stopwatches.get(i);
                j = i;
                break;
            }
        }
        stopwatchTvs.get(j).setBackgroundColor(Color.YELLOW);
        if(sharedPref.getBoolean("darkMode",true))
            stopwatchTvs.get(j).setTextColor(Color.BLACK);

        // The shared list must be assigned before HistoryStopwatch.switchStopwatch runs, because
        // that method sets its adapters on it.
        actualStopwatch.listView = listView;
        actualStopwatch.switchStopwatch();
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchevent)
    {
        // Example: down at x=50 and up at x=200 gives deltaX 150, over 100, so the list toggles;
        // up at x=120 gives 70 and nothing happens.
        switch (touchevent.getAction())
        {
            // when user first touches the screen we get the x coordinate
            case MotionEvent.ACTION_DOWN:
            {
                x1 = touchevent.getX();
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                x2 = touchevent.getX();
                float deltaX = Math.abs(x2 - x1);

                // Only a horizontal swipe longer than MIN_DISTANCE pixels counts, and only once
                // loading has set actualStopwatch; either direction toggles between laps and splits.
                if (deltaX > MIN_DISTANCE && actualStopwatch != null)
                {
                    // left or right
                    if (x2 <= x1)
                    {
                        actualStopwatch.lapSplitSwitch();
                    }
                    else
                    {
                        actualStopwatch.lapSplitSwitch();
                    }

                }

                break;
            }
        }
        // The event still goes to the default handling after a swipe has been read.
        return super.onTouchEvent(touchevent);
    }

    private void shareResults(){
        // The dialog gets every loaded stopwatch, not just the actual one.
        ShareDialog shareDialog = new ShareDialog(this,stopwatches);
        shareDialog.createShareDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_history_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Only the share item is handled here; other items go to the default handling.
        if (id == R.id.share) {
            shareResults();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
