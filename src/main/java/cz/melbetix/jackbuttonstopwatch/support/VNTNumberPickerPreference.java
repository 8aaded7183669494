/*
 * Provides a settings entry that opens a dialog holding a NumberPicker and persists the chosen
 * integer. The constructor reads the bounds and wrapping from XML attributes. onSetInitialValue
 * loads the stored or default value into selectedValue, the dialog is rebuilt from that value each
 * time it opens, and onDialogClosed saves the picker's value when the user confirms. The summary
 * line shows the current number.
 */
package cz.melbetix.jackbuttonstopwatch.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cz.melbetix.jackbuttonstopwatch.R;

public class VNTNumberPickerPreference extends DialogPreference {
    private static final boolean WRAP_SELECTOR_WHEEL = false;
    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 100;

    private final boolean wrapSelectorWheel;
    private final int minValue;
    private final int maxValue;
    private String[] values;

    private NumberPicker numberPicker;
    private int selectedValue;

    public VNTNumberPickerPreference(Context context, AttributeSet attributes) {
        super(context, attributes);

        // Initiates the class with the arguments from Preference XML.
        TypedArray typedAttributes = context.obtainStyledAttributes(attributes, R.styleable.vnt_NumberPickerPreference);
        minValue = typedAttributes.getInt(R.styleable.vnt_NumberPickerPreference_vnt_minValue, MIN_VALUE);
        maxValue = typedAttributes.getInt(R.styleable.vnt_NumberPickerPreference_vnt_maxValue, MAX_VALUE);
        wrapSelectorWheel = typedAttributes.getBoolean(R.styleable.vnt_NumberPickerPreference_vnt_wrapSelectorWheel, WRAP_SELECTOR_WHEEL);

        // A TypedArray must be handed back after reading; all needed values are already copied
        // into fields.
        typedAttributes.recycle();
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // A default that is not an Integer, including none at all, falls back to minValue. This
        // can differ from the MIN_VALUE used by onGetDefaultValue.
        int intDefaultValue = minValue;

        if (defaultValue instanceof  Integer) {
            intDefaultValue = (Integer) defaultValue;
        }

        if (restorePersistedValue) {
            // When restoring, the stored int wins; the default applies only if nothing has been
            // persisted yet.
            selectedValue = this.getPersistedInt(intDefaultValue);
        } else {
            selectedValue = intDefaultValue;
        }

        updateSummary();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray attributes, int index) {
        // Reads the XML default value as an integer and uses 0 when it is absent.
        return attributes.getInteger(index, MIN_VALUE);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // A new picker is built each time the dialog opens. It therefore starts from selectedValue
        // and never shows a value left over from an earlier cancelled dialog.
        numberPicker = new NumberPicker(getContext());
        numberPicker.setMinValue(minValue);
        numberPicker.setMaxValue(maxValue);
        numberPicker.setValue(selectedValue);
        numberPicker.setWrapSelectorWheel(wrapSelectorWheel);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // bringing up the keyboard.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Labels replace the numbers shown. NumberPicker needs at least maxValue - minValue + 1 of
        // them, for example 101 for the default 0 to 100 range.
        if (values != null && values.length > 0) {
            numberPicker.setDisplayedValues(values);
        }

        numberPicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(numberPicker);

        builder.setView(linearLayout);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Cancelling leaves selectedValue untouched. A listener that returns false from
        // callChangeListener also rejects the new value.
        if (positiveResult && numberPicker != null) {
            int value = numberPicker.getValue();

            if (callChangeListener(value)) {
                selectedValue = value;

                updateSummary();
                persistInt(selectedValue);
            }
        }
    }

    private void updateSummary() {
        setSummary(String.valueOf(selectedValue));
    }

    /**
     * Stores the value directly, without calling the change listener or refreshing the summary.
     */
    public void setValue(int value) {
        selectedValue = value;
        persistInt(selectedValue);
    }

    public int getValue() {
        return selectedValue;
    }

    /**
     * Labels are applied in onPrepareDialogBuilder, so they only take effect for dialogs opened
     * after this call.
     */
    public void setFieldOfValues(String[] values) {
        this.values = values;
    }
}
