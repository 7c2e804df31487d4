/*
 * An edit-text preference that accepts either one non-negative decimal number or a comma-separated
 * list of them. The constructor registers the preference as a watcher on its input field. Each
 * text change checks the pattern, sets or clears the error on the input layout, and passes the
 * result to a toggle for the dialog's OK button. Empty text counts as valid, and the summary then
 * shows a default string.
 */
package com.braberia.xposed.fakelocation.widget.preference;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.preference.DialogPreference;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;

import com.braberia.xposed.fakelocation.R;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class CustomArrayEditTextPreference extends EditTextPreferenceCompat implements TextWatcher {

    private Context context;
    private int buttonTextColor = 0;
    /**
     * Anchored by ^ and $, so find() must match the whole text. Items are joined by commas with no
     * spaces: "1.5,2" matches, while "1.,2" and "1,2," do not.
     */
    Pattern numberPattern = Pattern.compile("^((\\d+(\\.\\d+)?)|((\\d+(\\.\\d+)?,)+(\\d+(\\.\\d+)?)))$");
    /**
     * Mirrors the last state applied to the OK button. It starts true, so valid text typed before
     * any invalid text never touches the dialog.
     */
    private boolean valid = true;

    public CustomArrayEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addTextWatcher();
    }
    /**
     * Keeps the RGB channels and sets alpha to 127 of 255, about half opacity.
     */
    public static int dimColor(int color) {
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);
        return Color.argb(127, r, g, b);
    }


    /**
     * Enabling while already valid returns early. Disabling always reaches the dialog again.
     */
    private void setOkButtonEnabled(boolean enabled) {
        if (enabled) {
            if (valid) {
                return;
            } else {
                valid = true;
            }
        } else {
            valid = false;
        }
        try {
            // Reads the private mDialog field of DialogPreference by reflection. Any failure is
            // caught and printed, leaving the button as it was even though valid has already
            // changed.
            Field dialogDiled = DialogPreference.class.getDeclaredField("mDialog");
            dialogDiled.setAccessible(true);
            AlertDialog dialog = (AlertDialog) dialogDiled.get(this);
            Button okButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            if (okButton != null) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    // Saves the original colour once, on the first call, so it can be restored
                    // after dimming.
                    if (buttonTextColor == 0) {
                        buttonTextColor = okButton.getCurrentTextColor();
                    }
                }
                okButton.setEnabled(enabled);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) { // on API 19 and below, dim the text color manually when disabled
                    if (!enabled) {
                        okButton.setTextColor(dimColor(buttonTextColor));
                    } else {
                        okButton.setTextColor(buttonTextColor);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showError(String error) {
        TextInputLayout textInputLayout = getInputLayout();
        if (textInputLayout != null) {
            textInputLayout.setError(error);
        }
    }

    private void addTextWatcher() {
        getInputField().addTextChangedListener(this);
    }

    public String getValueOrDefault(String value) {
        if (TextUtils.isEmpty(value)) {
            return context.getString(R.string.widget_preference_array_edit_default);
        }
        return value;
    }

    @Override
    public CharSequence getSummary() {
        return getValueOrDefault(getStoredText());
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean result = true;
        String mayBeString = s.toString();
        // Empty input clears the error and keeps the result true.
        if (TextUtils.isEmpty(mayBeString)) {
            showError(null);
        } else if (numberPattern.matcher(mayBeString).find()) {
            showError(null);
        } else {
            result=false;
            showError(context.getString(R.string.widget_preference_array_edit_format_error));
        }
        setOkButtonEnabled(result);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
