/*
 * Maps the data objects onto DatabaseAdapter calls and turns its cursors into lists. Each read
 * walks the cursor by column index, so the column order in the adapter's queries must match the
 * constructor arguments used here. Reads close the cursor and then the database, and deleting an
 * entry removes its rows from all three tables.
 */
package cz.melbetix.jackbuttonstopwatch.db;

import android.content.Context;
import android.database.Cursor;

import cz.melbetix.jackbuttonstopwatch.data.Entry;
import cz.melbetix.jackbuttonstopwatch.data.Result;
import cz.melbetix.jackbuttonstopwatch.data.SingleStopwach;

import java.util.ArrayList;

public class DatabaseManager {
    final String TAG = "DatabaseManager";

    Context ctx;

    /**
     * Values written to and matched against the lapSplit column; they agree with Result's
     * screenId, where 1 gives the "Lap" label.
     */
    final int LAP = 1;
    final int SPLIT = 2;

    DatabaseAdapter db;

    public DatabaseManager(Context ctx) {
        this.ctx = ctx;
        db = new DatabaseAdapter(ctx);

    }

    public void createEntry(Entry entry) {
        db.insertEntry(entry.uuid, entry.date, entry.title, entry.note);
    }

    public void updateEntry(Entry entry) {
        db.updateEntry(entry.uuid, entry.title, entry.note);
        closeDB();
    }

    /**
     * An empty table gives an empty list, because moveToFirst returns false and the loop is
     * skipped.
     */
    public ArrayList<Entry> getEntrys() {
        Cursor cursor = db.getEntrys();
        ArrayList<Entry> entrys = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                Entry entry = new Entry(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
                entrys.add(entry);

            } while (cursor.moveToNext());
        }

        cursor.close();
        closeDB();

        return entrys;
    }

    /**
     * Three deletes, one per table, all keyed on the entry uuid because the tables are linked only
     * by that text.
     */
    public void deleteEntry(Entry entry) {
        db.deleteEntry(entry.uuid);
        db.deleteStopwatch(entry.uuid);
        db.deleteLapSplit(entry.uuid);
    }

    public void createStopwatch(SingleStopwach singleStopwach) {
        db.insertStopwatch(singleStopwach.stopwatchUUID, singleStopwach.entryUUID, singleStopwach.title, singleStopwach.totalTime, singleStopwach.time, singleStopwach.hundreds);
    }

    public ArrayList<SingleStopwach> getStopwatches(String entryUUID) {

        Cursor cursor = db.getStopwatches(entryUUID);
        ArrayList<SingleStopwach> singleStopwatches = new ArrayList<>();
        if (cursor.moveToFirst()) {

            do {
                SingleStopwach singleStopwach = new SingleStopwach(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                singleStopwatches.add(singleStopwach);

            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDB();

        return singleStopwatches;
    }

    /**
     * The result's screenId is stored as the lapSplit kind, so it must equal LAP or SPLIT for
     * getLaps or getSplits to find the row.
     */
    public void createLapSplit(Result result, SingleStopwach singleStopwach) {
        db.insertLapSplit(singleStopwach.stopwatchUUID, singleStopwach.entryUUID, result.resNum, result.resTime, result.marked, result.screenId);
    }


    public ArrayList<Result> getLaps(SingleStopwach singleStopwach) {
        Cursor cursor = db.getLapSplit(singleStopwach.stopwatchUUID, LAP);
        ArrayList<Result> lapArrayList = new ArrayList<>();
        if (cursor.moveToFirst()) {

            do {
                // timeElapsed is not stored, so it comes back as 0; screenId is read from the
                // lapSplit column, which the query has limited to LAP.
                Result result = new Result(cursor.getInt(0), 0, cursor.getString(1), cursor.getInt(2), cursor.getInt(3));
                lapArrayList.add(result);

            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDB();
        return lapArrayList;
    }

    public ArrayList<Result> getSplits(SingleStopwach singleStopwach) {
        Cursor cursor = db.getLapSplit(singleStopwach.stopwatchUUID, SPLIT);
        ArrayList<Result> splitArrayList = new ArrayList<>();
        if (cursor.moveToFirst()) {

            do {
                // screenId is set to SPLIT directly rather than read from the column, since the
                // query already limits rows to that kind.
                Result result = new Result(cursor.getInt(0), 0, cursor.getString(1), cursor.getInt(2), SPLIT);
                splitArrayList.add(result);

            } while (cursor.moveToNext());
        }
        cursor.close();
        closeDB();
        return splitArrayList;
    }



    public void openDB() {
        db.openDatabase();
    }

    public void closeDB() {
        db.closeDB();
    }
}
