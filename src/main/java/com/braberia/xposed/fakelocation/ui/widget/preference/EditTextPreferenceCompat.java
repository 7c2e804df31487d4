/*
 * A text preference edited in the AppCompat dialog of DialogPreferenceCompat, with one EditText
 * kept across dialog openings. Each opening inflates a layout, fills the EditText with the stored
 * text and moves it into the layout's TextInputLayout container, where setError shows messages
 * from subclasses. On a positive close, the field's text goes through the change listener and then
 * setText. setText persists the text and notifies dependents when the empty state flips. Instance
 * state carries the text only when the preference is not persistent.
 */
package com.braberia.xposed.fakelocation.ui.widget.preference;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

import com.braberia.xposed.fakelocation.R;

public class EditTextPreferenceCompat extends DialogPreferenceCompat {
	/**
	 * Created once in the constructor and reused; it may still sit in the previous dialog's layout
	 * until onBindDialogView moves it.
	 */
	private EditText editText;
	private Context context;
	private String text;
	/**
	 * Null until a layout with the container has been bound, so setError does nothing before the
	 * first opening.
	 */
	private TextInputLayout textInputLayout;

	public EditTextPreferenceCompat(Context context) {
		this(context, null);
	}

	public EditTextPreferenceCompat(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, android.R.attr.editTextPreferenceStyle);
	}

	public EditTextPreferenceCompat(Context context, AttributeSet attributeSet,
			int defaultStyle) {
		super(context, attributeSet, defaultStyle);

		initialize(context, attributeSet, defaultStyle, 0);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public EditTextPreferenceCompat(Context context, AttributeSet attr,
			int defaultStyle, int defaultRes) {
		super(context, attr, defaultStyle, defaultRes);

		initialize(context, attr, defaultStyle, defaultRes);
	}

	private void createEditText(Context context, AttributeSet attrs) {
		// The preference's own XML attributes go to the field, so view attributes declared on the
		// preference apply to it.
		editText = new AppCompatEditText(context, attrs);
		editText.setId(android.R.id.edit);
		editText.setEnabled(true);
	}

	private void initialize(Context context, AttributeSet attrs,
			int defaultStyle, int defaultRes) {
		this.context = context;

		createEditText(context, attrs);
	}

	protected void addEditTextToLayout(View root, EditText editText) {
		ViewGroup container = root
				.findViewById(R.id.edittext_container);
		if (container != null) {
			// The cast requires the layout to use a TextInputLayout for this id. Errors are
			// enabled up front so setError can show text below the field.
			textInputLayout = ((TextInputLayout) container);
			textInputLayout.setErrorEnabled(true);

			container.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	protected boolean shouldAdjustSoftInput() {
		return true;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		// The dependency state is compared before and after the change. For example, going from ""
		// to "5" turns wasBlocking true into isBlocking false, so dependents are re-enabled.
		final boolean wasBlocking = shouldDisableDependents();

		this.text = text;
		persistString(text);

		final boolean isBlocking = shouldDisableDependents();
		if (isBlocking != wasBlocking) {
			notifyDependencyChange(isBlocking);
		}
	}

	public EditText getEditText() {
		return editText;
	}

	public void setError(String error) {
		TextInputLayout textInputLayout = getTextInputLayout();
		if (textInputLayout != null) {
			textInputLayout.setError(error);
		}
	}

	public TextInputLayout getTextInputLayout() {
		return textInputLayout;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		EditText editText = this.editText;
		// Setting the text fires any subclass watchers here, before the dialog exists.
		editText.setText(getText());

		ViewParent oldEditTextParent = editText.getParent();
		// A view can have only one parent, so the field is detached from the old dialog's layout
		// before it is added to the new one.
		if (oldEditTextParent != view) {
			if (oldEditTextParent != null) {
				((ViewGroup) oldEditTextParent).removeView(editText);
			}

			addEditTextToLayout(view, editText);
		}
	}

	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		// The watchers first ran while binding, before the dialog existed, so they run again
		// on the shown dialog to set its OK button.
		editText.setText(editText.getText());
	}

	@SuppressLint("InflateParams")
	@Override
	protected View onCreateDialogView() {
		// A null root is used because the dialog, not a parent view, supplies the layout params.
		return LayoutInflater.from(context).inflate(
				R.layout.preference_edit_text, null);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// A cancel discards the edit; the next opening refills the field from the stored text in
		// onBindDialogView.
		if (positiveResult) {
			String value = editText.getText().toString();
			// If the change listener returns false, the new value is dropped and nothing is
			// stored.
			if (callChangeListener(value)) {
				setText(value);
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray attributeSet, int index) {
		// Reads android:defaultValue as a string, which onSetInitialValue receives.
		return attributeSet.getString(index);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable parcelable) {
		// Any other Parcelable, such as the plain super state saved for a persistent preference,
		// goes to super unchanged.
		if (parcelable == null
				|| !parcelable.getClass().equals(
						EditTextPreferenceCompat.SavedState.class)) {
			super.onRestoreInstanceState(parcelable);
			return;
		}

		EditTextPreferenceCompat.SavedState myState = (EditTextPreferenceCompat.SavedState) parcelable;
		super.onRestoreInstanceState(myState.getSuperState());
		// Restoring goes through setText, so the text is persisted and dependents are updated
		// again.
		setText(myState.text);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		if (isPersistent()) {
			// No need to save instance state since it's persistent
			return superState;
		}

		final EditTextPreferenceCompat.SavedState myState = new EditTextPreferenceCompat.SavedState(
				superState);
		myState.text = getText();
		return myState;
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// When restoring, the persisted string is read with the current text as its fallback;
		// otherwise defaultValue is cast to String and may be null.
		setText(restoreValue ? getPersistedString(text) : (String) defaultValue);
	}

	@Override
	public boolean shouldDisableDependents() {
		// Null or empty text disables dependents, in addition to super's own rule.
		return TextUtils.isEmpty(text) || super.shouldDisableDependents();
	}

	/**
	 * Parcels hold the super state first and then the text, and the Parcel constructor reads them
	 * back in the same order.
	 */
	private static class SavedState extends Preference.BaseSavedState {
		public static final Creator<EditTextPreferenceCompat.SavedState> CREATOR = new Creator<EditTextPreferenceCompat.SavedState>() {
			@Override
			public EditTextPreferenceCompat.SavedState createFromParcel(
					Parcel in) {
				return new EditTextPreferenceCompat.SavedState(in);
			}

			@Override
			public EditTextPreferenceCompat.SavedState[] newArray(int size) {
				return new EditTextPreferenceCompat.SavedState[size];
			}
		};
		String text;

		public SavedState(Parcel source) {
			super(source);
			text = source.readString();
		}

		public SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);

			dest.writeString(text);
		}
	}
}
