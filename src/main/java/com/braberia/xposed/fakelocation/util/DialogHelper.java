/*
 * Builds and shows the app's dialogs and small UI helpers as static methods that take the caller's
 * Context and keep no state between calls. The help dialog picks a Markdown asset that matches the
 * device locale and falls back to English. The donation sheet is a plain Dialog pinned to the
 * bottom of the screen; each of its two entries launches DonationActivity with a numeric type and
 * then closes the sheet. The Context passed in themes the dialogs and, for donations, also starts
 * the activity.
 */
package com.braberia.xposed.fakelocation.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.markdown.MarkdownView;
import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.ui.DonationActivity;

import java.util.Arrays;
import java.util.Locale;

public class DialogHelper {
    public static int dpToPx(Context ctx, int dp) {
        // applyDimension multiplies dp by the display density and the cast truncates, so 3 dp at
        // density 1.5 gives 4.5 and returns 4; it never rounds up.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, ctx.getResources().getDisplayMetrics());
    }

    public static void showLicenseCheckDialog(final Context ctx) {
        // Both buttons only dismiss, so which one the user presses has no effect beyond closing
        // the dialog.
        new AlertDialog.Builder(ctx, R.style.AppTheme_AlertDialogStyle)
                .setTitle(R.string.main_license_check_title)
                .setMessage(R.string.main_license_check_msg)
                .setPositiveButton(R.string.main_license_check_failed_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.main_license_check_failed_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    public static void showKeyboard(Context ctx, View view) {
        final InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT makes this a non-forced request, so the system may decline to show the
        // keyboard.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showHelpDialog(final Context ctx) {
        MarkdownView helpView = new MarkdownView(ctx);
        AlertDialog helpDialog = new AlertDialog.Builder(ctx, R.style.AppTheme_AlertDialogStyle)
                .setView(helpView)
                .setPositiveButton(R.string.per_app_help_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        // The asset name comes from the default locale: language "zh" with country "CN" gives
        // help_zh_rCN.md, and an empty country gives help_zh.md.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String helpPage;
        String pre = "help_" + language;
        if (TextUtils.isEmpty(country)) {
            helpPage = pre + ".md";
        } else {
            helpPage = pre + "_r" + country + ".md";
        }

        // Fall back to the English page when no localized one is bundled in the assets.
        try {
            // list("") returns the names at the asset root, so only a top-level file with exactly
            // this name counts as a match.
            if (!Arrays.asList(ctx.getAssets().list("")).contains(helpPage)) {
                helpPage = "help_en.md";
            }
        } catch (Exception e) {
            helpPage = "help_en.md";
        }

        helpView.loadMarkdownFile(helpPage);
        helpDialog.show();
    }

    public static void showDonationDialog(final Context ctx) {
        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        // A throwaway LinearLayout with attachToRoot false lets the root's layout parameters
        // resolve against a parent without attaching the view to it.
        View rootView = layoutInflater.inflate(R.layout.dialog_donation, new LinearLayout(ctx), false);

        View donateWechat = rootView.findViewById(R.id.layout_donate_wechat);
        View donatePaypal = rootView.findViewById(R.id.layout_donate_paypal);

        final Dialog dialog = new Dialog(ctx, R.style.AppTheme_MaterialDialogSheet);
        dialog.setContentView(rootView);
        dialog.setCancelable(true);

        // getWindow can return null, and then the sheet keeps the style's default size and
        // position; otherwise it spans the full width and sits at the bottom.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }

        dialog.show();

        // One listener serves both entries and tells them apart by view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                Intent donateIntent = new Intent(ctx, DonationActivity.class);

                Bundle bundle = new Bundle();
                // The tapped entry becomes the "type" extra: 0 for the WeChat row and 2 for the
                // PayPal row. Any other id leaves the bundle empty, so no type is sent.
                switch (viewId) {
                    case R.id.layout_donate_wechat:
                        bundle.putInt("type", 0);
                        break;

                    case R.id.layout_donate_paypal:
                        bundle.putInt("type", 2);
                        break;

                    default:
                        break;
                }

                donateIntent.putExtras(bundle);
                ctx.startActivity(donateIntent);

                // Dismissing after startActivity closes the sheet whichever entry was tapped.
                dialog.dismiss();
            }
        };
        donateWechat.setOnClickListener(listener);
        donatePaypal.setOnClickListener(listener);
    }
}
