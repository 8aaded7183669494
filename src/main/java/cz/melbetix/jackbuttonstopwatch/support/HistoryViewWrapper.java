/*
 * Holds one inflated history row and looks up its child views lazily: each getter calls
 * findViewById on the row only while its cached field is still null, then returns the stored
 * reference. HistoryAdapter stores one wrapper as the tag of each new row, and takes the row
 * layout and trash button from it when the row is reused.
 */
package cz.melbetix.jackbuttonstopwatch.support;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.melbetix.jackbuttonstopwatch.R;

/**
 * this class handles caching view items, which is better for creating efficient scrolling
 */
public class HistoryViewWrapper {

        /**
         * The inflated row that all lookups search; set once by the constructor.
         */
        View base;
        TextView dateText = null;
        TextView titleText = null;
        TextView notesText = null;
        ImageButton deleteButton = null;
        LinearLayout historyRow = null;

        public HistoryViewWrapper(View base) {
            this.base = base;
        }

        public LinearLayout getHistoryRow() {
        if (historyRow == null) {
            historyRow = (LinearLayout) base.findViewById(R.id.historyRow);
        }
        return historyRow;
    }

    public TextView getDateText() {
        if (dateText == null) {
            dateText = (TextView) base.findViewById(R.id.date_text);
        }
        return dateText;
    }

    public TextView getTitleText() {
        if (titleText == null) {
            titleText = (TextView) base.findViewById(R.id.title_text);
        }
        return titleText;
    }

    public TextView getNotesText() {
        if (notesText == null) {
            notesText = (TextView) base.findViewById(R.id.notes_text);
        }
        return notesText;
    }

    public ImageButton getDeleteButton() {
        if (deleteButton == null) {
            deleteButton = (ImageButton) base.findViewById(R.id.delete_button);
        }
        return deleteButton;
    }
}
