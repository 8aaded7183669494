/*
 * Caches the row layout, number and time views of one inflated result row, finding each by id on
 * first request and returning the stored reference after that, so rebinding a recycled row avoids
 * repeated lookups.
 */
package cz.melbetix.jackbuttonstopwatch.support;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.melbetix.jackbuttonstopwatch.R;

/**
 * this class handles caching view items, which is better for creating efficient scrolling
 */
public class LapViewWrapper {

        /**
         * Row that the lookups search; fixed at construction.
         */
        View base;
        TextView lapNum = null;
        TextView lapTime = null;
        LinearLayout lapRow = null;

        public LapViewWrapper(View base) {
            this.base = base;
        }

    public LinearLayout getLapRow() {
        if (lapRow == null) {
            lapRow = (LinearLayout) base.findViewById(R.id.resRow);
        }
        return lapRow;
    }

    public TextView getLapNum() {
        if (lapNum == null) {
            lapNum = (TextView) base.findViewById(R.id.resNum);
        }
        return lapNum;
    }

    public TextView getLapTime() {
        if (lapTime == null) {
            lapTime = (TextView) base.findViewById(R.id.resTime);
        }
        return lapTime;
    }
}
