/*
 * Builds the plain-text share message for saved stopwatches: a subject line, then for each
 * stopwatch in list order its id and total time. When laps or splits are enabled, one lap line and
 * one split line follow for each recorded lap. Marked results get the marking color code in
 * brackets. All the text is built by string concatenation in getTextForSharing.
 */
package cz.melbetix.jackbuttonstopwatch.support;

import android.content.Context;

import cz.melbetix.jackbuttonstopwatch.HistoryStopwatch;
import cz.melbetix.jackbuttonstopwatch.R;
import cz.melbetix.jackbuttonstopwatch.data.Result;
import cz.melbetix.jackbuttonstopwatch.interfaces.Constants;

import java.util.ArrayList;

public class HistoryShareCreator {

    final String TAG = "HistoryShareCreator";
    ArrayList<HistoryStopwatch> stopwatchesList;
    boolean lapShare;
    boolean splitShare;
    Context ctx;

    public HistoryShareCreator(ArrayList<HistoryStopwatch> stopwatchesList, Context ctx, boolean lapShare, boolean splitShare) {
        this.stopwatchesList = stopwatchesList;
        this.ctx = ctx;
        this.lapShare = lapShare;
        this.splitShare = splitShare;
    }

    public String getTextForSharing() {
        String text = ctx.getString(R.string.subject) + "\n";
        for (HistoryStopwatch stopwatch: stopwatchesList) {
            text += ctx.getString(R.string.stopwatch) + " " + stopwatch.id + "\n";
            text += ctx.getString(R.string.total_time) + " " + stopwatch.totalTime + "\n";
            // With both lap and split sharing off, only the id and total-time lines are written.
            if (lapShare || splitShare) {
                if (stopwatch.lapArrayList.size() > 0) {
                    for (int i = 0; i < stopwatch.lapArrayList.size(); i++) {
                        Result lap = stopwatch.lapArrayList.get(i);
                        // Split i is read for every lap index, so splitArrayList needs at least as
                        // many entries as lapArrayList.
                        Result split = stopwatch.splitArrayList.get(i);
                        String adding = ":";
                        // Pads after the colon as ShareCreator does: lap 9 gets two spaces, lap 10
                        // one, lap 100 none.
                        if (i < 9) adding = ":  ";
                        else if (i < 99) adding = ": ";
                        else if (i >= 99) adding = ":";
                        if (lapShare) {
                            if (lap.marked > 0) {
                                // marked picks MARKING_COLORS[marked - 1], so a value of 2 appends
                                // GRE; zero or less adds no color.
                                text += ctx.getString(R.string.lap) + " " + lap.resNum + adding + lap.resTime + " (" + Constants.MARKING_COLORS[lap.marked - 1] + ")" + "\n";
                            } else {
                                text += ctx.getString(R.string.lap) + " " + lap.resNum + adding + lap.resTime + "\n";
                            }
                        }
                        if (splitShare) {
                            if (split.marked > 0) {
                                // The split label is followed by two spaces where the lap label
                                // has one.
                                text += ctx.getString(R.string.spl) + "  " + split.resNum + adding + split.resTime + " (" + Constants.MARKING_COLORS[split.marked - 1] + ")" + "\n";
                            } else {
                                text += ctx.getString(R.string.spl) + "  " + split.resNum + adding + split.resTime + "\n";
                            }
                        }
                    }
                }
            }
        }
        return text;
    }
}
