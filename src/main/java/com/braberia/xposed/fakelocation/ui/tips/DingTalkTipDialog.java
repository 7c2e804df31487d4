/*
 * Tip dialog for DingTalk whose message highlights two phrases, stored under its own preference
 * key.
 */
package com.braberia.xposed.fakelocation.ui.tips;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;

/**
 * {@link TipDialog} with usage hints for DingTalk
 */
public class DingTalkTipDialog extends TipDialog {
  DingTalkTipDialog(Context context) {
    super(context);
  }

  @Override
  protected String getPrefKey() {
    return "07E0";
  }

  @Override
  protected String getTitle() {
    return "钉钉";
  }

  @Override
  protected CharSequence getMessage() {
    SpannableString text = new SpannableString("右上角使用模板-当前基站信息可快速填写基站数据。");
    // End indices are exclusive, so 5–7 covers characters 5 and 6 and 8–14 covers characters 8 to
    // 13, leaving the hyphen at 7 unmarked. 0xfff5f5f5 is an opaque light grey.
    text.setSpan(new BackgroundColorSpan(0xfff5f5f5), 5, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    text.setSpan(new BackgroundColorSpan(0xfff5f5f5), 8, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    return text;
  }
}
