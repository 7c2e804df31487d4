/*
 * Inflates map_search_bar into itself, finds the toolbar, field, history button and suggestion
 * list, and gives the list its layout manager and adapter. Nothing reaches the listener until init
 * attaches the view callbacks. Each callback reads the listener field when it fires, so
 * setMapSearchActionListener may come before or after init. The suggestion list shows only while
 * the field has focus and the adapter holds rows, rechecked on each focus change and each
 * setSuggestions. A suggestion click or a search clears the field's focus first, so keyboard and
 * list close before the listener runs.
 */
package com.braberia.library.widget.mapsearchbar;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braberia.xposed.fakelocation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A search bar laid over a map: a toolbar whose navigation button shows the current map kind and
 * switches it, a search field, a history button and the toolbar's menu, with the suggestions listed
 * below while the field has focus. Everything the user does is handed to the
 * MapSearchActionListener.
 */
public class MapSearchBar extends LinearLayout {
    /** Navigation types: the map kind the bar is shown over. */
    public static final int NAVIGATION_TYPE_AMAP = 0;
    public static final int NAVIGATION_TYPE_GOOGLE = 1;

    public interface MapSearchActionListener {
        void onSuggestionClick(SearchSuggestion item);

        /** The keyboard's search action, with the field's trimmed, non-empty text. */
        void onSearchAction(String query);

        boolean onMenuItemClick(MenuItem item);

        /** Every change of the field's text, including to "". */
        void onSearchTextChanged(String query);

        void onHistoryClick(View v);

        void onNavigationClick(View v);
    }

    private final Toolbar toolbar;
    private final AppCompatEditText searchText;
    private final View historyButton;
    private final RecyclerView suggestionList;
    private final SuggestionAdapter adapter = new SuggestionAdapter();
    /**
     * Null until set and again after release; every callback checks it, so events in those periods
     * are dropped.
     */
    private MapSearchActionListener listener = null;

