/*
 * Renders each Result of a shared list as a lap row and lets a tap cycle that result's marking
 * colour. getView inflates or recycles a row and caches its lookups in a ResultViewWrapper stored
 * as the view's tag. It then paints the background from the result's marked level, stores the
 * position as the inner row's tag, and fills in the number and time, scaled by textSize.
 * RowClickListener reads that position back, advances the mark up to the limit set by setMaxMark,
 * and asks the adapter to redraw.
 */
package cz.melbetix.jackbuttonstopwatch.support;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.melbetix.jackbuttonstopwatch.R;
import cz.melbetix.jackbuttonstopwatch.data.Result;

import java.util.ArrayList;

public class ResultAdapter extends ArrayAdapter<String> {
    /**
     * Backing list that getView reads by position and the click listener changes in place; the
     * adapter keeps the caller's list reference, so both sides see the same Result objects.
     */
    private ArrayList<Result> resList;
    private Context ctx;
    ResultAdapter resAdapter;
    /**
     * Highest mark a tap can reach. It stays 0 until setMaxMark is called, and while it is 0 every
     * tap leaves marked at 0.
     */
    int maxMark;
    LayoutInflater inflater;

    final String TAG = "ResultAdapter";
    /**
     * These views are shared by getView and setTextSize, so setTextSize only acts on the right row
     * when getView has just assigned both for that row.
     */
    TextView resNum;
    TextView lapTime;
    public double textSize;

    public ResultAdapter(Context context, ArrayList<Result> resultsArrayList, double textSize, LayoutInflater inflater) {
        super(context, R.layout.lap_row);
        this.resList = resultsArrayList;
        this.ctx = context;
        this.textSize = textSize;
        this.resAdapter = this;
        this.inflater = inflater;
    }

    public void setMaxMark(int maxMark) {
        this.maxMark = maxMark;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Result result = resList.get(position);
        View rowView = convertView;
        LinearLayout resRow;

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.lap_row, parent, false);
            ResultViewWrapper viewWrapper = new ResultViewWrapper(rowView);
            rowView.setTag(viewWrapper);
            resRow = viewWrapper.getResRow();
            // The listener is attached only when a row is inflated; recycled rows keep it, and
            // the setTag(position) below updates the position it reads.
            resRow.setOnClickListener(new RowClickListener());
        } else {
            resRow = ((ResultViewWrapper)rowView.getTag()).getResRow();
        }

        // Marks 1 to 5 map to the marking colours and 0 clears the background. This runs on every
        // bind because a recycled row still carries the previous row's colour.
        switch (result.marked) {
            case 0:
                resRow.setBackgroundColor(Color.TRANSPARENT);
                break;
            case 1:
                resRow.setBackgroundColor(ContextCompat.getColor(ctx, R.color.marking1));
                break;
            case 2:
                resRow.setBackgroundColor(ContextCompat.getColor(ctx, R.color.marking2));
                break;
            case 3:
                resRow.setBackgroundColor(ContextCompat.getColor(ctx, R.color.marking3));
                break;
            case 4:
                resRow.setBackgroundColor(ContextCompat.getColor(ctx, R.color.marking4));
                break;
            case 5:
                resRow.setBackgroundColor(ContextCompat.getColor(ctx, R.color.marking5));
                break;
        }
        // RowClickListener reads this tag to find the result, so it must be refreshed on each bind
        // of a recycled row.
        resRow.setTag(position);
        resNum = (TextView) rowView.findViewById(R.id.resNum);
        lapTime = (TextView) rowView.findViewById(R.id.resTime);
        setTextSize(textSize);
        resNum.setText(result.getResNum());
        lapTime.setText(result.resTime);

        return rowView;
    }

    /**
     * Scales each base dimension, which getDimension returns in pixels, by ratio and applies the
     * result as a pixel size; for example, ratio 1.5 on a 20 px dimension gives 30 px.
     */
    private void setTextSize(double ratio) {
        resNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ratio * ctx.getResources().getDimension(R.dimen.laps_text)));
        lapTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ratio * ctx.getResources().getDimension(R.dimen.lap_text)));
    }

    class RowClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Cycles the mark: with maxMark 3, taps take 0 to 1, 2, 3 and then back to 0.
            // notifyDataSetChanged then rebinds the rows so the new colour shows.
            int index = (int) v.getTag();

            if (resList.get(index).marked < maxMark)
                resList.get(index).marked++;
            else
                resList.get(index).marked = 0;
            resAdapter.notifyDataSetChanged();
        }
    }
}
