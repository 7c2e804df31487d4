/*
 * Tip dialog about overlay usage. Its title and message both come from string resources through
 * the context kept by TipDialog, and its own preference key holds the "never show again" choice.
 */
package com.braberia.xposed.fakelocation.ui.tips;

import android.content.Context;

import com.braberia.xposed.fakelocation.R;

/**
 * {@link TipDialog} informing about overlay usage
 */
public class OverlayTipDialog extends TipDialog {
  OverlayTipDialog(Context context) {
    super(context);
  }

  @Override
  protected String getPrefKey() {
    return "372E";
  }

  @Override
  protected String getTitle() {
    return getContext().getString(R.string.tips_title_overlay_usage);
  }

  @Override
  protected CharSequence getMessage() {
    return getContext().getString(R.string.tips_message_overlay_usage);
  }
}
