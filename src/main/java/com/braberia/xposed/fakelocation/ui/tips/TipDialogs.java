/*
 * Static entry points that build the matching TipDialog and show it.
 */
package com.braberia.xposed.fakelocation.ui.tips;

import android.content.Context;

/**
 * Entry point class to display different tips dialogs
 */
public class TipDialogs {
  public static void showWechatCompatTip(Context context) {
    new WechatCompatTipDialog(context).show();
  }

  public static void showTipFor(Context context, String title) {
    TipDialog tipDialog = null;

    // The Play Services check uses contains, so any title containing that package name matches.
    // DingTalk needs an exact match, and any other title shows nothing.
    if (title.contains("com.google.android.gms")) {
      tipDialog = new GmsTipDialog(context);

    } else if (title.equals("com.alibaba.android.rimet")) {
      tipDialog = new DingTalkTipDialog(context);
    }

    if (tipDialog != null) {
      tipDialog.show();
    }
  }

  public static void showOverlayTip(Context context) {
    new OverlayTipDialog(context).show();
  }
}
