package com.braberia.xposed.fakelocation.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braberia.xposed.fakelocation.AppConstants;
import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.util.AppInfoHelper;
import com.braberia.xposed.fakelocation.util.DialogHelper;
import com.braberia.xposed.fakelocation.util.StatsTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen showing the version line, a donation link inside a text and a link to another module.
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView version = findViewById(R.id.about_version);
        if (version != null) {
            // The version suffix is AppConstants.EXPIRY_DATE formatted as yyMMdd: six digits, two
            // each for year, month and day.
            Date date = AppConstants.EXPIRY_DATE;
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.getDefault());
            version.setText("1.2.670.1669"
                    + " (" + sdf.format(date) + ")");
        }

        TextView donate = findViewById(R.id.about_donate);
        if (donate != null) {
            String donateLink = getString(R.string.about_donation_link_text);
            // The link text is a format argument of the donation string, so linkify below can find
            // it by plain substring search.
            String donateText = getString(R.string.about_donation, donateLink);
            donate.setText(donateText);

            linkify(donate, donateLink, new LinkSpan.OnSpanClickListener() {
                @Override
                public void onSpanClicked() {
                    StatsTracker.trackEvent(AboutActivity.this,
                            "donation_clicked", "about", 1);
                    DialogHelper.showDonationDialog(AboutActivity.this);
                }
            });
        }

        RelativeLayout headsOff = findViewById(R.id.heads_off);
        if (headsOff != null) {
            headsOff.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsTracker.trackResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsTracker.trackPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;
        switch (item.getItemId()) {
            case android.R.id.home:
                success = true;
                finish();
                break;

            default:
                success = super.onOptionsItemSelected(item);
                break;
        }
        return success;
    }

    /**
     * Makes only the first occurrence of linkText clickable. If linkText is not in the text,
     * nothing changes and end is never used.
     */
    private void linkify(TextView textView, String linkText, LinkSpan.OnSpanClickListener listener) {
        CharSequence cs = textView.getText();
        String origText = cs.toString();
        LinkSpan linkSpan = new LinkSpan(listener);
        int start = origText.indexOf(linkText);
        int end = start + linkText.length();
        if (start != -1) {
            // Text that is already Spannable gets the span in place. Otherwise a spannable copy is
            // made and set back, because a plain String cannot carry spans.
            if (cs instanceof Spannable) {
                ((Spannable) cs).setSpan(linkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                SpannableString ss = SpannableString.valueOf(cs);
                ss.setSpan(linkSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(ss);
            }

            // Without LinkMovementMethod a ClickableSpan never receives taps.
            MovementMethod m = textView.getMovementMethod();
            if (m == null || !(m instanceof LinkMovementMethod)) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heads_off:
                StatsTracker.trackEvent(this, "other_modules_click",
                        "HeadsOff", 1);
                AppInfoHelper.openUrl(this, getString(R.string.about_heads_off_link));
                break;

            default:
                break;
        }
    }

    /**
     * Click span that forwards to a listener. A null listener makes the click do nothing.
     */
    public static class LinkSpan extends ClickableSpan {
        private OnSpanClickListener listener;

        public interface OnSpanClickListener {
            void onSpanClicked();
        }

        LinkSpan(OnSpanClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onSpanClicked();
            }
        }
    }
}
