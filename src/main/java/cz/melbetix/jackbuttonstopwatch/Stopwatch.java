/*
 * Holds the state of one stopwatch and drives its views: total and lap times, the lap and split
 * lists with their adapters, and the start/stop and lap/reset buttons. Views are attached through
 * setViews, and createStopwatch must follow it. Once started, the StopwatchHandler ticks every few
 * milliseconds and pushes elapsed times back through setTotalTime, but only while switchStopwatch
 * has set isActual. Laps are cut by lapSplitTime, which adds a lap entry and a cumulative split
 * entry, so both lists grow together. stop, resetTimer and switchStopwatch restore the views.
 */
package cz.melbetix.jackbuttonstopwatch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cz.melbetix.jackbuttonstopwatch.data.Result;
import cz.melbetix.jackbuttonstopwatch.support.ResultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for individual stopwatch
 */

public class Stopwatch {

    // References and Variables

    MainActivity mainActivity;
    /**
     * True between start and stop. start flips this flag, so start must only be called while the
     * stopwatch is stopped.
     */
    public boolean running;
    /**
     * True when the lap tab is shown and false for the split tab; lapSplitSwitch flips it together
     * with screenId.
     */
    public boolean showLap;
    /**
     * Set when this stopwatch is the one on screen; StopwatchHandler paints the views and updates
     * the times below only while it is true.
     */
    boolean isActual;
    boolean isLap;
    /**
     * Length of the current lap in ms, refreshed by the handler through setTotalTime.
     */
    public long lapElapsedTime;
    /**
     * Total time in ms. start sets it to 0, and each handler tick then refills it, so while
     * running it is current only for the shown stopwatch. When stopped, it is the time to resume
     * from.
     */
    public long elapsedTime;
    /**
     * Sum of all recorded lap lengths, which equals the total at the last lap mark; it is the
     * value added to the split list.
     */
    long longSplitTime;
    public ArrayList<Result> lapArrayList;
    public ArrayList<Result> splitArrayList;
    StopwatchCalculator sc;
    Context ctx;
    /**
     * Number of laps recorded so far; the lap label shows lapNum + 1 for the lap in progress.
     */
    int lapNum;
    public String time;
    public String hundreds;
    public String lapTime;
    public String splitTime;
    public String totalTime;
    StopwatchHandler swh;

    // Adapters
    ResultAdapter lapAdapter;
    ResultAdapter splitAdapter;

    // Lists
    ListView listView;

    //Views
    LinearLayout bodyContainer;
    TextView lapTv;
    TextView timeTv;
    TextView hundredsTv;
    TextView hundredsLapTv;
    TextView lapNumTv;
    TextView lapSplitTv;
    LinearLayout.LayoutParams lparams;
    Button lapResetButton;
    Button startStopButton;
    LinearLayout startStopButtonLayout;

    Result lapResult;
    Result splitResult;

    List<String> lapTimes;

    public boolean share = true;

    public int id;

    final String LAP = "Lap 1:";
    /**
     * "00:00." matches the calculator's minutes:seconds format below one hour, with the hundredths
     * kept in separate views.
     */
    final String RESET = "00:00.";

    final int SCREEN_LAP = 1;
    final int SCREEN_SPLIT = 2;
    /**
     * Tells which list is on screen, SCREEN_LAP or SCREEN_SPLIT. It picks the adapter, the button
     * text and the toast text.
     */
    int screenId;

    int lapListPosition;
    int splitListPosition;

    /**
     * Only the id is set here. setViews and then createStopwatch must run before any other method,
     * because they supply the views, lists, adapters and handler that every other method uses.
     */
    public Stopwatch(int id) {
        this.id = id;
    }

    // Methods

