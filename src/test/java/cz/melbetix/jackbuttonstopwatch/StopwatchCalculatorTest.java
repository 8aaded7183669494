package cz.melbetix.jackbuttonstopwatch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StopwatchCalculatorTest {

    // Minutes and seconds always two digits, hours only when nonzero, hundredths truncated
    @Test
    public void formatsMinutesSecondsHoursAndHundredths() {
        StopwatchCalculator sc = new StopwatchCalculator();
        // 999 ms truncates to 99 hundredths rather than rounding up to a full second.
        assertEquals("00:00.", sc.getResult(999));
        assertEquals("99", sc.hundredsText);
        assertEquals("59:59.", sc.getResult(3_599_990));
        // 3,725,430 ms is 1 h 2 min 5.43 s, so hours show without padding.
        assertEquals("1:02:05.", sc.getResult(3_725_430));
        assertEquals("43", sc.hundredsText);
    }
}
