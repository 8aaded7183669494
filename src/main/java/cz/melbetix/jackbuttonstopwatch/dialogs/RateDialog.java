/*
 * Decides on each call whether to show a prompt asking the user to rate the app in an app store,
 * and shows it. The launch count and first-launch time persist in the "apprater" preferences. The
 * prompt becomes possible from the fifth call on, once three days have passed, and then appears at
 * random about one time in three. Choosing "no thanks", or opening the store successfully, sets a
 * flag that ends all later checks.
 */
package cz.melbetix.jackbuttonstopwatch.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cz.melbetix.jackbuttonstopwatch.R;

import java.util.Random;

public class RateDialog {


    /**
     * Also serves as the bound of the random draw in calculateShow.
     */
    private final static int DAYS_UNTIL_PROMPT = 3;//Min number of days
    private final static int LAUNCHES_UNTIL_PROMPT = 5;//Min number of launches

    private static final String APP_PNAME = "cz.melbetix.jackbuttonstopwatch";
    private static final String APP_TITLE = "Trainer Stopwatch";


    /**
     * Set by calculateShow and reused by the button handler, so the dialog's choices are written
     * into the same preferences.
     */
    SharedPreferences.Editor editor;
    Context mContext;
    Dialog rateDialog;
    TextView dateTitle;
    Button laterButton, noButton, rateButton;
    String date;


    /**
     * Meant to be called once per launch; every call counts as a launch even when no dialog
     * appears.
     */
    public void calculateShow(Context context){
        mContext=context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("apprater", 0);

        if (sharedPreferences.getBoolean("dontshowagain", false)) {
            return ;
        }

        editor = sharedPreferences.edit();

        // Increment launch counter
        long launch_count = sharedPreferences.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);


        // Get date of first launch
        Long date_firstLaunch = sharedPreferences.getLong("date_firstlaunch", 0);
        // Zero means no first-launch time is stored yet, so the current time is recorded on the
        // first call.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // Example: 3 * 24 * 60 * 60 * 1000 = 259200000 ms, which is three days, and the
            // product fits in an int.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {

                Random r = new Random();
                // nextInt(3) returns 0, 1 or 2, so only one value in three opens the dialog.
                int rvar =r.nextInt(DAYS_UNTIL_PROMPT);
               if (rvar == 1){
                   createRateDialog(mContext);
               }
            }
        }

        // Commits the counter and the first-launch time whether or not the dialog was shown.
        editor.commit();
    }

    public void createRateDialog(Context context) {

        rateDialog = new Dialog(context);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.rate_dialog);


        laterButton = (Button)rateDialog.findViewById(R.id.button_later);
        noButton = (Button)rateDialog.findViewById(R.id.button_nothanks);
        rateButton = (Button)rateDialog.findViewById(R.id.button_rate);

        rateButton.setOnClickListener(new Clicker());
        noButton.setOnClickListener(new Clicker());
        laterButton.setOnClickListener(new Clicker());



        rateDialog.show();
    }



    /**
     * Later only closes the dialog and sets no flag, so the prompt can appear again on a later
     * check.
     */
    private class Clicker implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if (view == laterButton){
                rateDialog.dismiss();
            }
            else if (view == noButton){
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                rateDialog.dismiss();
            }
            else if (view == rateButton){

                try {
                    // The market: URI asks an installed store app to open this package's page;
                    // when none can handle it, startActivity throws.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                } catch (ActivityNotFoundException e) {
                    // No app store here: the prompt stays open and may come back later.
                    return;
                }

                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                rateDialog.dismiss();
            }
        }
    }



}
