/*
 * Creates and serves a local SQLite database with three tables: sessions (Entry), per-session
 * stopwatch results (Stopwatch) and lap and split rows (LapSplit). Rows are linked only by
 * matching uuid text columns, so removing a session takes a separate delete on each table. Insert
 * methods open the shared handle, write one row and close it. Query methods open the handle and
 * return a live Cursor, and the caller closes it once the cursor has been read.
 */
package cz.melbetix.jackbuttonstopwatch.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseAdapter extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseAdapter";

    private static final String DATABASE_NAME = "EntryDatabase";
    private static final int DATABASE_VERSION = 1;
    private static final String ENTRY_TABLE = "Entry";
    private static final String STOPWATCH_TABLE = "Stopwatch";
    private static final String LAPSPLIT_TABLE = "LapSplit";

    public static final String KEY_ROWID = "_id";
    private static final String KEY_ID = "_id";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_DATE = "date";
    private static final String KEY_TITLE = "title";
    private static final String KEY_NOTE = "note";

    private static final String KEY_STOPWATCHUUID = "stopwatchUUID";
    private static final String KEY_ENTRYUUID = "entryUUID";
    private static final String KEY_TOTALTIME = "totalTime";
    private static final String KEY_TIME = "time";
    private static final String KEY_HUNDREDS = "hundreds";

    private static final String KEY_RESNUM = "resNum";
    private static final String KEY_MARKED = "marked";
    private static final String KEY_LAPSPLIT = "lapSplit";

    /**
     * Shared handle set by openDatabase; every insert, update, delete and query goes through it.
     */
    SQLiteDatabase db;

    /**
     * _id grows with each insert, which getEntrys uses for newest-first sorting; uuid is the value
     * the other tables refer to.
     */
    private static final String ENTRY_TABLE_CREATE =
            "create table Entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, "+KEY_UUID+" TEXT NOT NULL, "+
                    KEY_DATE+" TEXT NOT NULL, "+KEY_TITLE+" TEXT NOT NULL, "+KEY_NOTE+" TEXT);";



    /**
     * title here is INTEGER, unlike the TEXT title in Entry, because it stores the stopwatch
     * number.
     */
    private static final String STOPWATCH_TABLE_CREATE = "create table Stopwatch (_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
            KEY_STOPWATCHUUID +" TEXT NOT NULL, "+KEY_ENTRYUUID +" TEXT NOT NULL, "+
            KEY_TITLE+" INTEGER NOT NULL, "+KEY_TOTALTIME+" TEXT NOT NULL,"+KEY_TIME+ " TEXT NOT NULL, "+KEY_HUNDREDS+" TEXT NOT NULL);";


    /**
     * lapSplit tells laps from splits (1 or 2 as written by DatabaseManager); resNum, time and
     * marked have no NOT NULL constraint.
     */
    private static final String LAPSPLIT_TABLE_CREATE = "create table LapSplit (_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
            KEY_STOPWATCHUUID +" TEXT NOT NULL, "+KEY_ENTRYUUID +" TEXT NOT NULL, "+
            KEY_RESNUM+" INTEGER, "+KEY_TIME+" TEXT, "+KEY_MARKED+" INTEGER, "+KEY_LAPSPLIT+ " INTEGER);";


    public DatabaseAdapter(Context context) {

        super(context, DATABASE_NAME, null , DATABASE_VERSION);
    }

    /**
     * Runs once when the database file does not yet exist, creating all three tables in one pass.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ENTRY_TABLE_CREATE);
        db.execSQL(STOPWATCH_TABLE_CREATE);
        db.execSQL(LAPSPLIT_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Both helper calls run; db ends up holding the handle returned by getReadableDatabase.
     */
    public void openDatabase(){
        db = getWritableDatabase();
        db = getReadableDatabase();
    }

    public void closeDatabase() {
        db.close();
    }

    /**
     * Opens, inserts one row and closes, so the handle is closed when this returns.
     */
    public void insertEntry(String uuid, String date, String title, String note) {
        openDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_UUID, uuid);
        cv.put(KEY_DATE, date);
        cv.put(KEY_TITLE, title);
        cv.put(KEY_NOTE,note);


        db.insert(ENTRY_TABLE, null, cv);
        db.close();

    }
    /**
     * Removes every Entry row whose uuid matches; it runs on the db field without calling
     * openDatabase first.
     */
    public void deleteEntry(String uuid) {
         db.delete(ENTRY_TABLE, KEY_UUID + "=?", new String[] { String.valueOf(uuid) });
    }

    /**
     * Changes only title and note of rows with the given uuid and returns how many rows changed;
     * date and uuid stay as stored, and the handle is left open.
     */
    public int updateEntry(String uuid, String title, String note) {
        openDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_TITLE, title);
        cv.put(KEY_NOTE,note);



        return db.update(ENTRY_TABLE, cv, KEY_UUID + "=?", new String[] { String.valueOf(uuid) });
    }


    /**
     * Returns distinct entry rows with columns in the order uuid, date, title, note, newest first
     * by _id; the cursor stays tied to the open handle.
     */
    public Cursor getEntrys() {
        openDatabase();
        return  db.query(true, ENTRY_TABLE, new String[] {KEY_UUID, KEY_DATE, KEY_TITLE, KEY_NOTE
        }, null, null,
                null, null, KEY_ID+" DESC", null);
    }


    /**
     * Writes one Stopwatch row, where title is the stopwatch number, then closes the handle.
     */
    public void insertStopwatch(String stopwatchUUID,String entryUUID, int title, String totalTime,String time, String hundreds) {
        openDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_STOPWATCHUUID, stopwatchUUID);
        cv.put(KEY_ENTRYUUID, entryUUID);
        cv.put(KEY_TITLE, title);
        cv.put(KEY_TOTALTIME, totalTime);
        cv.put(KEY_TIME, time);
        cv.put(KEY_HUNDREDS, hundreds);


        db.insert(STOPWATCH_TABLE, null, cv);
        db.close();
    }

    /**
     * Deletes all stopwatch rows of one session, matched by entry uuid rather than stopwatch uuid.
     */
    public void deleteStopwatch(String entryUUID) {
        openDatabase();
        db.delete(STOPWATCH_TABLE, KEY_ENTRYUUID + "=?", new String[] { String.valueOf(entryUUID) });
    }

    /**
     * Cursor columns come in the order stopwatchUUID, entryUUID, title, totalTime, time, hundreds,
     * which DatabaseManager reads by index.
     */
    public Cursor getStopwatches(String entryUUID) {
        openDatabase();
        return db.query(true,STOPWATCH_TABLE, new String[] {KEY_STOPWATCHUUID, KEY_ENTRYUUID, KEY_TITLE, KEY_TOTALTIME, KEY_TIME , KEY_HUNDREDS
        }, KEY_ENTRYUUID + "=?", new String[] { String.valueOf(entryUUID) }, null, null, null, null);
    }


    /**
     * lapSplit records whether the row is a lap or a split; entryUUID is stored too, so a whole
     * session's rows can be deleted in one statement.
     */
    public void insertLapSplit(String stopwatchUUID,String entryUUID, int resNum, String time,int marked,int lapSplit) {
        openDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_STOPWATCHUUID, stopwatchUUID);
        cv.put(KEY_ENTRYUUID, entryUUID);
        cv.put(KEY_RESNUM, resNum);
        cv.put(KEY_TIME, time);
        cv.put(KEY_MARKED, marked);
        cv.put(KEY_LAPSPLIT, lapSplit);



        db.insert(LAPSPLIT_TABLE, null, cv);
        db.close();
    }

    /**
     * Like deleteEntry, runs on the db field without opening it first.
     */
    public void deleteLapSplit(String entryUUID) {
        db.delete(LAPSPLIT_TABLE, KEY_ENTRYUUID + "=?", new String[] { String.valueOf(entryUUID) });
    }

    /**
     * Selects rows of one stopwatch and one kind, for example lapSplit 1 for laps; both values go
     * in as string bind arguments. Columns are resNum, time, marked, lapSplit, and no ORDER BY is
     * given.
     */
    public Cursor getLapSplit(String stopwatchUUID, int lapSplit) {
        openDatabase();
        return db.query(true,LAPSPLIT_TABLE, new String[] {KEY_RESNUM, KEY_TIME, KEY_MARKED, KEY_LAPSPLIT
        }, KEY_STOPWATCHUUID + "=? AND " + KEY_LAPSPLIT+"=?", new String[] { String.valueOf(stopwatchUUID), String.valueOf(lapSplit) }, null, null, null, null);
    }

    /**
     * Closes through the helper's getters rather than through the db field.
     */
    public void closeDB(){
        this.getReadableDatabase().close();
        this.getWritableDatabase().close();
    }
}