    // Resets Timer
    public void resetTimer() {
        timeTv.setText(RESET);
        hundredsTv.setText("00");
        lapTv.setText(RESET);
        hundredsLapTv.setText("00");
        lapNumTv.setText(LAP);

        // Both the lists and their adapters are cleared, and each adapter is notified, so the
        // shown list empties at once.
        lapArrayList.clear();
        splitArrayList.clear();
        lapAdapter.clear();
        lapAdapter.notifyDataSetChanged();
        splitAdapter.clear();
        splitAdapter.notifyDataSetChanged();


        lapNum = 0;
        elapsedTime = 0;
        longSplitTime = 0;
        lapElapsedTime = 0;

        startStopButton.setText("START");
        setSplitLapButton();
        mainActivity.readPreference();
        // Zeroing the handler's lap mark makes the first lap after a restart measure from 0.
        swh.totalElapsedTime = 0;

        // Remove icon
        if (mainActivity.numOfStopwatches > 1)
            mainActivity.resetIcon(id);
    }

    // Sets font size
    public void setFontSize(double fontP) {
        // getDimension already returns pixels, so sizes are set in COMPLEX_UNIT_PX and scaled by
        // fontP; for example, a 40 px dimension with fontP 1.5 gives 60 px.
        timeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ctx.getResources().getDimension(R.dimen.time_text) * fontP));
        hundredsTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ctx.getResources().getDimension(R.dimen.hundreds_text) * fontP));
        lapTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ctx.getResources().getDimension(R.dimen.lap_text) * fontP));
        hundredsLapTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ctx.getResources().getDimension(R.dimen.laps_text) * fontP));
        lapNumTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ctx.getResources().getDimension(R.dimen.laps_text) * fontP));
        // The adapters keep the factor for their rows and are notified, so visible rows redraw
        // with it.
        lapAdapter.textSize = fontP;
        splitAdapter.textSize = fontP;
        lapAdapter.notifyDataSetChanged();
        splitAdapter.notifyDataSetChanged();
    }

    /**
     * Only forwards to the handler. The stop is queued as a message, so the final paint happens
     * after this returns.
     */
    public void stopAndSetText(StopwatchHandler swh) {
        swh.stop();
    }

    /**
     * Repaints stored times for a stopwatch that is not running. hundredsText is read right after
     * each getResult because the calculator overwrites it on every call.
     */
    private void setText() {
        this.time = sc.getResult(elapsedTime);
        this.hundreds = sc.hundredsText;

        String lapText = sc.getResult(lapElapsedTime);
        String hundredsText = sc.hundredsText;

        timeTv.setText(time);
        hundredsTv.setText(this.hundreds);
        lapTv.setText(lapText);
        lapNumTv.setText("Lap " + lapNum + ":");
        hundredsLapTv.setText(hundredsText);
    }

    // Runnable scrolling the shown list to its last item
    class ScrollToLastRunnable implements Runnable {
        @Override
        public void run() {
            if (screenId == SCREEN_LAP)
                listView.setSelection(lapAdapter.getCount() - 1);
            else listView.setSelection(splitAdapter.getCount() - 1);
        }

    }

    // Scroll list position to the bottom
    public void scrollDown() {
        // Checks only the lap list, which is enough because the split list grows with it; an empty
        // list would otherwise select position -1.
        if (lapArrayList.size() > 0)
            listView.post(new ScrollToLastRunnable());
    }

    // Show laptime toast
    public void showToast(String text) {
        final Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
        ViewGroup group = (ViewGroup) toast.getView();
        // Toast text uses the main time size so a lap reads like the clock; Android 11+ gives no
        // view to style.
        if (group != null)
            ((TextView) group.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_PX, timeTv.getTextSize());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        // The Handler uses the calling thread's looper, and the runnable cancels the toast after
        // 1.5 s, cutting LENGTH_SHORT shorter.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                toast.cancel();
            }
        }, 1500);
    }

    // Set lap time
    public void lapSplitTime() {
        lapNum += 1;
        // update only queues a message. The handler moves its lap mark to the current total on its
        // next tick, after this method returns, so totalElapsedTime below still holds the previous
        // mark.
        swh.update();
        // The lap length is the last ticked total minus the previous mark, and it is added to the
        // running split. For example, with a mark of 30000 and elapsedTime 45230, the lap is 15230
        // ms, shown as "00:15." plus "23".
        longSplitTime += elapsedTime - swh.totalElapsedTime;
        lapTime = sc.getResult(elapsedTime - swh.totalElapsedTime) + sc.hundredsText;
        lapNumTv.setText("Lap " + (lapNum + 1) + ":");
        isLap = true;
        // Lap entries carry 1 and split entries 2 as their last argument, and both use the same
        // lap number.
        lapResult = new Result(lapNum, elapsedTime - swh.totalElapsedTime, lapTime, 0, 1);
        lapArrayList.add(lapResult);
        lapAdapter.add(lapResult.resTime);
        splitTime = sc.getResult(longSplitTime) + sc.hundredsText;
        splitResult = new Result(lapNum, longSplitTime, splitTime, 0, 2);
        splitArrayList.add(splitResult);
        splitAdapter.add(splitResult.resTime);
        lapAdapter.notifyDataSetChanged();
        splitAdapter.notifyDataSetChanged();

        setSplitLapButton();

        lapListPosition = lapAdapter.getCount() - 1;
        // Both positions come from the lap adapter, since the two lists hold the same count.
        splitListPosition = lapAdapter.getCount() - 1;

        // scroll down and show toast
        if (screenId == SCREEN_LAP) {
            showToast(lapResult.resTime);
            scrollDown();
        } else if (screenId == SCREEN_SPLIT) {
            showToast(splitResult.resTime);
            scrollDown();
        }
    }

    // Starts stopwatch
    public void start() {
        // The handler gets the time so far as its base. The local times then drop to 0 until the
        // first tick writes them back.
        running = !running;
        swh.start(elapsedTime);
        elapsedTime = 0;
        lapElapsedTime = 0;
        startStopButton.setText("STOP");
        setSplitLapButton();
        // The screen stays on while running, and stop clears the flag. invalidateOptionsMenu makes
        // MainActivity rebuild its menu for the new state.
        mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mainActivity.invalidateOptionsMenu();

        // Set running stopwatch icon
        if (mainActivity.numOfStopwatches > 1)
            mainActivity.setRunningIcon(id);
    }

    // Switch Lap/Split and Reset button between Lap and Reset
    public void setSplitLapButton() {
        // The left button reads RESET only when the stopwatch is stopped with time on the clock;
        // otherwise it records a lap or a split. The adapter of the shown tab is also attached
        // again.
        if (screenId == SCREEN_LAP) {
            if (elapsedTime > 0 && !running) {
                lapResetButton.setText("RESET");
            } else {
                lapResetButton.setText("LAP");
            }
            lapSplitTv.setText(ctx.getResources().getText(R.string.lap_time_tab));
            listView.setAdapter(lapAdapter);
            lapAdapter.notifyDataSetChanged();

        } else {
            if (elapsedTime > 0 && !running) {
                lapResetButton.setText("RESET");
            } else {
                lapResetButton.setText("SPLIT");
            }
            lapSplitTv.setText(ctx.getResources().getText(R.string.split_time_tab));
            listView.setAdapter(splitAdapter);
            splitAdapter.notifyDataSetChanged();
        }
    }

    // Sets text for start/stop button
    private void setStartStopButton() {
        if (running) {
            startStopButton.setText("STOP");
        } else if (elapsedTime == 0) {
            startStopButton.setText("START");
        } else {
            startStopButton.setText("RESUME");
        }
    }

    // Sets elapsed times, total time, lap times and split times
    public void setTotalTime(String totalTime, long elapsedTime, long lapTime, String time, String hundreds) {
        // Called from StopwatchHandler on each tick of the shown stopwatch; it only stores values
        // and paints nothing.
        this.totalTime = totalTime;
        this.elapsedTime = elapsedTime;
        this.lapElapsedTime = lapTime;
        this.time = time;
        this.hundreds = hundreds;
    }

    // Stops stopwatch
    public void stop() {
        // The handler stops asynchronously. lapTime takes the lap length from the last tick,
        // without hundredths.
        running = false;
        stopAndSetText(swh);
        this.lapTime = sc.getResult(lapElapsedTime);
        startStopButton.setText("RESUME");
        lapResetButton.setText("RESET");
        mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mainActivity.invalidateOptionsMenu();

        // Set stopped stopwatch icon
        if (mainActivity.numOfStopwatches > 1)
            mainActivity.setStoppedIcon(id);
    }

    // Show lap or split times with tabs
    public void lapSplitSwitch() {
        // Toggles between tabs. setSplitLapButton then sets the button text and attaches the same
        // adapter again, and the list scrolls to its last entry.
        showLap = !showLap;
        if (showLap) {
            lapSplitTv.setText(ctx.getResources().getText(R.string.lap_time_tab));
            screenId = SCREEN_LAP;
            listView.setAdapter(lapAdapter);
            lapAdapter.notifyDataSetChanged();

        } else {
            lapSplitTv.setText(ctx.getResources().getText(R.string.split_time_tab));
            screenId = SCREEN_SPLIT;
            listView.setAdapter(splitAdapter);
            splitAdapter.notifyDataSetChanged();
        }
        setSplitLapButton();
        scrollDown();
    }

    // Sets best and worst marked items in list
    public void setMaxMark(int markingColor) {
        splitAdapter.setMaxMark(markingColor);
        lapAdapter.setMaxMark(markingColor);
    }

    // Creates stopwatch
    public void createStopwatch(Context ctx, MainActivity mainActivity, double fontP) {
        this.ctx = ctx;
        this.mainActivity = mainActivity;
        running = false;
        showLap = true;
        isActual = false;
        isLap = false;
        lapNum = 0;
        elapsedTime = 0;
        lapElapsedTime = 0;
        lapTimes = new ArrayList<>();
        lapArrayList = new ArrayList<>();
        splitArrayList = new ArrayList<>();

        // Adapters
        // Both adapters share one inflater and wrap the same lists this class fills.
        LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        lapAdapter = new ResultAdapter(ctx, lapArrayList, fontP, inflater);
        splitAdapter = new ResultAdapter(ctx, splitArrayList, fontP, inflater);

        screenId = SCREEN_LAP;

        sc = new StopwatchCalculator();
        // The handler copies the text view references now, so setViews must already have run; a
        // later setViews does not reach the handler.
        swh = new StopwatchHandler(timeTv, hundredsTv, lapTv, hundredsLapTv, mainActivity, this);
    }

    // Sets views and variables
    public void setViews(TextView timeTv, TextView hundredsTv, TextView lapTv, TextView hundredsLapTv, LinearLayout body, Button startStopButton, Button lapResetButton, TextView lapNumTv, TextView lapSplitTv) {
        this.bodyContainer = body;
        this.timeTv = timeTv;
        this.hundredsTv = hundredsTv;
        this.lapTv = lapTv;
        this.hundredsLapTv = hundredsLapTv;
        this.startStopButton = startStopButton;
        this.lapResetButton = lapResetButton;
        this.lapNumTv = lapNumTv;
        this.lapSplitTv = lapSplitTv;
    }

    // Makes this stopwatch the shown one and refreshes its views
    public void switchStopwatch() {
        // Marks this stopwatch as shown so the handler paints it. A stopped one is repainted from
        // its stored times, or fully reset at zero, which also clears its lists and zeroes the lap
        // mark.
        this.isActual = true;
        setSplitLapButton();
        setStartStopButton();

        if (!running) {
            if (elapsedTime == 0)
                resetTimer();
            else setText();
        }

        // The label names the lap in progress, counted from the recorded laps.
        this.lapNumTv.setText("Lap " + (lapArrayList.size() + 1) + ":");
    }
}
