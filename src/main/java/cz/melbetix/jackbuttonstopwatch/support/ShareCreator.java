/*
 * Builds the plain-text summary for sharing from a list of stopwatches. It starts with a subject
 * line, then gives each stopwatch's id and total time. When lap or split sharing is on and laps
 * exist, it adds a line for each lap, each split, or both, with the colour name of any marked
 * result appended in parentheses. The flags fixed at construction decide which lines appear, and
 * each getTextForSharing call rebuilds the text from the current lists.
 */
package cz.melbetix.jackbuttonstopwatch.support;

import android.content.Context;

import cz.melbetix.jackbuttonstopwatch.R;
import cz.melbetix.jackbuttonstopwatch.Stopwatch;
import cz.melbetix.jackbuttonstopwatch.data.Result;
import cz.melbetix.jackbuttonstopwatch.interfaces.Constants;

import java.util.ArrayList;

public class ShareCreator {
    Context ctx;
    ArrayList<Stopwatch> stopwatchesList;
    boolean lapShare;
    boolean splitShare;

    public ShareCreator(ArrayList<Stopwatch> stopwatchesList, Context context, boolean lapShare, boolean splitShare) {
        this.stopwatchesList = stopwatchesList;
        this.ctx = context;
        this.lapShare = lapShare;
        this.splitShare = splitShare;
    }

    public String getTextForSharing() {
        // Every appended piece ends in a newline, so the sections follow one another without extra
        // separators.
        String textForSharing = ctx.getString(R.string.subject) + "\n";

        for (Stopwatch stopwatch : stopwatchesList) {
            textForSharing += ctx.getString(R.string.stopwatch) + " " + stopwatch.id
                    + "\n" + ctx.getString(R.string.total_time) + " " + stopwatch.totalTime
                    + "\n";

            // Splits are read at the same index as laps, so splitArrayList must hold at least as
            // many entries as lapArrayList whenever either flag is set.
            if ((lapShare || splitShare) && stopwatch.lapArrayList.size() > 0) {

                for (int i = 0; i < stopwatch.lapArrayList.size(); i++) {
                    Result lap = stopwatch.lapArrayList.get(i);
                    Result split = stopwatch.splitArrayList.get(i);
                    String separator = "";

                    // Pads the separator so times line up for one-, two- and three-digit numbers,
                    // assuming resNum equals i + 1: lap 9 gets two spaces, lap 10 one, lap 100
                    // none.
                    if (i < 9) 
                        separator = ":  ";
                    else if (i < 99) 
                        separator = ": ";
                    else if (i >= 99) 
                        separator = ":";

                    if (lapShare) {
                        // A mark of n selects MARKING_COLORS[n - 1]; for example, mark 2 appends
                        // the second colour name, while 0 means unmarked and adds nothing.
                        if (lap.marked > 0) {
                            textForSharing += ctx.getString(R.string.lap) + " " + lap.resNum + separator + lap.resTime
                                    + " (" + Constants.MARKING_COLORS[lap.marked - 1] + ")\n";
                        } else
                            textForSharing += ctx.getString(R.string.lap) + " " + lap.resNum + separator + lap.resTime + "\n";
                    }

                    if (splitShare) {
                        if (split.marked > 0) {
                            // Same marking rule as for laps, applied to the split at this index.
                            textForSharing += ctx.getString(R.string.spl) + "  " + split.resNum + separator + split.resTime
                                    + " (" + Constants.MARKING_COLORS[split.marked - 1] + ")\n";
                        } else
                            textForSharing += ctx.getString(R.string.spl) + "  " + split.resNum + separator + split.resTime + "\n";
                    }
                }
            }
        }

        return textForSharing;
    }
}
