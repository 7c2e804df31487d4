package com.braberia.xposed.fakelocation.ui.validation;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * The per-keystroke callbacks are final and empty, so subclasses can hook in only through
 * validate, once per finished edit.
 */
public abstract class ValidatingTextWatcher implements TextWatcher {
    private final TextView textView;

    public ValidatingTextWatcher(TextView textView) {
        this.textView = textView;
    }

    @Override
    final public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    final public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    final public void afterTextChanged(Editable s) {
        // Always trust the textView.
        String field = this.textView.getText().toString();
        validate(textView, field);
    }

    /**
     * The validation function.
     *
     * @param textView the textView to be validated.
     * @param field    the string of the textView.
     */
    public abstract void validate(TextView textView, String field);
}
