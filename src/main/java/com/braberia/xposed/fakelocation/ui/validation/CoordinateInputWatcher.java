/*
 * Checks a latitude or longitude field on every text change, through the afterTextChanged hook of
 * ValidatingTextWatcher, and shows or clears an error on the surrounding TextInputLayout.
 */
package com.braberia.xposed.fakelocation.ui.validation;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.util.RandomLocationGenerator;

public class CoordinateInputWatcher extends ValidatingTextWatcher {
    private final TextInputLayout inputLayout;
    private final int coordinateType;
    private Context context;

    public CoordinateInputWatcher(Context context, TextInputLayout inputLayout, TextView textView, int coordinateType) {
        super(textView);
        this.coordinateType = coordinateType;
        this.inputLayout = inputLayout;
        this.context = context;
    }

    @Override
    public void validate(TextView textView, String field) {
        // Type 1 is latitude, anything else is longitude
        String errorMsg = coordinateType == 1 ?
                context.getString(R.string.per_app_latitude_error) : context.getString(R.string.per_app_longitude_error);
        // With no layout the check is skipped entirely, so a null layout means the field is never
        // flagged.
        if (inputLayout != null) {
            if (RandomLocationGenerator.isValidCoordinate(field, coordinateType)) {
                // Passing null removes any earlier error, so correcting the text hides the message
                // at once.
                inputLayout.setError(null);
            } else {
                inputLayout.setError(errorMsg);
            }
        }
    }
}
