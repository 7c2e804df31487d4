/*
 * Base for tip dialogs: subclasses supply a preference key, a title and a message, and show()
 * builds an AlertDialog from them. When the checkbox is enabled, the dialog is skipped if the
 * boolean stored under the key is true. The checkbox state is written back only when the positive
 * button is pressed, and dontShowAgain carries that state from the checkbox listener to the button
 * handler.
 */
package com.braberia.xposed.fakelocation.ui.tips;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.util.PrefsStore;

/**
 * Base class to display dialogs with tips (and an optional "Never show again" checkbox)
 */
public abstract class TipDialog {
  /**
   * Starts false and is not read from prefs, so a new dialog's checkbox opens unchecked whatever
   * defaultChecked is.
   */
  protected boolean dontShowAgain = false;
  protected final SharedPreferences prefs;
  protected final boolean showCheckbox;
  /**
   * Used only as the fallback in shouldShow when nothing is stored under the key; it does not set
   * the checkbox.
   */
  protected final boolean defaultChecked;
  private Context context;

  public TipDialog(Context context) {
    // Default: the checkbox is shown, and with no stored value the dialog appears.
    this(context, true, false);
  }

  public TipDialog(Context context, boolean showCheckbox, boolean defaultChecked) {
    this.context = context;
    this.prefs = PrefsStore.getTipsPrefs(this.context);

    this.showCheckbox = showCheckbox;
    this.defaultChecked = defaultChecked;
  }

  private int dpToPx(int dp) {
    Resources r = context.getResources();
    // Adding 0.5 before the cast rounds to the nearest pixel: at density 1.33, 16 dp gives 21.28 +
    // 0.5 = 21.78, which casts to 21.
    return (int) (r.getDisplayMetrics().density * dp + 0.5f);
  }

  private void saveCheckState(boolean value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(getPrefKey(), value);
    // apply() writes to disk asynchronously but updates the in-memory value at once, so a later
    // shouldShow sees the new value.
    editor.apply();
  }

  private boolean shouldShow() {
    // Without a checkbox the dialog always shows. With one, it shows until true is stored; an
    // unset key falls back to defaultChecked, so defaultChecked true hides a dialog that was never
    // saved.
    return !hasCheckbox() || !prefs.getBoolean(getPrefKey(), isDefaultChecked());
  }

  private boolean hasCheckbox() {
    return showCheckbox;
  }

  private boolean isDefaultChecked() {
    return defaultChecked;
  }

  protected abstract String getPrefKey();

  protected abstract String getTitle();

  protected abstract CharSequence getMessage();

  public void show() {
    if (shouldShow()) {

      LinearLayout layout = null;

      if (hasCheckbox()) {
        // Create checkbox to do not show again
        layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(0, dpToPx(16), 0, 0);
        layout.setLayoutParams(params);
        layout.setPadding(dpToPx(16), 0, 0, 0);
        layout.setOrientation(LinearLayout.VERTICAL);

        final CheckBox checkBox = new CheckBox(context);
        checkBox.setLayoutParams(
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        );
        checkBox.setText(R.string.tips_check_never_show_again);
        checkBox.setChecked(dontShowAgain);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            dontShowAgain = checked;
          }
        });
        layout.addView(checkBox);
      }

      android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.AppTheme_AlertDialogStyle)
          .setTitle(getTitle())
          .setMessage(getMessage())
          .setPositiveButton(getPositiveText(),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  if (hasCheckbox()) {
                    // Saved only on the positive button; dismissing the dialog any other way
                    // leaves the stored value unchanged.
                    saveCheckState(dontShowAgain);
                  }
                }
              });

      if (hasCheckbox()) {
        // layout is non-null exactly when hasCheckbox() is true, so the null from the no-checkbox
        // path never reaches setView.
        builder.setView(layout);
      }

      builder.show();
    }
  }

  protected Context getContext() {
    return context;
  }

  protected String getPositiveText() {
    return context.getString(R.string.tips_positive_text);
  }
}
