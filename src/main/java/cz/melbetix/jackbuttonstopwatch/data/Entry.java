/*
 * Holds one saved session record: a uuid that stopwatch rows refer to, the date text, a title and
 * a note.
 */
package cz.melbetix.jackbuttonstopwatch.data;

import java.io.Serializable;

public class Entry implements Serializable {
    public String title;
    public String note;
    public String date;
    public String uuid;

    public Entry(String uuid, String date, String title, String note) {
        this.uuid = uuid;
        this.date = date;
        this.title = title;
        this.note = note;
    }

}
