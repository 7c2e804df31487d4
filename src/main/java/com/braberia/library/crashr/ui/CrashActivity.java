/*
 * Shows the crash screen that CrashHandler launches. It reads the app name, device info, trace,
 * saved flag and log directory from the intent extras, colors the app name inside the message, and
 * displays the trace and the save status. It also copies the device info plus the trace to the
 * clipboard. Every button click finishes the activity, and two of the buttons open a link first.
 */
package com.braberia.library.crashr.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braberia.library.crashr.ClipboardUtils;
import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.util.AppInfoHelper;

import java.util.Locale;

public class CrashActivity extends AppCompatActivity implements View.OnClickListener {
    private void showMessage(String appName) {

        String appMessage = getString(R.string.app_crash_message, appName);
        Spannable coloredMessage = new SpannableString(appMessage);
        // Only the first occurrence of appName in the formatted message gets the accent color.
        int startIndex = appMessage.indexOf(appName);
        int accentColor = ContextCompat.getColor(this, R.color.colorAccent);
        coloredMessage.setSpan(new ForegroundColorSpan(accentColor),
                startIndex, startIndex + appName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final TextView messageTv = findViewById(R.id.message);
        // Each view lookup is null-checked, so a layout that lacks one of these views still works.
        if (messageTv != null)
            messageTv.setText(coloredMessage);
    }

    private void showSaveStatus(boolean saved, String logFilePath) {
        final TextView statusTv = findViewById(R.id.save_status);
        String message;
        // The path shown is the log directory, not the individual file name.
        if (saved)
            message = getString(R.string.app_crash_log_saved, logFilePath);
        else
            message = getString(R.string.app_crash_log_not_saved);

        if (statusTv != null)
            statusTv.setText(message);
    }

    private void showTrace(String trace) {
        final TextView traceTv = findViewById(R.id.trace);
        if (traceTv != null)
            traceTv.setText(trace);
    }

    private void setupButtons() {
        Button btn1 = findViewById(R.id.btn1);
        Button btn2 = findViewById(R.id.btn2);
        Button btn3 = findViewById(R.id.btn3);

        if (btn1 != null)
            btn1.setOnClickListener(this);

        if (btn2 != null)
            btn2.setOnClickListener(this);

        if (btn3 != null) {
            // The third button is shown only when the default locale's language is Chinese;
            // otherwise it is hidden and gets no listener.
            if (Locale.getDefault().getLanguage().toLowerCase().equals("zh")) {
                btn3.setVisibility(View.VISIBLE);
                btn3.setOnClickListener(this);
            } else
                btn3.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Button 1 only closes the screen; buttons 2 and 3 open a link from string resources
        // first, and every case then falls through to finish.
        switch (view.getId()) {
            case R.id.btn2:
                AppInfoHelper.openUrl(CrashActivity.this, getString(R.string.app_issue_link));
                break;
            case R.id.btn3:
                AppInfoHelper.openUrl(CrashActivity.this, getString(R.string.app_discuss_link));
                break;
            case R.id.btn1:
            default:
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crash);

        Bundle extras = getIntent().getExtras();
        // finish does not stop onCreate from continuing, which is why the rest of the setup sits
        // in the else branch.
        if (extras == null)
            finish();
        else {
            showMessage(extras.getString("a", "Crashr"));

            String deviceInfo = extras.getString("c", "");
            String trace = extras.getString("b", "");
            showTrace(trace);
            // Device info and trace are joined by a blank line; the copy runs on every creation,
            // including recreation after rotation.
            ClipboardUtils.copyToClipboard(this, "Crashr", deviceInfo + "\n\n" + trace);
            showSaveStatus(extras.getBoolean("e", false), extras.getString("d", ""));
            setupButtons();
        }
    }
}
