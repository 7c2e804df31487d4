/*
 * Tip dialog for Google Play Services, titled with its package name and showing a message from
 * string resources. Its "never show again" state is kept under its own key.
 */
package com.braberia.xposed.fakelocation.ui.tips;

import android.content.Context;

import com.braberia.xposed.fakelocation.R;

/**
 * {@link TipDialog} for Google Play Services
 */
public class GmsTipDialog extends TipDialog {
  GmsTipDialog(Context context) {
    super(context);
  }

  @Override
  protected String getPrefKey() {
    return "1FA6";
  }

  @Override
  protected String getTitle() {
    return "com.google.android.gms";
  }

  @Override
  protected CharSequence getMessage() {
    return getContext().getString(R.string.tips_message_gms);
  }
}
