/*
 * An edit-text preference whose dialog accepts either nothing or a comma-separated list of
 * non-negative decimal numbers. Each edit runs onTextChanged, which matches the text against
 * numberListPattern. It then shows or clears the error under the field and enables or disables the
 * dialog's OK button, which it reaches through the parent's private dialog field. The summary
 * shows the stored text, or a resource default when that text is empty.
 */
package com.braberia.xposed.fakelocation.ui.widget.preference;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.preference.DialogPreference;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import com.braberia.xposed.fakelocation.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArrayEditTextPreference extends EditTextPreferenceCompat implements TextWatcher {
	private String formatErrorMessage;
	Pattern numberListPattern;
	private int defaultTextColor = 0;
	private String defaultText;
	private boolean enabledState;

	public ArrayEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		numberListPattern = Pattern
				.compile("^((\\d+(\\.\\d+)?)|((\\d+(\\.\\d+)?,)+(\\d+(\\.\\d+)?)))$");
		// Starts true to match the OK button, which is enabled when the dialog is built, so a
		// valid first check leaves the button alone.
		enabledState = true;
		initMessages(context);
	}

	/**
	 * Keeps the red, green and blue parts and sets alpha to 127, about half, for the dimmed OK
	 * button on KitKat and earlier.
	 */
	public static int toHalfAlphaColor(int color) {
		return Color.argb(127, Color.red(color), Color.green(color),
				Color.blue(color));
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public CharSequence getSummary() {
		return valueOrDefault(getText());
	}

	private void initMessages(Context context) {
		EditText editText = getEditText();
		// The EditText already exists here because the super constructor creates it, so the
		// watcher stays on it across dialog openings.
		editText.addTextChangedListener(this);

		formatErrorMessage = context.getString(R.string.widget_preference_array_edit_format_error);
		defaultText = context.getString(R.string.widget_preference_array_edit_default);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String text = s.toString();
		boolean valid = true;

		// Empty text counts as valid: OK stays enabled and an empty value can be saved, which
		// getSummary then shows as defaultText.
		if (TextUtils.isEmpty(text)) {
			setError(null);
		} else {
			Matcher matcher = numberListPattern.matcher(text);

			if (matcher.find()) {
				setError(null);
			} else {
				setError(formatErrorMessage);
				valid = false;
			}
		}

		setOkButtonEnabled(valid);
	}

	/**
	 * Enabling is skipped when already enabled, but disabling is always applied. mDialog is null
	 * until showDialog stores it, so a disable during binding throws here and is only printed; the
	 * check runs again once the dialog shows.
	 */
	private void setOkButtonEnabled(boolean enable) {
		if (enable) {
			if (enabledState) {
				return;
			}

			enabledState = true;
		} else {
			enabledState = false;
		}

		try {
			Field field = DialogPreference.class.getDeclaredField("mDialog");
			field.setAccessible(true);

			AlertDialog alertDialog = (AlertDialog) field
					.get(this);
			Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

			if (button != null) {
				// The button's own color is captured once, before the first dimming, so enabling
				// can restore it; 0 marks it as not yet captured.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT
						&& defaultTextColor == 0) {
					defaultTextColor = button.getCurrentTextColor();
				}

				button.setEnabled(enable);

				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
					if (!enable) {
						button.setTextColor(toHalfAlphaColor(defaultTextColor));
					} else {
						button.setTextColor(defaultTextColor);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Null and "" both give defaultText; any other text is returned unchanged.
	 */
	public String valueOrDefault(String text) {
		return TextUtils.isEmpty(text) ? defaultText : text;
	}
}
