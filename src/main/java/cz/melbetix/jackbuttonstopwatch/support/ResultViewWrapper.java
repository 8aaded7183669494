/*
 * Holds a row's root view and looks up its row layout, number view and time view on first request.
 * Each result is cached, so later calls on a recycled row skip findViewById. The adapter keeps one
 * wrapper per inflated row as that view's tag.
 */
package cz.melbetix.jackbuttonstopwatch.support;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.melbetix.jackbuttonstopwatch.R;

public class ResultViewWrapper {
    View base;
    LinearLayout resRow = null;
    TextView resNum = null;
    TextView resTime = null;

    public ResultViewWrapper(View base) {
        this.base = base;
    }

    public LinearLayout getResRow() {
        if (resRow == null) {
            resRow  = (LinearLayout) base.findViewById(R.id.resRow);
        }
        return resRow;
    }

    public TextView getResNum() {
        if (resNum == null) {
            resNum  = (TextView) base.findViewById(R.id.resNum);
        }
        return resNum;
    }

    public TextView getLapTime() {
        if (resTime == null) {
            resTime  = (TextView) base.findViewById(R.id.resTime);
        }
        return resTime;
    }
}
