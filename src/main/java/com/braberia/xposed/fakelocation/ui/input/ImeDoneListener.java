package com.braberia.xposed.fakelocation.ui.input;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.braberia.xposed.fakelocation.util.DialogHelper;

/**
 * Listener that moves the focus to the given field on the "Next" editor action and opens the keyboard for it
 */
public class ImeDoneListener implements TextView.OnEditorActionListener {
  private final AppCompatEditText editText;
  private final Context context;

  public ImeDoneListener(AppCompatEditText editText, Context context) {
    this.editText = editText;
    this.context = context;
  }

  /**
   * Consumes every Next action even when focus cannot move, so the default Next handling never
   * runs. Other actions pass through unhandled.
   */
  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    boolean handled = false;
    if (actionId == EditorInfo.IME_ACTION_NEXT) {
      // The keyboard is shown only if the field actually took focus.
      if (editText.requestFocus()) {
        DialogHelper.showKeyboard(context, editText);
      }

      handled = true;
    }

    return handled;
  }
}
