/*
 * A time preference for whole numbers that must be at least the minValue attribute and a multiple
 * of 100. Validation runs only when minValue is set. In that case afterTextChanged shows an error
 * under the field and enables or disables the OK button through the parent's private dialog field.
 * Without minValue, no watcher is attached and any text can be saved. The summary puts the stored
 * number into a string resource, or minValue when the stored value is zero, unparseable or below
 * the minimum.
 */
package com.braberia.xposed.fakelocation.ui.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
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

public class TimeEditTextPreference extends EditTextPreferenceCompat implements
		TextWatcher {
	private String lessThanMinMessage;
	private int defaultTextColor = 0;
	private String notMultipleMessage;
	private int minValue;
	private boolean enabledState;
	/**
	 * A separate copy of the context, used here for the message and summary strings.
	 */
	private Context context;

	public TimeEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		// -1 means no minimum and is also the value when the attribute is missing; it must be set
		// before readAttributes runs.
		minValue = -1;
		enabledState = true;
		// Must be assigned before readAttributes, which uses it to load the messages.
		this.context = context;
		readAttributes(attrs);
	}

	public static int toHalfAlphaColor(int color) {
		return Color.argb(127, Color.red(color), Color.green(color),
				Color.blue(color));
	}

	@Override
	public void afterTextChanged(Editable s) {
		String value = s.toString();
		boolean valid = false;

		if (TextUtils.isEmpty(value)) {
			// Empty text, non-integer text and values below minValue all show lessThanMinMessage.
			// With minValue 1000, "900" shows that message, "1050" shows notMultipleMessage and
			// "1100" is valid.
			setError(lessThanMinMessage);
		} else {
			try {
				int intValue = Integer.parseInt(value);
				if (intValue >= minValue) {
					if (intValue % 100 != 0) {
						setError(notMultipleMessage);
					} else {
						setError(null);
						valid = true;
					}
				} else {
					setError(lessThanMinMessage);
				}
			} catch (NumberFormatException ex) {
				setError(lessThanMinMessage);
			}
		}
		setOkButtonEnabled(valid);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public CharSequence getSummary() {
		return formatSummary(getText());
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Enabling is skipped when the button is already enabled, but disabling is always applied.
	 * While mDialog is still null, the call throws and the error is only printed.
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
				// On KitKat and earlier, the button's own color is captured once so it can be
				// restored after dimming to half alpha.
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

	private void readAttributes(AttributeSet attrs) {
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				R.styleable.TimeEditTextPreference, 0, 0);
		if (ta.hasValue(R.styleable.TimeEditTextPreference_minValue)) {
			minValue = ta.getInt(R.styleable.TimeEditTextPreference_minValue, -1);
		}
		ta.recycle();

		// The watcher and messages are set up only when a minimum is given, so without one the
		// field is never checked.
		if (minValue != -1) {
			EditText editText = getEditText();
			editText.addTextChangedListener(this);

			// The minimum is put into the message so the error names the limit.
			lessThanMinMessage = context.getString(R.string.widget_preference_time_edit_less_than_min, minValue);
			notMultipleMessage = context.getString(R.string.widget_preference_time_edit_should_mod_100);
		}
	}

	public String formatSummary(String text) {
		int intValue = 0;
		// Empty or non-integer text counts as 0.
		if (!TextUtils.isEmpty(text)) {
			try {
				intValue = Integer.parseInt(text);
			} catch (NumberFormatException e) {
			}
		}

		// With no minimum, the stored value (or 0) is shown. Otherwise, with minValue 1000, a
		// stored "500" or "0" shows 1000 and a stored "2000" shows 2000.
		if (minValue == -1 || (minValue != -1 && intValue != 0 && intValue >= minValue)) {
			return context.getString(R.string.widget_preference_time_edit_summary, intValue);
		}

		return context.getString(R.string.widget_preference_time_edit_summary, minValue);
	}
}
