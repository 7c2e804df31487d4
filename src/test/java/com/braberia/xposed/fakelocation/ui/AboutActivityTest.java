/*
 * Opens the about screen and checks three things in order. The version line ends with the expiry
 * date in yyMMdd. The single clickable span in the donation sentence opens a sheet whose
 * layout_donate_paypal row starts DonationActivity and closes the sheet. The heads_off view opens
 * its configured link with ACTION_VIEW.
 */
package com.braberia.xposed.fakelocation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.braberia.xposed.fakelocation.AppConstants;
import com.braberia.xposed.fakelocation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void versionCarriesExpiryAndLinksOpenSheetAndModulePage() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);

        // yyMMdd gives six digits, two each for year, month and day, using the default locale; the
        // version text must end with them in parentheses after a space.
        String expiry = new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(AppConstants.EXPIRY_DATE);
        TextView version = activity.findViewById(R.id.about_version);
        assertTrue(version.getText().toString().endsWith(" (" + expiry + ")"));

        // The link text inside the donation sentence opens the donation sheet.
        TextView donate = activity.findViewById(R.id.about_donate);
        Spanned text = (Spanned) donate.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one clickable span, covering just the link text within the sentence.
        assertEquals(1, spans.length);
        assertEquals(activity.getString(R.string.about_donation_link_text),
                text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        // onClick is called directly rather than by simulating a touch at the span's position.
        spans[0].onClick(donate);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.layout_donate_paypal).performClick();
        Intent donation = shadowOf(activity).getNextStartedActivity();
        assertEquals(DonationActivity.class.getName(), donation.getComponent().getClassName());
        // The row passes type 2, the value DonationActivityTest uses to get
        // PaypalDonationFragment.
        assertEquals(2, donation.getIntExtra("type", -1));
        // Choosing a row also dismisses the sheet.
        assertTrue(!sheet.isShowing());

        activity.findViewById(R.id.heads_off).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link comes from a string resource, parsed the same way for the comparison.
        assertEquals(Uri.parse(activity.getString(R.string.about_heads_off_link)), link.getData());
    }
}
