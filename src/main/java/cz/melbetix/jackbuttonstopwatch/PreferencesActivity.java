/*
 * Shows the app's settings screen as a preference fragment inside a support-library activity,
 * keeps each setting's summary text in step with its stored value, and applies dark mode. The
 * activity reads from its launching intent how many stopwatches are running and keeps that count
 * in a static field, which the fragment checks when the stopwatch-count setting changes. While the
 * fragment is resumed it listens to the shared preferences. Every change refreshes all summaries,
 * then sets the night mode and recreates the activity, which builds the fragment and its theme
 * again.
 */
package cz.melbetix.jackbuttonstopwatch;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.widget.Toast;

import cz.melbetix.jackbuttonstopwatch.interfaces.Constants;
import cz.melbetix.jackbuttonstopwatch.support.VNTNumberPickerPreference;

public class PreferencesActivity extends AppCompatActivity {

    /**
     * Count of stopwatches reported by the launching screen. It is static so the nested fragment
     * can read it, and it stays 0 when the activity starts without extras.
     */
    static int stopwatchRunning;

    /**
     * The preferences below are looked up by key in onCreate. A key absent from the preferences
     * XML gives a null there, and the first call on it fails.
     */
    public static class MyPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

        private CheckBoxPreference showSoftKeysPref, enableSoundsPref, volumeKeysPref;
        private VNTNumberPickerPreference markingColorNumPref;
        private VNTNumberPickerPreference stopwatchNumPref;
        private VNTNumberPickerPreference fontSizePref;
        private SwitchPreference darkModePref;

        @Override
        public void onCreate(Bundle savedInstanceState) {

            // The theme must be set on the activity before super.onCreate builds anything, so it
            // is chosen from the night mode already in force, which this fragment set on its
            // previous pass.
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                getActivity().setTheme(R.style.darkThemePref);
            } else {
                getActivity().setTheme(R.style.AppTheme);
            }

            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            showSoftKeysPref = (CheckBoxPreference) getPreferenceScreen().findPreference("showKeys");
            showSoftKeysPref.setChecked(showSoftKeysPref.isChecked());

            enableSoundsPref = (CheckBoxPreference) getPreferenceScreen().findPreference("enableSound");
            enableSoundsPref.setChecked(enableSoundsPref.isChecked());

            volumeKeysPref = (CheckBoxPreference) getPreferenceScreen().findPreference("volumeKeys");
            volumeKeysPref.setChecked(volumeKeysPref.isChecked());

            markingColorNumPref = (VNTNumberPickerPreference) getPreferenceScreen().findPreference("markingNum");

            stopwatchNumPref = (VNTNumberPickerPreference) getPreferenceScreen().findPreference("stopwatchNum");

            fontSizePref = (VNTNumberPickerPreference) getPreferenceScreen().findPreference("fontSize");
            fontSizePref.setFieldOfValues(Constants.FONT_SIZE);

            darkModePref = (SwitchPreference) getPreferenceScreen().findPreference("darkMode");
            darkModePref.setChecked(darkModePref.isChecked());

            //set night mode according to darkModePref
            if (darkModePref.isChecked()) {
                // Applies the stored dark mode choice at startup, so the night mode matches the
                // switch before any change is made on this screen.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

            // set Summary texts
            showSoftKeys();
            // Only these summaries are filled in; the sound checkbox and the dark mode switch get
            // no summary from this code.
            volumeKeys();
            setMarkingColorNum();
            setStopwatchNum();
            setFontSize();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Set up a listener whenever a key changes
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            // Unregister the listener while paused
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The changed key is ignored: every summary is rebuilt on each change, and setTheme
            // always recreates the activity, so changing any setting, not only dark mode, rebuilds
            // the screen.
            showSoftKeys();
            volumeKeys();
            setMarkingColorNum();
            setStopwatchNum();
            setFontSize();
            setTheme();
        }

        private void showSoftKeys() {
            if (showSoftKeysPref.isChecked())
                showSoftKeysPref.setSummary(R.string.soft_keys_on_sum);
            else showSoftKeysPref.setSummary(R.string.soft_keys_off_sum);
        }

        private void volumeKeys() {
            if (volumeKeysPref.isChecked())
                volumeKeysPref.setSummary(R.string.volume_keys_on_sum);
            else volumeKeysPref.setSummary(R.string.volume_keys_off_sum);
        }

        private void setFontSize() {
            // The picker value v is shown as v * 10 + 40 percent, so 0 reads "40 %" and 6 reads
            // "100 %".
            fontSizePref.setSummary(getString(R.string.text_size_sum) + " " + (fontSizePref.getValue() * 10 + 40) + " %");
        }

        private void setMarkingColorNum() {
            markingColorNumPref.setSummary(getString(R.string.marking_color_sum) + " " + markingColorNumPref.getValue());
        }

        private void setStopwatchNum() {
            // Refuses a count below the number of running stopwatches: with 3 running and 2
            // chosen, a toast is shown and the value is put back to 3. When no count was passed,
            // stopwatchRunning is 0 and any value passes.
            if (stopwatchNumPref.getValue() < stopwatchRunning) {
                // show toast
                Toast toast = Toast.makeText(getActivity(), getString(R.string.remove_stopwatch_toast), Toast.LENGTH_LONG);
                // On newer Android versions, text toasts return no view, so the black background
                // is applied only when one exists.
                if (toast.getView() != null) toast.getView().setBackgroundResource(R.color.black);
                toast.show();
                stopwatchNumPref.setValue(stopwatchRunning);
                stopwatchNumPref.setSummary(getString(R.string.stopwatch_sum) + " " + stopwatchNumPref.getValue());
            } else stopwatchNumPref.setSummary(getString(R.string.stopwatch_sum) + " " + stopwatchNumPref.getValue());
        }

        private void setTheme() {
            // Both branches recreate the activity; the fragment's onCreate then picks its theme
            // from the night mode just set.
            if (darkModePref.isChecked()) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                restartApp();
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                restartApp();
            }
        }

        private void restartApp() {
                // Recreating runs the activity's onCreate again, which adds a fresh fragment and
                // reads stopwatchRunning again from the same intent.
                getActivity().recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Display the fragment as the main content
        getFragmentManager().beginTransaction().replace(android.R.id.content, new MyPreferenceFragment()).commit();

        // These two calls show the up arrow in the action bar; pressing it is handled by
        // onSupportNavigateUp below.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 for a missing key, so extras without this key set the count to 0.
            stopwatchRunning = extras.getInt("stopwatchRunning");
        }
    }

    // The up arrow returns to the main screen that started this one
    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to the activity below in the task instead of starting a new one.
        finish();
        return true;
    }
}
