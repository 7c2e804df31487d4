/*
 * Offers a WeChat donation in one of two modes, chosen in onCreateView by a stored preference.
 * When the stored value equals "2", it shows a QR bitmap loaded from assets; tapping it saves the
 * image to the gallery, launches WeChat's launcher activity and finishes the host activity.
 * Otherwise it has no view, and onStart launches WeChat directly. The fragment lifecycle runs
 * onCreateView before onStart, so supported is set before onStart reads it. Each outcome is
 * reported through StatsTracker.
 */
package com.braberia.xposed.fakelocation.ui.donation;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.config.DefaultValues;
import com.braberia.xposed.fakelocation.image.AssetBitmapLoader;
import com.braberia.xposed.fakelocation.util.ImageUtils;
import com.braberia.xposed.fakelocation.util.PrefsStore;
import com.braberia.xposed.fakelocation.util.StatsTracker;

/**
 * Fragment to show a Wechat QR code to donate
 */
public class WechatDonationFragment extends Fragment
    implements View.OnClickListener {
  /**
   * True only when the preference check in onCreateView matched; it decides between the QR view
   * and the direct launch in onStart.
   */
  private boolean supported = false;
  /**
   * Stays null when the asset fails to load, and the click listener is attached only when it is
   * non-null.
   */
  private Bitmap qrBitmap = null;

  public static Fragment newInstance() {
    return new WechatDonationFragment();
  }

  @Override
  public void onClick(View view) {
    // Try to save QR to gallery
    if (ImageUtils.saveBitmapToGallery(getActivity().getContentResolver(), qrBitmap, "", "") != null) {
      // A non-null result from saveBitmapToGallery is taken as a successful save.
      Toast.makeText(getActivity(), R.string.donation_wechat_save_ok, Toast.LENGTH_LONG).show();

      Intent intent = new Intent();
      intent.setClassName(
          "com.tencent.mm",
          "com.tencent.mm.ui.LauncherUI");
      intent.setAction(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);

      try {
        startActivity(intent);
        StatsTracker.trackEvent(getActivity(), "donation_ok", "wechat", 1);
      } catch (ActivityNotFoundException e) {
        Toast.makeText(getActivity(), R.string.donation_wechat_not_installed, Toast.LENGTH_SHORT).show();
        StatsTracker.trackEvent(getActivity(), "donation_error", "w_not_installed", 1);
      } finally {
        // Runs whether or not WeChat launched, so the activity closes after any successful save.
        // After a failed save it stays open so the user can tap again.
        getActivity().finish();
      }
    } else {
      Toast.makeText(getActivity(), R.string.donation_wechat_save_error, Toast.LENGTH_LONG).show();
      StatsTracker.trackEvent(getActivity(), "donation_error", "w_save_error", 1);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The check compares strings, so a missing key falls back to the default, and any value other
    // than "2" means unsupported.
    supported = PrefsStore.getFakeLocationPrefs(getActivity())
        .getString("1E7", DefaultValues.ZeroDefaults.zeroString)
        .equals(String.valueOf(2));

    if (!supported) {
      // A null view leaves the screen empty, and onStart then opens WeChat instead.
      return null;
    }

    View view = inflater.inflate(R.layout.fragment_donation_wechat, container, false);

    ImageView imageView = view.findViewById(R.id.image_pay);
    TextView textView = view.findViewById(R.id.image_load_error);

    qrBitmap = AssetBitmapLoader.loadAssetBitmap(getActivity(), "donate_by_wechat");
    if (qrBitmap != null) {
      textView.setVisibility(View.GONE);
      imageView.setVisibility(View.VISIBLE);
      imageView.setImageBitmap(qrBitmap);

      imageView.setOnClickListener(this);
    } else {
      textView.setVisibility(View.VISIBLE);
      imageView.setVisibility(View.GONE);
      StatsTracker.trackEvent(getActivity(), "donation_error", "w_decode_image_error", 1);
    }

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    if (!supported) {
      Intent intent = new Intent();
      intent.setClassName(
          "com.tencent.mm",
          "com.tencent.mm.ui.LauncherUI");
      intent.putExtra("exampleuser", true);
      intent.setAction(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);

      try {
        startActivity(intent);
        getActivity().finish();
        StatsTracker.trackEvent(getActivity(), "donation_ok", "wechat", 1);
      } catch (ActivityNotFoundException e) {
        Toast.makeText(getActivity(), R.string.donation_wechat_not_installed, Toast.LENGTH_SHORT).show();
        // Unlike the success path, this path does not finish the host activity, so it stays open
        // behind the toast.
        StatsTracker.trackEvent(getActivity(), "donation_error", "w_not_installed", 1);
      }
    }
  }
}
