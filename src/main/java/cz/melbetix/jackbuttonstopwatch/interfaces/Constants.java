/*
 * Shared constants: SharedPreferences keys (HistoryAdapter reads DARK_MODE_PREFERENCE as a
 * boolean), size labels, font-size choices and marking color codes.
 */
package cz.melbetix.jackbuttonstopwatch.interfaces;

public interface  Constants {

    String APP_NAME = "Trainer Stopwatch";

    String APP_PACKAGE = "cz.melbetix.jackbuttonstopwatch";

    //Preferences
    int REQUEST_CODE_PREFERENCES = 1;

    String FIRSTRUN = "firstrun";

    String SOFT_KEYS_PREFERENCE = "showKeys";
    String VOLUME_KEYS_PREFERENCE = "volumeKeys";
    String DARK_MODE_PREFERENCE = "darkMode";
    String MARKING_NUM_PREFERENCE = "markingNum";
    String STOPWATCH_NUM_PREFERENCE = "stopwatchNum";
    String TEXT_SIZE_PREFERENCE = "textSize";
    String FONTSIZE_PREFERENCE = "fontSize";
    String ENABLE_SOUND_PREFERENCE = "enableSound";

    String NORMAL_SIZE = "Normal";
    String SMALL_SIZE = "Small";
    String LARGE_SIZE = "Large";

    String[] FONT_SIZE = {"50", "60", "70", "80", "90", "100", "110", "120", "130", "140", "150"};

    /**
     * Indexed by a result's marked value minus one, so marked 1 is ORA and 5 is YEL;
     * HistoryShareCreator appends the code to marked lap and split lines.
     */
    String[] MARKING_COLORS = {"ORA", "GRE", "BLU", "PIN", "YEL"};

    int NOTIFICATION_ID = 1;

    String STOPWATCH_RUNNING_EXTRA = "stopwatchRunning";
}