    /**
     * Kept as a field so release can remove this same instance from the field.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (listener != null) {
                listener.onSearchTextChanged(s.toString());
            }
        }
    };

    public MapSearchBar(Context context) {
        this(context, null);
    }

    public MapSearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.map_search_bar, this);
        toolbar = findViewById(R.id.map_bar_toolbar);
        searchText = findViewById(R.id.map_bar_search_text);
        historyButton = findViewById(R.id.map_bar_history);
        suggestionList = findViewById(R.id.map_bar_suggestions);
        // A LinearLayoutManager built this way lists rows vertically.
        suggestionList.setLayoutManager(new LinearLayoutManager(context));
        suggestionList.setAdapter(adapter);
    }

    public void inflateMenu(int menuRes) {
        toolbar.inflateMenu(menuRes);
    }

    /** 0 shows the bar over AMap, 1 over Google Maps; the navigation button offers the other. */
    public void setNavigationType(int type) {
        // Only 0 picks the AMap icon; any other value, not just 1, takes the Google branch.
        if (type == NAVIGATION_TYPE_AMAP) {
            toolbar.setNavigationIcon(R.drawable.ic_map_amap);
            toolbar.setNavigationContentDescription(R.string.map_bar_switch_to_google);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_map_google);
            toolbar.setNavigationContentDescription(R.string.map_bar_switch_to_amap);
        }
    }

    /** Connects the bar's views to the listener set with setMapSearchActionListener. */
    public void init() {
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNavigationClick(v);
                }
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With no listener this returns false, so the toolbar treats the item as not
                // handled.
                return listener != null && listener.onMenuItemClick(item);
            }
        });
        historyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history shows in the suggestion list, which is only shown while the field
                // has focus.
                searchText.requestFocus();
                if (listener != null) {
                    listener.onHistoryClick(v);
                }
            }
        });
        searchText.addTextChangedListener(textWatcher);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the key-down of Enter counts, so a hardware Enter press fires once rather
                // than on both down and up.
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
                    // Returning false leaves other editor actions to the default handling.
                    return false;
                }
                // For example "  cafe " becomes "cafe"; a field of only spaces gives "" and
                // nothing is sent, yet the action is still consumed.
                final String query = v.getText().toString().trim();
                if (!TextUtils.isEmpty(query) && listener != null) {
                    // Clearing focus runs the focus listener below, which hides the keyboard and
                    // the suggestion list before the search starts.
                    searchText.clearFocus();
                    listener.onSearchAction(query);
                }
                return true;
            }
        });
        searchText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is hidden only on focus loss; gaining focus leaves it to the
                // system.
                if (!hasFocus) {
                    hideKeyboard();
                }
                updateSuggestionVisibility();
            }
        });
    }

    public void setMapSearchActionListener(MapSearchActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the suggestions. Where query occurs in a title it is shown in bold; "" marks
     * nothing.
     */
    public void setSuggestions(List<SearchSuggestion> suggestions, String query) {
        adapter.setItems(suggestions, query);
        // The row count may have gone to or from zero, which changes whether the list shows.
        updateSuggestionVisibility();
    }

    /** Disconnects the listener and drops the suggestions; the bar does nothing afterwards. */
    public void release() {
        listener = null;
        searchText.removeTextChangedListener(textWatcher);
        searchText.setOnEditorActionListener(null);
        searchText.setOnFocusChangeListener(null);
        toolbar.setOnMenuItemClickListener(null);
        // null empties the adapter's list, and "" leaves nothing to highlight.
        adapter.setItems(null, "");
        hideKeyboard();
    }

    private void updateSuggestionVisibility() {
        // For example, three rows with the field unfocused give GONE, as does a focused field with
        // zero rows; only focus plus at least one row gives VISIBLE.
        suggestionList.setVisibility(searchText.hasFocus() && adapter.getItemCount() > 0 ? VISIBLE : GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, so the call is guarded.
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
    }

    private void onSuggestionClick(SearchSuggestion item) {
        // Clearing focus hides the keyboard and the list through the focus listener before the
        // item is handed on.
        searchText.clearFocus();
        if (listener != null) {
            listener.onSuggestionClick(item);
        }
    }

    /**
     * Bolds every case-insensitive, non-overlapping occurrence of query, scanning left to right;
     * with an empty text or query the plain text comes back unstyled.
     */
    private static CharSequence highlight(String text, String query) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(query)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        int length = query.length();
        for (int i = 0; i + length <= text.length(); i++) {
            if (text.regionMatches(true, i, query, 0, length)) {
                span.setSpan(new StyleSpan(Typeface.BOLD), i, i + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Jumps past the match so overlaps are not bolded twice: for "Aaa" and "aa" only
                // positions 0 to 2 are bold, and the scan then stops at i = 2 because 2 + 2
                // exceeds 3.
                i += length - 1;
            }
        }
        return span;
    }

    private static class SuggestionHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        SuggestionHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.map_bar_suggestion_title);
            subtitle = itemView.findViewById(R.id.map_bar_suggestion_subtitle);
        }
    }

    private class SuggestionAdapter extends RecyclerView.Adapter<SuggestionHolder> {
        private final List<SearchSuggestion> items = new ArrayList<>();
        /**
         * Starts as "" so rows bound before any setItems show plain titles.
         */
        private String query = "";

        void setItems(List<SearchSuggestion> suggestions, String query) {
            // The caller's entries are copied into this list, so later changes to the caller's
            // list don't show until the next setItems.
            items.clear();
            if (suggestions != null) {
                items.addAll(suggestions);
            }
            this.query = query;
            // Rebinds every row, since both the rows and the highlighted query may have changed.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public SuggestionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SuggestionHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_map_bar_suggestion, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SuggestionHolder holder, int position) {
            // Captured as final by the click listener; each bind sets a fresh listener, so a
            // recycled row always clicks its current item.
            final SearchSuggestion item = items.get(position);
            holder.title.setText(highlight(item.title, query));
            holder.subtitle.setText(item.subtitle);
            // A null or empty subtitle is hidden, leaving only the title in the row.
            holder.subtitle.setVisibility(TextUtils.isEmpty(item.subtitle) ? GONE : VISIBLE);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSuggestionClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
