/*
 * Starts DonationActivity with a type extra and checks which fragment lands in fragment_container
 * and what it does at once: type 0 gives WechatDonationFragment, type 2 gives
 * PaypalDonationFragment. With checkActivities on, Robolectric throws for intents that no
 * installed activity resolves, and the expected toasts and finishing follow from that. Turning it
 * off lets the link intent be recorded instead. Toasts are read through ShadowToast, and the saved
 * gallery image through a stream registered on the content resolver shadow.
 */
package com.braberia.xposed.fakelocation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.ui.donation.PaypalDonationFragment;
import com.braberia.xposed.fakelocation.ui.donation.WechatDonationFragment;
import com.braberia.xposed.fakelocation.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DonationActivityTest {
    private DonationActivity start(int type) {
        // Starting an app that is not installed fails as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DonationActivity.class)
                .putExtra("type", type);
        // setup runs the activity through create, start and resume, so the fragment's toasts and
        // finishing have already happened when it returns.
        return Robolectric.buildActivity(DonationActivity.class, intent).setup().get();
    }

    private static Fragment shown(DonationActivity activity) {
        // The fragment currently in fragment_container, or null.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void wechatQrIsSavedToGalleryAndMissingWechatIsToasted() {
        // With the string "2" under key 1E7, the fragment shows the QR image; the next test,
        // without it, finds no image_pay view.
        PrefsStore.getFakeLocationPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString("1E7", "2").commit();
        DonationActivity activity = start(0);

        assertTrue(shown(activity) instanceof WechatDonationFragment);
        ImageView qr = activity.findViewById(R.id.image_pay);
        assertEquals(View.VISIBLE, qr.getVisibility());
        assertNotNull(qr.getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.image_load_error).getVisibility());

        // No gallery provider runs here: the test takes the image's bytes in its place.
        ShadowContentResolver gallery = shadowOf(activity.getContentResolver());
        // The Uri the insert returns has to equal the one registered below, so that the image
        // bytes go to saved. The id counter is set to 0 here, and the registered path ends in 1.
        gallery.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        gallery.registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        // Clicking the QR image saves it to the gallery.
        qr.performClick();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.donation_wechat_save_ok)));
        assertTrue(saved.size() > 0);
        // The latest toast is the not-installed one, after the save toast, and the activity
        // finishes.
        assertEquals(activity.getString(R.string.donation_wechat_not_installed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wechatWithoutQrOpensWechatOrToastsAndStays() {
        DonationActivity activity = start(0);

        assertTrue(shown(activity) instanceof WechatDonationFragment);
        // Without the preference, the layout has no image_pay view.
        assertNull(activity.findViewById(R.id.image_pay));
        assertEquals(activity.getString(R.string.donation_wechat_not_installed), ShadowToast.getTextOfLatestToast());
        // Without the QR, the activity stays open after the toast, unlike the first test.
        assertFalse(activity.isFinishing());
        // A rotation keeps the one fragment.
        activity = Robolectric.buildActivity(DonationActivity.class, activity.getIntent()).setup().recreate().get();
        // The restored fragment is the only one, so none is added a second time on recreate.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void paypalOpensItsLinkOrToastsWithoutBrowser() {
        DonationActivity activity = start(2);

        assertTrue(shown(activity) instanceof PaypalDonationFragment);
        // With checkActivities on, opening the link fails, so the toast and finishing happen
        // during setup.
        assertEquals(activity.getString(R.string.donation_paypal_no_browser), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // With checkActivities off, startActivity records the intent instead of failing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        activity = Robolectric.buildActivity(DonationActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // Only the host of the link's Uri is checked.
        assertEquals("www.paypal.me", link.getData().getHost());
        assertTrue(activity.isFinishing());
    }
}
