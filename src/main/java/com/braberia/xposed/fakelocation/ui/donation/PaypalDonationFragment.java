/*
 * Binds a fixed PayPal.me donation URI to DonationLinkFragment and acts as its own listener.
 * Opening shows a toast, and either outcome records a stats event and finishes the host activity.
 */
package com.braberia.xposed.fakelocation.ui.donation;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.util.StatsTracker;

/**
 * Implementation of {@link DonationLinkFragment} for Paypal.me links
 */
public class PaypalDonationFragment extends DonationLinkFragment
    implements DonationLinkFragment.DonationListener {
  public static Fragment newInstance() {
    PaypalDonationFragment fragment = new PaypalDonationFragment();
    // Both setters run here, before the fragment is attached, so the parent's onStart already has
    // the listener and the URI.
    fragment.setListener(fragment);
    fragment.setUri(fragment.getDonationUri());

    return fragment;
  }

  private Uri getDonationUri() {
    return Uri.parse("https://www.paypal.me/exampleuser/0.99usd");
  }

  private void closeActivity() {
    // Callbacks can arrive while the fragment is detached, when getActivity() returns null.
    if (getActivity() != null) {
      getActivity().finish();
    }
  }

  @Override
  public void onOpening() {
    Toast.makeText(getActivity(), R.string.donation_paypal_opening_link, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onSuccess() {
    StatsTracker.trackEvent(getActivity(), "donation_ok", "paypal", 1);
    closeActivity();
  }

  @Override
  public void onFailure() {
    Toast.makeText(getActivity(), R.string.donation_paypal_no_browser, Toast.LENGTH_SHORT).show();
    StatsTracker.trackEvent(getActivity(), "donation_error", "p_no_browser", 1);
    closeActivity();
  }
}
