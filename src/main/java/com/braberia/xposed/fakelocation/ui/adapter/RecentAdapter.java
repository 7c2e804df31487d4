/*
 * Lists saved location settings, each a Recent, as rows with a date, time, app, package and GPS
 * and cell summaries. setItems hands over the list by reference. Each holder keeps the
 * constructor's listener and reports taps with the row position. Colours and fallback texts are
 * read once in the constructor, and bindItem chooses between them from flags 1 and 2 of the
 * entry's type.
 */
package com.braberia.xposed.fakelocation.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.model.Recent;
import com.braberia.xposed.fakelocation.util.AppInfoHelper;
import com.braberia.xposed.fakelocation.util.BitFlags;
import com.braberia.xposed.fakelocation.util.InputParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.RecentViewHolder> {
	/**
	 * Static, so all instances share these; the default locale is fixed when the class loads.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

	private Context context = null;
	private RecentItemClickListener listener = null;
	private List<Recent> recents = null;

	private int colorOn;
	private int colorOff;
	private String noCellTypeText;
	private String multiplePackagesText;

	public class RecentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView dateView = null;
		TextView timeView = null;
		TextView appView = null;
		TextView packageView = null;
		ImageView gpsStatusIcon = null;
		TextView gpsSummaryView = null;
		ImageView cellStatusIcon = null;
		TextView cellSummaryView = null;

		private RecentItemClickListener listener = null;

		public RecentViewHolder(View view, RecentItemClickListener l) {
			super(view);

			dateView = view.findViewById(R.id.txt_date);
			timeView = view.findViewById(R.id.txt_time);
			appView = view.findViewById(R.id.txt_app);
			packageView = view.findViewById(R.id.txt_package);
			gpsSummaryView = view.findViewById(R.id.gps_summary);
			cellSummaryView = view.findViewById(R.id.cell_summary);
			gpsStatusIcon = view.findViewById(R.id.gps_status);
			cellStatusIcon = view.findViewById(R.id.cell_status);

			this.listener = l;
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (this.listener != null) {
				this.listener.onItemClick(getAdapterPosition(), v);
			}
		}
	}

	public interface RecentItemClickListener {
		void onItemClick(int position, View view);
	}

	public RecentAdapter(Context ctx, RecentItemClickListener l) {
		this.context = ctx;
		this.listener = l;

		this.colorOn = ContextCompat.getColor(this.context, R.color.colorStatusOn);
		this.colorOff = ContextCompat.getColor(this.context, R.color.colorStatusOff);
		this.noCellTypeText = this.context.getString(R.string.shortcut_history_no_cell_type);
		this.multiplePackagesText = this.context.getString(R.string.main_list_multiple_packages);
	}

	/**
	 * Passes noCellTypeText to InputParser as the fallback text.
	 */
	private String describeCell(int cellType) {
		return InputParser.getCellTypeName(this.context, cellType, this.noCellTypeText);
	}

	@Override
	public int getItemCount() {
		return recents == null ? 0 : recents.size();
	}

	@NonNull
	@Override
	public RecentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return inflateHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(final @NonNull RecentViewHolder holder, final int position) {
		bindItem(holder, position);
	}

	public void bindItem(RecentViewHolder holder, int position) {
		Recent recent = getItem(position);

		if (recent != null) {
			holder.appView.setText(recent.appName);
			// A comma marks several packages: the row shows the result of stripAfterComma followed
			// by the multiple-packages label instead of the full list.
			if (recent.packages.indexOf(',') != -1) {
				String packageWithText = AppInfoHelper.stripAfterComma(recent.packages) + " " + multiplePackagesText;
				holder.packageView.setText(packageWithText);
			} else {
				holder.packageView.setText(recent.packages);
			}

			// The same timestamp is formatted twice, once as a date and once as hours and minutes.
			Date datetime = new Date(recent.datetime);
			holder.dateView.setText(dateFormat.format(datetime));
			holder.timeView.setText(timeFormat.format(datetime));

			// Flag 1 drives the GPS icon and summary, and flag 2 the cell ones. A missing flag
			// gives its icon colorOff and its summary the no-setting text.
			int settingType = recent.type;
			holder.gpsStatusIcon.setColorFilter(BitFlags.hasFlag(settingType, 1) ? colorOn : colorOff, PorterDuff.Mode.MULTIPLY);
			holder.cellStatusIcon.setColorFilter(BitFlags.hasFlag(settingType, 2) ? colorOn : colorOff, PorterDuff.Mode.MULTIPLY);
			// Locale.US keeps the decimal separator a dot on any device. Coordinates get six
			// decimals, so 12.5 shows as 12.500000.
			holder.gpsSummaryView.setText(BitFlags.hasFlag(settingType, 1) ? String.format(Locale.US, "%.6f, %.6f", recent.latitude, recent.longitude) : context.getString(R.string.shortcut_history_no_setting));
			holder.cellSummaryView.setText(BitFlags.hasFlag(settingType, 2) ? String.format(Locale.US, "%s, %d, %d, %d, %d", describeCell(recent.cellType), recent.mcc, recent.mnc, recent.lac, recent.cid) : context.getString(R.string.shortcut_history_no_setting));
		}
	}

	/**
	 * Keeps the caller's list by reference and sends no notification.
	 */
	public void setItems(List<Recent> data) {
		recents = data;
	}

	public RecentViewHolder inflateHolder(ViewGroup parent, int viewType) {
		View shortcut = LayoutInflater.from(context).inflate(R.layout.list_item_recent, parent, false);
		return new RecentViewHolder(shortcut, this.listener);
	}

	/**
	 * Returns null only for a null or empty list; any other position goes straight to List.get.
	 */
	public Recent getItem(int position) {
		if (recents == null || recents.size() == 0) {
			return null;
		}
		return recents.get(position);
	}

}
