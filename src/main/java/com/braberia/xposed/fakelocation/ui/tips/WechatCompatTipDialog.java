/*
 * Tip dialog announcing that WeChat compat mode is on. It passes showCheckbox false, so it is
 * shown on every call and never reads or writes its preference key.
 */
package com.braberia.xposed.fakelocation.ui.tips;

import android.content.Context;

/**
 * {@link TipDialog} informing that Wechat compat mode is enabled
 */
public class WechatCompatTipDialog extends TipDialog {
  WechatCompatTipDialog(Context context) {
    super(context, false, false);
  }

  @Override
  protected String getPrefKey() {
    return "";
  }

  @Override
  protected String getTitle() {
    return "微信兼容模式";
  }

  @Override
  protected CharSequence getMessage() {
    return "当前已开启微信兼容模式，微信相关的钩子已被停用。";
  }
}
