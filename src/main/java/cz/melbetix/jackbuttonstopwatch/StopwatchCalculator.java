/*
 * Formats a millisecond count as h:mm:ss. for the clock and leaves the hundredths of a second in
 * the public hundredsText field, which each call overwrites.
 */
package cz.melbetix.jackbuttonstopwatch;

import java.text.DecimalFormat;

/**
 * Class for time calculation
 */

public class StopwatchCalculator {

    public String hundredsText;

    // Calculates actual time
    public String getResult(long time) {

        DecimalFormat integerPlaces = new DecimalFormat("00");
        DecimalFormat hourPlaces = new DecimalFormat("0");

        int seconds = (int) (time / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        int milliseconds = (int) (time % 1000);

        seconds = seconds % 60;
        minutes = minutes % 60;

        String actualTime = "";

        // Hours appear only from one hour up: 3725430 ms gives "1:02:05." with hundredsText "43",
        // and 65430 ms gives "01:05." with "43".
        if (hours > 0) {
            actualTime = actualTime + hourPlaces.format(hours) + ":";
        }

        actualTime = actualTime
                + integerPlaces.format(minutes);

        actualTime = actualTime + ":" + integerPlaces.format(seconds) + ".";

        hundredsText = integerPlaces.format(milliseconds / 10);

        return actualTime;
    }
}
