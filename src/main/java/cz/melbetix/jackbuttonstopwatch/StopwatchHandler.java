/*
 * Runs one stopwatch's clock through a Handler message loop. start queues a message that starts
 * the timer and begins a chain of update messages repeating every REFRESH_RATE ms. stop removes
 * pending updates, stops the timer and paints once more. Each update paints the total and lap
 * times and copies them into the Stopwatch, but only while that stopwatch is the shown one. The
 * total is the base passed to start plus the timer's elapsed time, and the lap is that total minus
 * totalElapsedTime, the mark that update moves for a new lap.
 */
package cz.melbetix.jackbuttonstopwatch;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/*
 * Drives the timer and the periodic view updates of a Stopwatch
 */

public class StopwatchHandler {
    TextView timeTv, lapTimeTv, hundredsTv, lapHundredsTv;
    StopwatchCalculator sc;
    StopwatchLogic timer;
    final int MSG_START_TIMER = 0;
    final int MSG_STOP_TIMER = 1;
    final int MSG_UPDATE_TIMER = 2;
    final int REFRESH_RATE = 10;
    /**
     * Total time at the last lap mark; Stopwatch reads it to measure lap lengths and sets it to 0
     * on reset.
     */
    public long totalElapsedTime;
    String totalTime;
    MainActivity mainActivity;
    long elapsedTime;
    boolean isLap = false;
    Stopwatch stopwatch;
    long lapElapsedTime;

    public StopwatchHandler(TextView timeTv, TextView hundredsTv, TextView lapTv, TextView hundredsLapTv, MainActivity mainActivity, Stopwatch stopwatch) {
        this.timeTv = timeTv;
        this.hundredsTv = hundredsTv;
        this.lapTimeTv = lapTv;
        this.lapHundredsTv = hundredsLapTv;
        this.mainActivity = mainActivity;
        this.stopwatch = stopwatch;
        sc = new StopwatchCalculator();
        timer = new StopwatchLogic();
        totalElapsedTime = 0;
    }

    public void start(long elapsedTime) {
        // Base time from earlier runs, added to whatever the timer measures from this start.
        this.elapsedTime = elapsedTime;
        mHandler.sendEmptyMessage(MSG_START_TIMER);
    }

    public void update() {
        // The flag is consumed by the next setTimeView, which may be an already pending tick
        // rather than this message.
        isLap = true;
        mHandler.sendEmptyMessage(MSG_UPDATE_TIMER);
    }

    public void stop() {
        mHandler.sendEmptyMessage(MSG_STOP_TIMER);
    }

    public long getElapsedTime() {
        return elapsedTime + timer.getElapsedTime();
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_UPDATE_TIMER:
                    setTimeView();
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER, REFRESH_RATE); // text view is updated every REFRESH_RATE ms
                    break;
                case MSG_STOP_TIMER:
                    // Removing pending updates ends the repaint chain before the timer stops, so
                    // the last paint shows the stopped time.
                    mHandler.removeMessages(MSG_UPDATE_TIMER); // no more updates.
                    timer.stop();
                    setTimeView();
                    break;

                case MSG_START_TIMER:
                    timer.start(); //start timer
                    mHandler.sendEmptyMessage(MSG_UPDATE_TIMER);
                    break;

                default:
                    break;
            }
        }
    };

    boolean smallerText = false;

    private void setTimeView() {
        // Nothing is painted or stored for a stopwatch that is not on screen, so its Stopwatch
        // fields keep their last values while it runs.
        if (stopwatch.isActual) {
            long currentRunTime = timer.getElapsedTime();
            String time = sc.getResult(elapsedTime + currentRunTime);
            String hundreds = sc.hundredsText;
            if (isLap) {
                totalElapsedTime = elapsedTime + currentRunTime;
                isLap = false;
            }
            // For example, a base of 60000 ms plus a 5000 ms run gives a total of "01:05." with
            // hundreds "00", and a lap mark at 50000 makes the lap "00:15.".
            String lapText = sc.getResult(elapsedTime + currentRunTime - totalElapsedTime);
            String lapHundreds = sc.hundredsText;
            timeTv.setText(time);
            hundredsTv.setText(hundreds);
            lapTimeTv.setText(lapText);
            lapHundredsTv.setText(lapHundreds);
            totalTime = time + hundreds;
            stopwatch.setTotalTime(totalTime, elapsedTime + currentRunTime, elapsedTime + currentRunTime - totalElapsedTime, time, hundreds);
        }
    }
}
