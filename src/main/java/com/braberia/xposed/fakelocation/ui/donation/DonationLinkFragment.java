/*
 * Opens a URI in an external app when the fragment starts, with no view of its own, and reports
 * progress through an optional DonationListener. setUri and setListener must be called before
 * onStart, and a null URI makes the fragment do nothing.
 */
package com.braberia.xposed.fakelocation.ui.donation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment for direct links (i.e. Paypal.me)
 */
public class DonationLinkFragment extends Fragment {
  protected Uri uri = null;
  protected DonationListener listener = null;

  public void setUri(Uri uri) {
    this.uri = uri;
  }

  public void setListener(DonationListener listener) {
    this.listener = listener;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Returning null keeps the fragment headless; all its work happens in onStart.
    return null;
  }

  @Override
  public void onStart() {
    super.onStart();

    if (uri != null) {
      if (listener != null) {
        // Fired before the launch attempt, so onOpening always comes before onSuccess or
        // onFailure.
        listener.onOpening();
      }

      Intent intent = new Intent(Intent.ACTION_VIEW, uri);

      try {
        startActivity(intent);
      } catch (ActivityNotFoundException e) {
        if (listener != null) {
          listener.onFailure();
          // Returning here skips onSuccess; with no listener, a failed launch falls through and
          // nothing is reported.
          return;
        }
      }

      if (listener != null) {
        listener.onSuccess();
      }
    }
  }

  public interface DonationListener {
    void onOpening();

    void onSuccess();

    void onFailure();
  }
}
