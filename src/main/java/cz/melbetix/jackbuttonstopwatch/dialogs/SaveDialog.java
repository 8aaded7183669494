/*
 * Shows a dialog that saves the current results of stopped stopwatches as one session. When the
 * dialog is built, it picks a new session uuid and snapshots each stopwatch that is stopped and
 * has run, with its lap and split lists. On Save with a non-empty title, it writes the session,
 * then each stopwatch, then its laps and splits through DatabaseManager on a new background
 * thread, and closes at once.
 */
package cz.melbetix.jackbuttonstopwatch.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cz.melbetix.jackbuttonstopwatch.MainActivity;
import cz.melbetix.jackbuttonstopwatch.R;
import cz.melbetix.jackbuttonstopwatch.Stopwatch;
import cz.melbetix.jackbuttonstopwatch.data.Entry;
import cz.melbetix.jackbuttonstopwatch.data.SingleStopwach;
import cz.melbetix.jackbuttonstopwatch.db.DatabaseManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class SaveDialog {
    final String TAG = "SaveDialog";

    Dialog saveDialog;
    Button saveButton;
    TextView dateTitle;
    EditText titleET;
    EditText notesET;
    String date;
    MainActivity mainActivity;
    ArrayList<TextView> stopwatchTvs;
    ArrayList<Stopwatch> stopwatchesList;
    ArrayList<SingleStopwach> saveList;
    DatabaseManager databaseManager;



    String entryUUID;

    public SaveDialog(MainActivity mainActivity,ArrayList<Stopwatch> stopwatches) {
        this.mainActivity = mainActivity;
        this.stopwatchesList=stopwatches;
        stopwatchTvs=new ArrayList<>();
    }

    /**
     * True when at least one stopwatch is stopped with elapsedTime above zero, the same test
     * addStopwatch uses, so a true result means the dialog will have rows to write.
     */
    public boolean isAnythingToSave(){
        for (Stopwatch stopwatch:stopwatchesList){
            if (!stopwatch.running&&stopwatch.elapsedTime>0){
                return  true;
            }
        }
        return false;
    }


    /**
     * Each selected stopwatch gets a fresh stopwatch uuid and the session's entryUUID, so
     * entryUUID must be set before this runs. The lap and split list references are shared with
     * the stopwatch, not copied.
     */
    private  void addStopwatch(ArrayList<Stopwatch> stopwatchesList){

            for (Stopwatch stopwatch: stopwatchesList){
                if (!stopwatch.running&&stopwatch.elapsedTime>0){
                    SingleStopwach singleStopwach = new SingleStopwach(UUID.randomUUID().toString(),entryUUID,stopwatch.id,stopwatch.totalTime,stopwatch.time,stopwatch.hundreds);
                    singleStopwach.lapArrayList=stopwatch.lapArrayList;
                    singleStopwach.splitArrayList=stopwatch.splitArrayList;
                    saveList.add(singleStopwach);
                }
            }



    }


    public void createSaveDialog() {
        saveDialog = new Dialog(mainActivity);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setContentView(R.layout.save_dialog);

        // The pattern gives day.month.four-digit year and 24-hour hour:minute, and the weekday
        // name from EEEE is put in front of it.
        String time = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date());
        String day = new SimpleDateFormat("EEEE").format(new Date());
        saveList=new ArrayList<>();


        saveButton = (Button)saveDialog.findViewById(R.id.button_save);
        dateTitle= (TextView)saveDialog.findViewById(R.id.dateTitle);
        titleET = (EditText)saveDialog.findViewById(R.id.title);
        notesET = (EditText)saveDialog.findViewById(R.id.notes);


        date=day+" "+time;
        dateTitle.setText(date);


        databaseManager= new DatabaseManager(mainActivity);
        // Generated anew for each dialog, so every save creates a separate session, even for the
        // same stopwatches.
        entryUUID=UUID.randomUUID().toString();




        // Runs after entryUUID is assigned because every snapshot copies that value.
        addStopwatch(stopwatchesList);


        saveButton.setOnClickListener(new Clicker());

        saveDialog.show();
    }

    private class Clicker implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view == saveButton){
                final String title = titleET.getText().toString().trim();
                final String notes = notesET.getText().toString().trim();
                // A title that is empty after trimming only shows a hint, and the dialog stays
                // open.
                if (title.matches("")){

                    Toast toast = Toast.makeText(mainActivity,R.string.enter_title,Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                // The toast appears before the writes start, because they run on a separate
                // thread.
                Toast toast = Toast.makeText(mainActivity,R.string.saved,Toast.LENGTH_SHORT);
                toast.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The Entry row goes first, then the stopwatch rows, then their laps and
                        // splits.
                        databaseManager.createEntry(new Entry(entryUUID,date,title,notes));



                        for (SingleStopwach singleStopwach:saveList){
                            databaseManager.createStopwatch(singleStopwach);


                            // Index i writes the lap and the split at that position together, so
                            // the split list must hold at least as many items as the lap list.
                            for (int i=0; i<singleStopwach.lapArrayList.size();i++){

                                databaseManager.createLapSplit(singleStopwach.lapArrayList.get(i),singleStopwach);
                                databaseManager.createLapSplit(singleStopwach.splitArrayList.get(i),singleStopwach);


                            }


                        }


                    }
                }).start();



                // Dismissed right away, while the thread may still be writing.
                saveDialog.dismiss();

            }
        }
    }
}
