/*
 * Shows the saved history as a list. The theme and font scale come from the default shared
 * preferences. The entries are read from the database on a worker thread, and the adapter is built
 * and attached on the UI thread once they arrive. onCreate must create the ListView before
 * setAdapter starts loading, because the UI-thread step sets the adapter on it.
 */
package cz.melbetix.jackbuttonstopwatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.ListView;

import cz.melbetix.jackbuttonstopwatch.data.Entry;
import cz.melbetix.jackbuttonstopwatch.db.DatabaseManager;
import cz.melbetix.jackbuttonstopwatch.support.HistoryAdapter;

import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity {

    public ArrayList<Entry> entryList;
    LinearLayout bodyContainer;
    ListView listView;
    Context ctx;
    DatabaseManager databaseManager;
    HistoryAdapter historyAdapter;
    public SharedPreferences sharedPref;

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
        // The theme has to be set before super.onCreate and setContentView, or the views are built
        // with the default theme; without a stored "darkMode" value AppTheme is used.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        setTheme(sharedPref.getBoolean("darkMode", false) ? R.style.darkTheme : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        bodyContainer = (LinearLayout) findViewById(R.id.container);
        ctx = getApplicationContext();
        databaseManager = new DatabaseManager(ctx);
        createListView();
        setAdapter();

    }

    private double getFontScale() {
        // Maps the stored size step to a scale: the default step 4 gives (4*10+40)/100 = 0.8, and
        // step 6 gives 1.0.
        return (double)(sharedPref.getInt("fontSize",4) * 10 + 40) / 100;
    }

    public void setAdapter() {

        final Runnable showHistory = new Runnable() {
            @Override
            public void run() {
                historyAdapter = new HistoryAdapter(ctx, entryList, getFontScale(), HistoryActivity.this,sharedPref);

                // Each entry's date is added in list order.
                for (int i = 0; i < entryList.size(); i++) {
                    historyAdapter.add(entryList.get(i).date);

                }
                listView.setAdapter(historyAdapter);
                historyAdapter.notifyDataSetChanged();
            }
        };
        Thread thread = new Thread(null, new Runnable() {
            public void run() {
                // entryList is written here and read only in showHistory, which runOnUiThread
                // queues after this assignment.
                entryList = databaseManager.getEntrys();
                runOnUiThread(showHistory);
            }
        });
        thread.start();

    }

    private void createListView() {
        listView = new ListView(ctx);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        bodyContainer.addView(listView);
    }
}
