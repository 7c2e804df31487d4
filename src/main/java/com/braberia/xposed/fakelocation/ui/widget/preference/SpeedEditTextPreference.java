/*
 * A speed preference whose dialog accepts any text Float.parseFloat takes, and whose summary shows
 * the value in both km/h and m/s. The unit of the stored number comes from the speedUnit attribute
 * and only changes how the summary is worded; the stored string is never converted. After each
 * edit, afterTextChanged sets an empty or format error under the field. It also enables or
 * disables the OK button through the parent's private dialog field; only a change in validity
 * touches the button.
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
import java.util.Locale;

public class SpeedEditTextPreference extends EditTextPreferenceCompat implements
		TextWatcher {
	private String emptyErrorMessage;
	private String formatErrorMessage;
	// 0: value in km/h, 1: value in m/s
	private int unitMode = 0;
	private int defaultTextColor = 0;
	/**
	 * Starts true to match the OK button, which is enabled when the dialog is built.
	 */
	private boolean enabledState;

	public SpeedEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		enabledState = true;
		// Reads the unit and attaches the watcher to the field super already created.
		readAttributes(context, attrs);
	}

	/**
	 * For example, 36 km/h gives 36000 / 3600 = 10 m/s.
	 */
	private static float kmhToMs(float kmh) {
		return ((kmh * 1000) / 3600);
	}

	public static int toHalfAlphaColor(int color) {
		return Color.argb(127, Color.red(color), Color.green(color),
				Color.blue(color));
	}

	/**
	 * For example, 10 m/s gives 36000 / 1000 = 36 km/h.
	 */
	private static float msToKmh(float ms) {
		return ((ms * 3600) / 1000);
	}

	public String formatSpeed(String text) {
		// Empty or unparseable text is shown as 0.00 instead of failing.
		float speed = 0;
		if (!TextUtils.isEmpty(text)) {
			try {
				speed = Float.parseFloat(text);
			} catch (NumberFormatException ex) {
			}
		}

		switch (unitMode) {
		case 0:
			// Locale.US keeps a dot as the decimal mark on any device. For example, "36" with
			// unitMode 0 gives "36.00 km/h (10.00 m/s)".
			return String.format(Locale.US, "%.2f", speed) + " km/h ("
					+ String.format(Locale.US, "%.2f", kmhToMs(speed))
					+ " m/s)";
		case 1:
			return String.format(Locale.US, "%.2f", speed) + " m/s ("
					+ String.format(Locale.US, "%.2f", msToKmh(speed))
					+ " km/h)";
		default:
			break;
		}

		// Any unitMode other than 0 or 1 shows the raw text unformatted.
		return text;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		boolean valid = false;
		String text = editable.toString();

		// Empty text shows its own message and disables OK.
		if (TextUtils.isEmpty(text)) {
			setError(emptyErrorMessage);
		} else {
			try {
				// Float.parseFloat also accepts negative values, surrounding whitespace and forms
				// such as "1e3" or "NaN", so all of these pass.
				Float.parseFloat(text);
				setError(null);
				valid = true;
			} catch (NumberFormatException ex) {
				setError(formatErrorMessage);
			}
		}
		setOkButtonEnabled(valid);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				R.styleable.SpeedEditTextPreference, 0, 0);
		if (ta.hasValue(R.styleable.SpeedEditTextPreference_speedUnit)) {
			// Without the attribute, unitMode stays 0 (km/h).
			unitMode = ta.getInt(R.styleable.SpeedEditTextPreference_speedUnit, 0);
		}
		ta.recycle();

		// The watcher is attached to the EditText that the super constructor created, so every
		// edit is checked.
		EditText editText = getEditText();
		editText.addTextChangedListener(this);

		emptyErrorMessage = context.getString(R.string.widget_preference_speed_edit_error_empty);
		formatErrorMessage = context.getString(R.string.widget_preference_speed_edit_error_format);
	}

	@Override
	public CharSequence getSummary() {
		return formatSpeed(getText());
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Enabling is skipped when the button is already enabled, but disabling is always applied.
	 * Before the dialog exists, mDialog is null; the call then throws, and the error is only
	 * printed.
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
				// On KitKat and earlier, the button is also dimmed by halving its text alpha. Its
				// own color is captured once, on first use, so enabling can restore it.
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
}
