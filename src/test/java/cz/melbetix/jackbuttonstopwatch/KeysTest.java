/*
 * Tests that the headset button and the volume keys drive the main screen's stopwatch, and that
 * each action beeps only when sound is enabled. The press helper sends a full key press to the
 * activity and reports whether the down event was consumed. The assertions read the start/stop
 * button label, the lap list and the tones recorded by Robolectric's ToneGenerator shadow.
 */
package cz.melbetix.jackbuttonstopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToneGenerator;

/**
 * Job 7: the headset button and the volume keys, and the beeps.
 */
public class KeysTest extends AppTestBase {

    /**
     * Sends a key down and then a key up, and idles with no time passing so posted work runs. It
     * returns only the down event's result.
     */
    static boolean press(MainActivity a, int keyCode) {
        boolean consumed = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(0);
        return consumed;
    }

    @Test
    public void headsetAndVolumeKeysWorkTheStopwatchAndBeep() {
        prefs.edit().putBoolean("enableSound", true).commit();
        MainActivity a = startApp();
        assertTrue(press(a, KeyEvent.KEYCODE_HEADSETHOOK));
        assertEquals("STOP", a.startStopButton.getText().toString());
        // Advances the clock by 2000 ms, so the lap taken next reads 00:02.00.
        idle(2_000);
        assertTrue(press(a, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("Lap 1: 00:02.00", row(a.listView, 0));
        assertTrue(press(a, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("RESUME", a.startStopButton.getText().toString());
        // Volume down while the stopwatch is stopped acts as reset.
        assertTrue(press(a, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals("START", a.startStopButton.getText().toString());
        // Four presses have run up to here (start, lap, stop, reset), and three tones were
        // recorded.
        assertEquals(3, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(press(a, KeyEvent.KEYCODE_HEADSETHOOK));
        assertEquals("STOP", a.startStopButton.getText().toString());
    }

    // Volume keys off: they are left to the volume; sound off: no beeps
    @Test
    public void volumeKeysAndSoundOff() {
        prefs.edit().putBoolean("volumeKeys", false).commit();
        MainActivity a = startApp();
        // Calls onKeyDown directly. A false result means the key is not consumed and goes on to
        // the system volume.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals("START", a.startStopButton.getText().toString());
        press(a, KeyEvent.KEYCODE_HEADSETHOOK);
        assertEquals("STOP", a.startStopButton.getText().toString());
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
    }
}
