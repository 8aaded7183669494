/*
 * Holds one stopwatch's saved result, linked to its session by entryUUID, together with its lap
 * and split lists.
 */
package cz.melbetix.jackbuttonstopwatch.data;

import java.util.ArrayList;

public class SingleStopwach {
    public String stopwatchUUID;
    public String entryUUID;
    /**
     * Filled from the stopwatch's numeric id when saving, and stored in the integer title column.
     */
    public int title;
    public String totalTime;
    public String time;
    public String hundreds;
    /**
     * Not set by the constructor, so it stays null unless the caller assigns it, as the save
     * dialog does.
     */
    public ArrayList<Result> lapArrayList;
    public ArrayList<Result> splitArrayList;

    public SingleStopwach(String stopwatchUUID, String entryUUID, int title, String totalTime,String time, String hundreds  ) {
        this.stopwatchUUID = stopwatchUUID;
        this.entryUUID = entryUUID;
        this.title = title;
        this.totalTime = totalTime;
        this.time = time;
        this.hundreds = hundreds;
    }

}
