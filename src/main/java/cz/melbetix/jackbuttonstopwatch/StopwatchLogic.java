package cz.melbetix.jackbuttonstopwatch;

import android.os.SystemClock;

/**
 * Measures one run of a stopwatch; StopwatchHandler adds the time of earlier runs itself.
 */
public class StopwatchLogic {
    private long startTime;
    private long stopTime;
    private boolean running;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        running = true;
    }

    public void stop() {
        stopTime = SystemClock.elapsedRealtime();
        running = false;
    }

    // Milliseconds from start() to now while running, to stop() once stopped
    public long getElapsedTime() {
        return (running ? SystemClock.elapsedRealtime() : stopTime) - startTime;
    }
}
