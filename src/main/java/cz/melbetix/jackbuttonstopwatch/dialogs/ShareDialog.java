/*
 * Builds and shows a dialog where the user picks which stopwatches to share and whether laps and
 * splits go with them, then sends the result as plain text through the system share chooser. The
 * constructor sets one of two modes: live stopwatches from MainActivity or saved ones from
 * HistoryStopwatchActivity. The history flag then picks the list, creator and activity that later
 * steps use. createShareDialog must run before any click, since it creates the share lists and the
 * views that Clicker compares against. Selected stopwatches stay in the order of their source
 * list, and the share button passes that list and both flags to ShareCreator or
 * HistoryShareCreator.
 */
package cz.melbetix.jackbuttonstopwatch.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.melbetix.jackbuttonstopwatch.HistoryStopwatch;
import cz.melbetix.jackbuttonstopwatch.HistoryStopwatchActivity;
import cz.melbetix.jackbuttonstopwatch.MainActivity;
import cz.melbetix.jackbuttonstopwatch.R;
import cz.melbetix.jackbuttonstopwatch.Stopwatch;
import cz.melbetix.jackbuttonstopwatch.support.HistoryShareCreator;
import cz.melbetix.jackbuttonstopwatch.support.ShareCreator;

import java.util.ArrayList;

public class ShareDialog {
    final String TAG = "ShareDialog";
    Dialog shareDialog;
    LinearLayout stopwatchesLayout;
    TextView lapTv;
    TextView splitTv;
    Button shareButton;
    Context ctx;
    /**
     * Whether lap and split lines go into the shared text; Clicker toggles them, and the share
     * button passes them to the share creator.
     */
    boolean lapShare = true;
    boolean splitShare = true;
    /**
     * Chooses the mode: true when built from HistoryStopwatchActivity, false from MainActivity;
     * createShareDialog and Clicker branch on it.
     */
    boolean history;

    // MainActivity
    MainActivity mainActivity = null;
    ArrayList<Stopwatch> stopwatchesList = null;
    /**
     * Stopwatches currently selected for sharing, kept in the same relative order as
     * stopwatchesList; created anew on each createShareDialog call.
     */
    ArrayList<Stopwatch> shareList;
    ArrayList<TextView> stopwatchTvs;
    // HistoryStopwatchActivity
    HistoryStopwatchActivity historyStopwatchActivity = null;
    ArrayList<HistoryStopwatch> historyStopwatchesList = null;
    /**
     * History counterpart of shareList, ordered as historyStopwatchesList.
     */
    ArrayList<HistoryStopwatch> historyShareList;

    public ShareDialog(HistoryStopwatchActivity historyStopwatchActivity, ArrayList<HistoryStopwatch> historyStopwatchesList) {
        this.historyStopwatchActivity = historyStopwatchActivity;
        this.historyStopwatchesList = historyStopwatchesList;
        stopwatchTvs = new ArrayList<>();
        history = true;
        // The activity also serves as the Context for the dialog, colors, strings and the chooser
        // launch.
        ctx = historyStopwatchActivity;
    }

    public ShareDialog(MainActivity mainActivity, ArrayList<Stopwatch> stopwatchesList) {
        this.mainActivity = mainActivity;
        this.stopwatchesList = stopwatchesList;
        stopwatchTvs = new ArrayList<>();
        history = false;
        ctx = mainActivity;
    }

    /**
     * Uses the same filter as addStopwatch: a stopwatch counts only when it is stopped and its
     * elapsed time is above zero, so a running one or one at zero is never offered. Reads
     * stopwatchesList, which only the MainActivity constructor sets.
     */
    public boolean isAnythingToShare() {
        for (Stopwatch stopwatch: stopwatchesList) {
            if (!stopwatch.running && stopwatch.elapsedTime > 0){
                return true;
            }
        }
        return false;
    }

    public void createShareDialog() {
        shareDialog = new Dialog(ctx);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.setContentView(R.layout.share_dialog);
        // New lists on every call, so a reopened dialog starts from the stopwatches added below
        // rather than from an earlier selection.
        shareList = new ArrayList<>();
        historyShareList = new ArrayList<>();
        stopwatchesLayout = (LinearLayout) shareDialog.findViewById(R.id.stopwatches);
        lapTv = (TextView) shareDialog.findViewById(R.id.lap_tv);
        splitTv = (TextView) shareDialog.findViewById(R.id.split_tv);
        shareButton = (Button) shareDialog.findViewById(R.id.button_share);
        // A marking2 background shows an option as on; Clicker switches it to transparent when the
        // option is turned off.
        lapTv.setBackgroundColor(ContextCompat.getColor(ctx,R.color.marking2));
        splitTv.setBackgroundColor(ContextCompat.getColor(ctx, R.color.marking2));
        // One listener serves all three controls and tells them apart by comparing the clicked
        // view with the stored fields.
        Clicker clicker = new Clicker();
        lapTv.setOnClickListener(clicker);
        splitTv.setOnClickListener(clicker);
        shareButton.setOnClickListener(clicker);
        // Fills the row of stopwatch labels and the matching share list before the dialog is
        // shown.
        if (history) {
            addHistoryStopwatch(historyStopwatchesList);
        } else {
            addStopwatch(stopwatchesList);
        }
        shareDialog.show();
    }

