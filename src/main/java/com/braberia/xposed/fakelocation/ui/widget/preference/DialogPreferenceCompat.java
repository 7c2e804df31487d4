/*
 * Replaces the dialog of a DialogPreference with an AppCompat AlertDialog in the app's dialog
 * style, and keeps the framework's bookkeeping in step through reflection. showDialog builds and
 * shows the dialog, stores it in DialogPreference's private mDialog, and registers with the
 * PreferenceManager's hidden activity-destroy listener. Button clicks only record which button was
 * pressed. onDismiss then unregisters, clears mDialog and calls onDialogClosed with true only for
 * the positive button. Subclasses opt into a visible soft keyboard by overriding
 * shouldAdjustSoftInput.
 */
package com.braberia.xposed.fakelocation.ui.widget.preference;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.braberia.xposed.fakelocation.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DialogPreferenceCompat extends DialogPreference implements
		Dialog.OnClickListener, Dialog.OnDismissListener {
	/**
	 * Holds the last DialogInterface button constant. showDialog resets it to BUTTON_NEGATIVE, so
	 * a dismiss by back key or outside touch reads as a cancel.
	 */
	private int clickedButton;

	public DialogPreferenceCompat(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public DialogPreferenceCompat(Context context, AttributeSet attributeSet,
			int defaultStyle) {
		super(context, attributeSet, defaultStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public DialogPreferenceCompat(Context context, AttributeSet attr,
			int defaultStyle, int defaultRes) {
		super(context, attr, defaultStyle, defaultRes);
	}

	/**
	 * If the field cannot be found or set, the error is printed and mDialog keeps its old value.
	 */
	private void setDialogField(Dialog dialog) {
		try {
			Field field = DialogPreference.class.getDeclaredField("mDialog");
			field.setAccessible(true);
            field.set(this, dialog);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Registers this preference so the PreferenceManager calls its onActivityDestroy. The method
	 * is hidden, so it is called by reflection, and a failure is only printed.
	 */
	private void registerActivityDestroyListener() {
		final PreferenceManager preferenceManager = getPreferenceManager();
		try {
			Method method = PreferenceManager.class
					.getDeclaredMethod("registerOnActivityDestroyListener", PreferenceManager.OnActivityDestroyListener.class);
			method.setAccessible(true);
			method.invoke(preferenceManager, this);
		} catch (Exception ex) {
			 ex.printStackTrace();
		}
	}

	/**
	 * With SOFT_INPUT_STATE_ALWAYS_VISIBLE, the keyboard is shown whenever the dialog window gets
	 * focus.
	 */
	private void adjustSoftInput(Dialog dialog) {
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	private void unregisterActivityDestroyListener() {
		final PreferenceManager preferenceManager = getPreferenceManager();
		try {
			Method method = PreferenceManager.class
					.getDeclaredMethod("unregisterOnActivityDestroyListener", PreferenceManager.OnActivityDestroyListener.class);
			method.setAccessible(true);
			method.invoke(preferenceManager, this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The default leaves the keyboard state to the window; EditTextPreferenceCompat returns true.
	 */
	protected boolean shouldAdjustSoftInput() {
		return false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only records the button; closing is handled in onDismiss, which also runs after a button
		// closes the dialog.
		clickedButton = which;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		unregisterActivityDestroyListener();
		// mDialog is cleared before onDialogClosed runs, so a later showDialog starts without a
		// stale dialog.
		setDialogField(null);

		onDialogClosed(clickedButton == DialogInterface.BUTTON_POSITIVE);
	}

	@Override
	protected void showDialog(Bundle state) {
		Context context = getContext();
		// Resets the result on every opening, so a click from an earlier dialog cannot leak into
		// this one.
		clickedButton = DialogInterface.BUTTON_NEGATIVE;

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				context, R.style.AppTheme_AlertDialogStyle)
				.setTitle(getDialogTitle())
				.setIcon(getDialogIcon())
				.setPositiveButton(getPositiveButtonText(), this)
				.setNegativeButton(getNegativeButtonText(), this);

		// The view is bound before the dialog exists and before mDialog is set, so code run during
		// binding sees no dialog. With no view, the plain dialog message is shown instead.
		final View contentView = onCreateDialogView();
		if (contentView != null) {
			onBindDialogView(contentView);
			builder.setView(contentView);
		} else {
			builder.setMessage(getDialogMessage());
		}

		// Each registration here is paired with the unregistration in onDismiss.
		registerActivityDestroyListener();

		Dialog dialog = builder.create();
		setDialogField(dialog);
		if (state != null) {
			// Applies saved dialog state before show so the dialog reopens as it was left.
			dialog.onRestoreInstanceState(state);
		}
		if (shouldAdjustSoftInput()) {
			adjustSoftInput(dialog);
		}

		// This listener drives unregistering and onDialogClosed; without it the dismiss would
		// never reach onDialogClosed.
		dialog.setOnDismissListener(this);
		dialog.show();
	}
}
