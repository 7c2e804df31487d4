/*
 * Shows address search results as two-line rows and reports taps by position to a listener.
 * setItems replaces the rows with a copy of the list and refreshes everything. addItems appends a
 * page and notifies only the inserted range, so existing rows are not rebound.
 */
package com.braberia.xposed.fakelocation.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.model.AddressInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultHolder> {
	private SearchItemClickListener listener = null;
	private List<AddressInfo> items = null;
	
	public interface SearchItemClickListener {
		void onItemClick(int position, View view);
	}

	public SearchResultAdapter(SearchItemClickListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}
	
	@NonNull
	@Override
	public SearchResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return inflateHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(final @NonNull SearchResultHolder holder, final int position) {
		bindItem(holder, position);
	}
	
	public void bindItem(SearchResultHolder holder, int position) {
		AddressInfo poi = getItem(position);
		
		if (poi != null) {
			// The title is always the district. The detail shows the country, or repeats the
			// district when the country is null or empty.
			holder.titleView.setText(poi.district);
			
			if (!TextUtils.isEmpty(poi.country)) {
				holder.detailView.setText(poi.country);
			} else {
				holder.detailView.setText(poi.district);
			}
			
		}
	}

	/**
	 * A null argument clears the list, after which getItemCount returns 0.
	 */
	public void setItems(List<AddressInfo> data) {
		if (data == null) {
			items = null;
		} else {
			items = new ArrayList<>(data);
		}
		notifyDataSetChanged();
	}
	
	public void addItems(List<AddressInfo> data) {
		// An empty or null page returns early, so it sends no notification.
		if (data == null || data.size() == 0)
			return;
		
		if (items == null)
			items = new ArrayList<>();
		// positionStart is read before addAll, so it is the index of the first appended row. With
		// 5 rows and 3 added, positionStart is 5 and the new rows sit at 5 to 7.
		int positionStart = items.size();
		items.addAll(data);
		
		notifyItemRangeInserted(positionStart, data.size());
	}
	
	public SearchResultHolder inflateHolder(ViewGroup parent, int viewType) {
		// Inflates from the parent's context, since this adapter holds no Context of its own.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_map_search_result, parent, false);
		return new SearchResultHolder(view, this.listener);
	}
	
	/**
	 * Returns null only for a null or empty list; other positions go straight to List.get.
	 */
	public AddressInfo getItem(int position) {
		if (items == null || items.size() == 0) {
			return null;
		}
		return items.get(position);
	}

	public class SearchResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView titleView = null;
		TextView detailView = null;
		private SearchItemClickListener listener = null;
		
		SearchResultHolder(View view, SearchItemClickListener l) {
			super(view);
			
			titleView = view.findViewById(R.id.poi_title);
			detailView = view.findViewById(R.id.poi_detail);
			this.listener = l;
			view.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			if (this.listener != null) {
				// A tap that arrives while the row has no position, such as during a removal, is
				// dropped rather than reported as -1.
				int position = getAdapterPosition();
				if (position != RecyclerView.NO_POSITION)
					this.listener.onItemClick(position, v);
			}
		}
	}
	
}
