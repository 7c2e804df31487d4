/*
 * Shows installed apps in a RecyclerView and opens a per-app settings screen on tap, once the tap
 * passes a check on a stored option and a cap on how many apps carry the highlight flag. Each row
 * is a map with the keys "app", "pkg", "uid" and "icon". bindHolder fills the views, and
 * applyStatusStyle styles the name from three per-UID flags read from the shared preferences.
 * updateItems turns a new list into remove, insert and move notifications, in that order, so
 * RecyclerView can animate the change. The constructor sets everything up only when its mode
 * argument equals the signature check result.
 */
package com.braberia.xposed.fakelocation.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.config.DefaultValues;
import com.braberia.xposed.fakelocation.security.integrity.AppIntegrity;
import com.braberia.xposed.fakelocation.ui.PerAppSettingsActivity;
import com.braberia.xposed.fakelocation.ui.tips.TipDialogs;
import com.braberia.xposed.fakelocation.util.DialogHelper;
import com.braberia.xposed.fakelocation.util.LicenseVerifier;
import com.braberia.xposed.fakelocation.util.PrefsStore;
import com.braberia.xposed.fakelocation.util.StatsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackageListAdapter extends RecyclerView.Adapter<PackageListAdapter.PackageViewHolder> {
	private LayoutInflater inflater = null;
	private List<Map<String, Object>> apps = null;
	private SharedPreferences prefs = null;
	private Context context = null;
	/**
	 * Stored only after the constructor's check passes; bindHolder fills rows only when it is 0.
	 */
	private int mode;

	/**
	 * Resolved once by loadColors. The package colour also holds each row's highlight state, which
	 * onClick reads back from the view.
	 */
	private int highlightAppNameColor = 0;
	private int highlightPackageColor = 0;
	private int defaultAppNameColor = 0;
	private int defaultPackageColor = 0;
	private int overlayColor = 0;
	private int hiddenColor = 0;

	/**
	 * Localised labels with a trailing space, which applyStatusStyle places before the app name.
	 */
	private String hiddenPrefix;
	private String overlayPrefix;

	public class PackageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView iconView = null;
		TextView nameView = null;
		TextView packageView = null;
		/**
		 * Set during binding from the row's "uid" value and passed to applyStatusStyle.
		 */
		int uid;

		PackageViewHolder(View view) {
			super(view);

			iconView = view.findViewById(R.id.item_app_icon);
			nameView = view.findViewById(R.id.item_app_name);
			packageView = view.findViewById(R.id.item_package_name);
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// getAdapterPosition can return NO_POSITION (-1) while the layout is changing; getItem
			// returns null for a negative position, so such a click does nothing.
			Map<String, Object> app = getItem(getAdapterPosition());
			if (app != null) {
				String packageName = app.get("pkg").toString();
				StatsTracker.trackEvent(getContext(), "main_list_item_click", packageName, 1);

				// WeChat shows a tip instead of the settings when the stored option is 2
				if ("com.tencent.mm".contains(packageName)) {
					// The key and default are passed as given. Only the exact string "2" diverts
					// to the tip dialog and ends the click.
					String wechatCompat = PrefsStore.getFakeLocationPrefs(getContext()).getString("1E7", DefaultValues.ZeroDefaults.zeroString);
					if (String.valueOf(2).equals(wechatCompat)) {
						TipDialogs.showWechatCompatTip(getContext());
						return;
					}
				}

				// limit the number of highlighted apps
				if (!isUnderLimit() && this.packageView.getCurrentTextColor() != highlightPackageColor) {
					// hit limit
					StatsTracker.trackEvent(getContext(), "main_list_item_click", "HitLimit", 1);
					DialogHelper.showLicenseCheckDialog(getContext());
				} else {
					// start a new activity with app data
					Bundle data = new Bundle();
					data.putString("AppName", app.get("app").toString());
					data.putString("PkgName", packageName);
					// The row map must hold an Integer under "uid", because the value is unboxed
					// here.
					data.putInt("UID", (int) app.get("uid"));

					// start per-app setting activity
					Intent i = new Intent(getContext(), PerAppSettingsActivity.class);
					i.putExtras(data);
					getContext().startActivity(i);
				}
			}
		}
	}

	/**
	 * Rebuilds the name from the text already in nameView, so it must run right after bindHolder
	 * sets the plain name; otherwise the prefixes would pile up on an earlier styled result. With
	 * both the hidden and overlay flags, the text reads hiddenPrefix, overlayPrefix, then the
	 * name, and each prefix is coloured and scaled to 0.6.
	 */
	private void applyStatusStyle(int uid, PackageViewHolder holder) {
		boolean connectedToOverlay = PrefsStore.isConnectedApp(prefs, uid);
		boolean highlightAppName = PrefsStore.isPrefFlagSet(prefs, uid);
		boolean hiddenFromApp = PrefsStore.isHiddenFromApp(prefs, uid);

		// set app name text
		SpannableStringBuilder sb = new SpannableStringBuilder();

		if (hiddenFromApp) {
			sb.append(hiddenPrefix);
			sb.setSpan(new ForegroundColorSpan(hiddenColor), 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			sb.setSpan(new ScaleTextSpan(0.6f), 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		if (connectedToOverlay) {
			int prevLen = sb.length();
			sb.append(overlayPrefix);
			sb.setSpan(new ForegroundColorSpan(overlayColor), prevLen, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			sb.setSpan(new ScaleTextSpan(0.6f), prevLen, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		// Each span starts at the length before its own segment was appended, so the name colour
		// never covers the prefixes.
		int prevLen = sb.length();
		sb.append(holder.nameView.getText());
		if (highlightAppName) {
			sb.setSpan(new ForegroundColorSpan(highlightAppNameColor), prevLen, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			sb.setSpan(new ForegroundColorSpan(defaultAppNameColor), prevLen, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		holder.nameView.setText(sb);

		// onClick compares against this colour to decide whether the row is already highlighted.
		if (highlightAppName) {
			holder.packageView.setTextColor(highlightPackageColor);
		} else {
			holder.packageView.setTextColor(defaultPackageColor);
		}
	}

	/**
	 * Scales the text size by a factor in both the measure and draw passes. It also shifts the
	 * baseline using the bounds of a sample string, measured before and after scaling.
	 */
	private class ScaleTextSpan extends MetricAffectingSpan {
		private final float scale;

		ScaleTextSpan(float scale) {
			this.scale = scale;
		}

		private void adjustPaint(TextPaint paint) {
			Rect rect = new Rect();

			String testText = "1A";
			paint.getTextBounds(testText, 0, testText.length(), rect);
			int oldHeight = rect.top - rect.bottom;

			paint.setTextSize(paint.getTextSize() * scale);
			// 此时获取的高度为缩放后的高度
			paint.getTextBounds(testText, 0, testText.length(), rect);
			int newHeight = rect.bottom - rect.top;

			paint.baselineShift += ((oldHeight + newHeight) / 2);
		}

		@Override
		public void updateDrawState(TextPaint paint) {
			adjustPaint(paint);
		}

		@Override
		public void updateMeasureState(TextPaint paint) {
			adjustPaint(paint);
		}
	}

	private void insertApp(int position, Map<String, Object> app) {
		apps.add(position, app);
		notifyItemInserted(position);
	}

	/**
	 * Walks backwards so that removing index i never shifts an index still to be visited. Matching
	 * uses List.contains, which compares whole maps, so a row with any changed value counts as
	 * missing and is removed.
	 */
	private void removeMissing(List<Map<String, Object>> newApps) {
		// On the first round, remove deleted items from the existing list.
		for (int i = apps.size() - 1; i >= 0; i--) {
			final Map<String, Object> app = apps.get(i);
			if (!newApps.contains(app)) {
				removeAt(i);
			}
		}
	}

	/**
	 * When newApps has no duplicates, every earlier entry of newApps is already in apps by the
	 * time index i is reached, so i never exceeds the list size. Positions can still be off;
	 * reorder corrects them.
	 */
	private void insertMissing(List<Map<String, Object>> newApps) {
		int count = newApps.size();
		for (int i = 0; i < count; i++) {
			final Map<String, Object> app = newApps.get(i);
			if (!apps.contains(app)) {
				insertApp(i, app);
			}
		}
	}

	private void moveItem(int fromPosition, int toPosition) {
		final Map<String, Object> app = apps.remove(fromPosition);
		apps.add(toPosition, app);
		notifyItemMoved(fromPosition, toPosition);
	}

	/**
	 * Goes from the last target position down, moving each entry from its current index with one
	 * notifyItemMoved per move. Entries already in place, or not found, are skipped.
	 */
	private void reorder(List<Map<String, Object>> newApps) {
		// Finally, move items to where they belong.
		for (int toPosition = newApps.size() - 1; toPosition >= 0; toPosition--) {
			final Map<String, Object> app = newApps.get(toPosition);
			final int fromPosition = apps.indexOf(app);
			if (fromPosition >= 0 && fromPosition != toPosition) {
				moveItem(fromPosition, toPosition);
			}
		}
	}

	private void loadColors() {
		highlightAppNameColor = ContextCompat.getColor(context, R.color.colorHighlightAppNameText);
		highlightPackageColor = ContextCompat.getColor(context, R.color.colorHighlightPackageNameText);
		defaultAppNameColor = ContextCompat.getColor(context, R.color.colorDefaultAppNameText);
		defaultPackageColor = ContextCompat.getColor(context, R.color.colorDefaultPackageNameText);
		overlayColor = ContextCompat.getColor(context, R.color.colorConnectToFloatingView);
		hiddenColor = ContextCompat.getColor(context, R.color.colorHiddenFromApp);
	}

	/**
	 * If mode differs from the signature check result, every field keeps its default: getItemCount
	 * returns 0 and getItem returns null.
	 */
	public PackageListAdapter(Context context, List<Map<String, Object>> data, int mode) {
		super();
		if (mode == AppIntegrity.verifySignature(context)) {
			this.context = context;

			apps = new ArrayList<>(data);
			inflater = LayoutInflater.from(context);
			prefs = PrefsStore.getFakeLocationPrefs(context);
			this.mode = mode;

			loadColors();

			hiddenPrefix = context.getString(R.string.main_list_hidden_from_app) + " ";
			overlayPrefix = context.getString(R.string.main_list_connected_to_overlay) + " ";
		}
	}

	@Override
	public int getItemCount() {
		return apps == null ? 0 : apps.size();
	}

	@NonNull
	@Override
	public PackageListAdapter.PackageViewHolder onCreateViewHolder(final @NonNull ViewGroup parent, final int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	public void onBindViewHolder(final @NonNull PackageViewHolder holder, final int position) {
		bindHolder(holder, position);
	}

	/**
	 * Only mode 0 fills the row; any other mode leaves the recycled views unchanged.
	 */
	public void bindHolder(PackageListAdapter.PackageViewHolder holder, int position) {
		Map<String, Object> data = getItem(position);
		if (data != null) {
			if (mode == 0) {
				holder.iconView.setImageBitmap((Bitmap) data.get("icon"));
				String app = (String) data.get("app");
				holder.nameView.setText(app);
				String pkg = (String) data.get("pkg");
				holder.packageView.setText(pkg);
				holder.uid = (int) data.get("uid");

				// set text style
				applyStatusStyle(holder.uid, holder);
			}
		}
	}

	/**
	 * Counts apps whose UID has the highlight flag, stops once the count reaches the limit, and
	 * returns true only when the count stays below it. With a limit of 3 and two flagged apps it
	 * returns true, and a third flagged app makes it false. A limit of zero or less returns false
	 * for any list.
	 */
	private boolean isUnderLimit() {
		boolean underLimit = false;
		int limit = LicenseVerifier.getCodeOne();
		// highlight count
		int highlightCount = 0;

		for (Map<String, Object> app: apps) {
			int uid = (int) app.get("uid");
			// if the UID is highlight, add 1 to count
			if (PrefsStore.isPrefFlagSet(prefs, uid)) {
				highlightCount++;
			}
			// stop counting once the limit is reached
			if (highlightCount >= limit)
				break;
		}

		// set flag when not over the limit
		if (highlightCount < limit)
			underLimit = true;

		return underLimit;
	}

	/**
	 * Copies the list but sends no change notification itself.
	 */
	public void setItems(List<Map<String, Object>> data) {
		apps = new ArrayList<>(data);
	}

	/**
	 * Order matters: removal first leaves apps holding only entries found in newApps, which keeps
	 * the insert indices valid, and reorder then moves only entries that both lists share.
	 */
	public void updateItems(List<Map<String, Object>> newApps) {
		removeMissing(newApps);
		insertMissing(newApps);
		reorder(newApps);
	}

	public PackageViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.list_item_packages, parent, false);
		return new PackageViewHolder(view);
	}

	public Context getContext() {
		return this.context;
	}

	/**
	 * Returns null for a null or empty list or a negative position; a position past the end still
	 * reaches List.get.
	 */
	public Map<String, Object> getItem(int position) {
		if (apps == null || apps.size() == 0 || position < 0) {
			return null;
		}
		return apps.get(position);
	}

	private Map<String, Object> removeAt(int position) {
		Map<String, Object> app = apps.remove(position);
		notifyItemRemoved(position);
		return app;
	}

}