    private class Clicker implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == lapTv) {
                lapShare = !lapShare;
                if (lapShare) {
                    lapTv.setBackgroundColor(ContextCompat.getColor(ctx, R.color.marking2));
                } else {
                    lapTv.setBackgroundColor(Color.TRANSPARENT);
                }
            } else if (v == splitTv) {
                splitShare = !splitShare;
                if (splitShare) {
                    splitTv.setBackgroundColor(ContextCompat.getColor(ctx, R.color.marking2));
                } else {
                    splitTv.setBackgroundColor(Color.TRANSPARENT);
                }
            } else if (v == shareButton) {
                String textToShare = "";
                if (history) {
                    HistoryShareCreator shareCreator = new HistoryShareCreator(historyShareList, historyStopwatchActivity, lapShare, splitShare);
                    textToShare = shareCreator.getTextForSharing();
                } else {
                    ShareCreator shareCreator = new ShareCreator(shareList, mainActivity, lapShare, splitShare);
                    textToShare = shareCreator.getTextForSharing();
                }
                // The text is sent as a plain-text ACTION_SEND through a chooser titled with
                // share_via, with the subject string also set as EXTRA_SUBJECT; the dialog is then
                // dismissed.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.subject));
                sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
                ctx.startActivity(Intent.createChooser(sendIntent, ctx.getString(R.string.share_via)));
                shareDialog.dismiss();
            }
        }
    }

    /**
     * Adds one label for each stopped stopwatch with time above zero, marks it shared (share flag
     * true, yellow background) and appends it to shareList, so shareList starts in the order of
     * stopwatches. The label id and text come from the stopwatch id, e.g. id 3 gives the text "S
     * 3". The label listener flips the share flag and keeps shareList in step.
     */
    private void addStopwatch(ArrayList<Stopwatch> stopwatches) {
        TextView stopwatchTv;
        for (final Stopwatch stopwatch : stopwatches) {
            if (!stopwatch.running && stopwatch.elapsedTime > 0) {
                stopwatch.share = true;
                shareList.add(stopwatch);
                stopwatchTv = new TextView(mainActivity);
                stopwatchTv.setId(stopwatch.id);
                stopwatchTv.setText("S " + stopwatch.id);
                stopwatchTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                stopwatchTv.setTextColor(Color.BLACK);
                stopwatchTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                stopwatchTv.setGravity(Gravity.CENTER);
                stopwatchTv.setBackgroundColor(Color.YELLOW);
                // Final copy so the anonymous listener can reach this label; stopwatchTv itself is
                // reassigned on the next pass.
                final TextView resTv = stopwatchTv;
                stopwatchTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reselecting puts the stopwatch back into shareList in tab order.
                        stopwatch.share = !stopwatch.share;
                        if (stopwatch.share) {
                            resTv.setBackgroundColor(Color.YELLOW);
                            resTv.setTextColor(Color.BLACK);
                            // Finds the first selected stopwatch that sits at or after this one in
                            // stopwatches. Example: with stopwatches [A, B, C] and shareList [A,
                            // C], reselecting B: A has index 0 < 1, so i becomes 1; C has index 2,
                            // which is not < 1, so B goes in at 1, giving [A, B, C].
                            int i = 0;
                            while (i < shareList.size() && stopwatches.indexOf(shareList.get(i)) < stopwatches.indexOf(stopwatch))
                                i++;
                            shareList.add(i, stopwatch);
                        } else {
                            resTv.setBackgroundColor(Color.TRANSPARENT);
                            // Off state: no background; in forced night mode the text turns white,
                            // otherwise it stays black.
                            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                                resTv.setTextColor(Color.WHITE);
                            }
                            shareList.remove(stopwatch);
                        }
                    }
                });
                stopwatchTvs.add(stopwatchTv);
                stopwatchesLayout.addView(stopwatchTv);
            }
        }
    }

    /**
     * Same as addStopwatch but with no filter: every history stopwatch gets a label, starts
     * selected and goes into historyShareList in list order.
     */
    private void addHistoryStopwatch(ArrayList<HistoryStopwatch> stopwatches) {
        TextView stopwatchTv;
        for (final HistoryStopwatch stopwatch : stopwatches) {
            stopwatch.share = true;
            historyShareList.add(stopwatch);
            stopwatchTv = new TextView(historyStopwatchActivity);
            stopwatchTv.setId(stopwatch.id);
            stopwatchTv.setText("S " + stopwatch.id);
            stopwatchTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            stopwatchTv.setTextColor(Color.BLACK);
            stopwatchTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            stopwatchTv.setGravity(Gravity.CENTER);
            stopwatchTv.setBackgroundColor(Color.YELLOW);
            final TextView resTv = stopwatchTv;
            stopwatchTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As in addStopwatch, reselecting puts it back into historyShareList in tab order.
                    stopwatch.share = !stopwatch.share;
                    if (stopwatch.share) {
                        resTv.setBackgroundColor(Color.YELLOW);
                        resTv.setTextColor(Color.BLACK);
                        // Same ordered insert as in addStopwatch: positions in stopwatches place
                        // the stopwatch back before the first later one.
                        int i = 0;
                        while (i < historyShareList.size() && stopwatches.indexOf(historyShareList.get(i)) < stopwatches.indexOf(stopwatch))
                            i++;
                        historyShareList.add(i, stopwatch);
                    } else {
                        resTv.setBackgroundColor(Color.TRANSPARENT);
                        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                            resTv.setTextColor(Color.WHITE);
                        }
                        historyShareList.remove(stopwatch);
                    }
                }
            });
            stopwatchTvs.add(stopwatchTv);
            stopwatchesLayout.addView(stopwatchTv);
        }
    }
}
