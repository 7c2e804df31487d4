/*
 * Shows the about screen: a toolbar with an up arrow, a version line ending in the build date, and
 * a donation sentence whose link phrase runs a DonationLinkListener when tapped. Butter Knife
 * binds the three views in onCreate before they are used, so the null checks there only skip views
 * the layout lacks. A click on the heads_off view logs a StatService event and opens a URL. The
 * pause and resume hooks report the screen's lifetime to StatService.
 */
package com.braberia.xposed.fakelocation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.braberia.xposed.fakelocation.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

	@BindView(R.id.about_version)
	TextView versionText;

	@BindView(R.id.about_donate)
	TextView donationText;

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	// Makes the first occurrence of linkText in the view's text clickable.
	private void linkify(
			@NonNull TextView textView,
			@NonNull String linkText,
			@NonNull LinkClickListener linkClickListener
	) {
		CharSequence text = textView.getText();
		String string = text.toString();
		LinkSpan span = new LinkSpan(linkClickListener);

		// indexOf finds only the first match. For the text "Donate via X" and linkText "X", start
		// is 11 and end is 12, and the span covers that range. If linkText is absent, start is -1
		// and the method returns with the text unchanged.
		int start = string.indexOf(linkText);
		int end = start + linkText.length();
		if (start == -1) return;
		// Spannable text takes the span in place. Any other text is copied into a SpannableString,
		// and that copy must be set back on the view or the span is lost.
		if (text instanceof Spannable) {
			((Spannable) text).setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			SpannableString string1 = SpannableString.valueOf(text);
			string1.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(string1);
		}
		// Without LinkMovementMethod the span is drawn but taps do not reach it. A
		// LinkMovementMethod already on the view is kept.
		MovementMethod m = textView.getMovementMethod();
		if ((m == null) || !(m instanceof LinkMovementMethod)) {
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	@Override
	@OnClick
	public void onClick(View view) {
		switch (view.getId()) {
			// Only the heads_off view is handled, so clicks on any other view do nothing.
			case R.id.heads_off:
				StatService.onEvent(this,
						"other_modules_click", "HeadsOff", 1);
				AppUtils.openUrl(AboutActivity.this,
						getString(R.string.about_heads_off_link));
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		ButterKnife.bind(this);

		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

		if (versionText != null) {
			Date date = BuildInfo.buildDate;
			// The build date is formatted as yyMMdd in the default locale and placed in
			// parentheses after the fixed version string.
			String s = "0.8.404.813 ("
					+ new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(date) + ")";
			versionText.setText(s);
		}
		if (donationText != null) {
			String donationLinkText = getString(R.string.about_donation_link_text);
			// The same link phrase is formatted into the sentence and then searched for by
			// linkify, so it must appear verbatim in the result.
			String donationText = getString(R.string.about_donation, donationLinkText);
			this.donationText.setText(donationText);
			linkify(this.donationText, donationLinkText, new DonationLinkListener(this));
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

}
