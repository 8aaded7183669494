/*
 * Holds one saved stopwatch for the history screen. Its lap and split results are read from the
 * database, wrapped in two adapters, and shown one at a time in a ListView that the owning
 * activity assigns. The call order is setViews, then createStopwatch, then assigning listView;
 * only after that may fillLists, switchStopwatch or lapSplitSwitch touch views or lists. screenId
 * (1 for laps, 2 for splits) and the two saved scroll positions persist across switches, so each
 * stopwatch reopens on the tab and place where it was left.
 */
package cz.melbetix.jackbuttonstopwatch;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cz.melbetix.jackbuttonstopwatch.data.Result;
import cz.melbetix.jackbuttonstopwatch.data.SingleStopwach;
import cz.melbetix.jackbuttonstopwatch.db.DatabaseManager;
import cz.melbetix.jackbuttonstopwatch.support.ResultAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoryStopwatch {

    final String TAG = "HistoryStopwatch";
    DatabaseManager databaseManager;
    public long elapsedTime;
    public long lapElapsedTime;
    LinearLayout bodyContainer;
    HistoryStopwatchActivity historyStopwatchActivity;
    public ArrayList<Result> lapArrayList;
    public ArrayList<Result> splitArrayList;
    ResultAdapter lapAdapter;
    ResultAdapter splitAdapter;
    public boolean running;
    public String totalTime;

    TextView timeTv;
    TextView hundredsTv;
    int lapNum;
    boolean isLap;
    public boolean showLap;
    Context ctx;
    TextView lapSplitTv;
    int screenId;
    ListView listView;
    boolean isActual;
    List<String> lapTimes;
    public int id;
    int lapListPosition;
    int splitListPosition;
    SingleStopwach singleStopwach;
    public boolean share = true;
    double textSize;

    public HistoryStopwatch(int id) {
        this.id = id;
    }

    public void setFontSize(double fontSize) {
        // The dimension resource is in pixels, so it is scaled and applied with COMPLEX_UNIT_PX;
        // with scale 0.8, a 100 px dimension becomes 80 px.
        timeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ctx.getResources().getDimension(R.dimen.time_text) * fontSize));
        hundredsTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ctx.getResources().getDimension(R.dimen.hundreds_text) * fontSize));
    }

    public void setText(String time, String hundreds) {
        timeTv.setText(time);
        hundredsTv.setText(hundreds);
    }

    public void scrollToPosition() {
        // Posted so the selection runs on a later UI pass, after the list has taken the new
        // adapter; with no laps no scroll is attempted.
        if (lapArrayList.size() > 0) {
            listView.post(new ScrollToSelection());
        }
    }

    class ScrollToSelection implements Runnable {
        public void run() {
            // screenId 1 restores the lap position, and any other value restores the split
            // position.
            if (screenId == 1) {
                listView.setSelection(lapListPosition);
            } else {
                listView.setSelection(splitListPosition);
            }
        }
    }

    public void lapSplitSwitch() {
        showLap = !showLap;

        if (showLap) {
            // showLap is now true, so the split list is the one being left; its first visible row
            // is saved before the adapter swap replaces it.
            splitListPosition = listView.getFirstVisiblePosition();
            lapSplitTv.setText(ctx.getResources().getText(R.string.lap_time_tab));

            screenId = 1;
            listView.setAdapter(lapAdapter);
            lapAdapter.notifyDataSetChanged();

        } else {
            // Leaving the lap tab, so its first visible row is kept for the next return.
            lapListPosition = listView.getFirstVisiblePosition();
            lapSplitTv.setText(ctx.getResources().getText(R.string.split_time_tab));

            screenId = 2;
            listView.setAdapter(splitAdapter);
            splitAdapter.notifyDataSetChanged();
        }
        scrollToPosition();

    }

    /**
     * Runs on the activity's loader thread, so it only sets fields and queries the database and
     * touches no view.
     */
    public void createStopwatch(Context ctx, HistoryStopwatchActivity historyStopwatchActivity, double textSize,SingleStopwach singleStopwach) {

        this.ctx = ctx;
        this.historyStopwatchActivity = historyStopwatchActivity;
        this.singleStopwach = singleStopwach;
        this.textSize = textSize;

        databaseManager = new DatabaseManager(ctx);
        this.running = false;
        this.showLap = true;
        this.isActual = false;
        isLap = false;
        lapNum = 0;
        elapsedTime = 0;
        lapElapsedTime = 0;
        lapTimes = new ArrayList<>();
        lapArrayList = new ArrayList<>();
        splitArrayList = new ArrayList<>();
        screenId = 1;
        this.totalTime = singleStopwach.totalTime;

        // These database results replace the empty lists made just above.
        lapArrayList = databaseManager.getLaps(singleStopwach);
        splitArrayList = databaseManager.getSplits(singleStopwach);

    }

    public void fillLists() {

        LayoutInflater inflater = (LayoutInflater) historyStopwatchActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lapAdapter = new ResultAdapter(ctx, lapArrayList, textSize, inflater);
        splitAdapter = new ResultAdapter(ctx, splitArrayList, textSize, inflater);

        // The split list is indexed by the lap count, so it must hold at least as many results as
        // the lap list.
        for(int i=0;i<lapArrayList.size();i++){
            lapAdapter.add(lapArrayList.get(i).resTime);
            splitAdapter.add(splitArrayList.get(i).resTime);
        }

        // The lap adapter is always shown first; switchStopwatch then reapplies the tab stored in
        // screenId.
        listView.setAdapter(lapAdapter);
        lapAdapter.notifyDataSetChanged();
    };

    public void setViews(TextView timeTv, TextView hundredsTv, LinearLayout bodyContainer, TextView lapSplitTV) {

        this.bodyContainer = bodyContainer;
        this.timeTv = timeTv;
        this.hundredsTv = hundredsTv;
        this.lapSplitTv = lapSplitTV;

    }

    public void switchStopwatch(){

        fillLists();

        // fillLists has just put the lap adapter on the list, so the tab stored in screenId is
        // applied again here.
        if(screenId == 1){
            lapSplitTv.setText(ctx.getResources().getText(R.string.lap_time_tab));
            listView.setAdapter(lapAdapter);
            lapAdapter.notifyDataSetChanged();

        } else {
            lapSplitTv.setText(ctx.getResources().getText(R.string.split_time_tab));
            listView.setAdapter(splitAdapter);
            splitAdapter.notifyDataSetChanged();

        }
        this.isActual = true;
        setText(singleStopwach.time,singleStopwach.hundreds);
    }
}
