/*
 * Shows the results of a keyword search whose type and keyword come from the launching intent's
 * "type" and "k" extras, and hands the picked result's coordinate back to the caller. After the
 * first layout, a SearchTask queries in the background. POI searches go through
 * AMapContainer.searchPois by page number, and place searches go through
 * GoogleMapView.searchPlacesByText by page token. The task posts a result code through
 * publishProgress, so onProgressUpdate can switch between the pending, error and list views on the
 * main thread. LoadMoreListener, attached to the list, calls back through the LoadMoreCallback
 * methods, and loadMore restarts the task to append further pages while hasMore allows.
 */
package com.braberia.xposed.fakelocation.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.model.AddressInfo;
import com.braberia.xposed.fakelocation.model.Coordinate;
import com.braberia.xposed.fakelocation.ui.adapter.SearchResultAdapter;
import com.braberia.xposed.fakelocation.ui.decoration.BottomSpacingDecoration;
import com.braberia.xposed.fakelocation.ui.widget.map.AMapContainer;
import com.braberia.xposed.fakelocation.ui.widget.map.GoogleMapView;
import com.braberia.xposed.fakelocation.ui.widget.recycler.HeaderFooterAdapter;
import com.braberia.xposed.fakelocation.ui.widget.recycler.LoadMoreListener;
import com.braberia.xposed.fakelocation.ui.widget.recycler.RecyclerViewExtended;
import com.braberia.xposed.fakelocation.util.StatsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as both the adapter's item click listener and the paging callback, so clicks and further
 * loads both report into the same activity fields.
 */
public class MapSearchResultActivity
        extends AppCompatActivity
        implements SearchResultAdapter.SearchItemClickListener, LoadMoreListener.LoadMoreCallback {
    /**
     * SEARCH_NONE is the default that readIntent uses when no "type" extra is given.
     */
    private final static int SEARCH_NONE = -1;
    /**
     * Accepted values of the "type" extra; any other value makes search get no list, publish the
     * POI empty code and leave an empty list with paging off.
     */
    private final static int SEARCH_POI = 0;
    private final static int SEARCH_PLACE = 1;
    /**
     * Codes passed first to publishProgress and switched on in onProgressUpdate; the two empty
     * codes are handled alike, and only the POI and place codes carry a list and message after
     * them, places adding a page token.
     */
    private final static int TASK_RESULT_POI_EMPTY = 0;
    private final static int TASK_RESULT_POIS = 1;
    private final static int TASK_RESULT_EMPTY_RESULT = 2;
    private final static int TASK_RESULT_PLACES = 3;
    private ViewGroup rootView;
    private FrameLayout resultContainer;
    private RecyclerViewExtended resultList;
    private TextView emptyView;
    private LinearLayout pendingView;
    private LinearLayout errorView;
    private TextView errorText;
    private AppCompatButton retryButton;
    private HeaderFooterAdapter wrapperAdapter;
    private int searchType = SEARCH_NONE;
    /**
     * Shown in both the activity title and the empty-list text.
     */
    private String keyword = "";
    /**
     * Returned to LoadMoreListener through hasMore(); only result handling in onProgressUpdate or
     * a bad intent changes it.
     */
    private boolean hasMore = false;
    /**
     * Within this class the flag is only ever cleared: on a delivered result, on cancellation and
     * on normal completion.
     */
    private volatile boolean loading = false;
    /**
     * Inflated on the first loadMore and reused for every later page.
     */
    private View footerView = null;
    // 当前的搜索任务
    private SearchTask searchTask = null;
    // 当前的搜索分页
    private int page = 0;
    // Place 的页面
    private String nextPageToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search_result);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViews();
        // readIntent has to run before setupResultView, which puts the keyword into the empty text
        // and the title.
        boolean intentOK = readIntent(getIntent());
        setupResultView(intentOK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsTracker.trackResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsTracker.trackPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes any late progress from the task be discarded by the isCancelled check
        // in onProgressUpdate.
        cancelSearch();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like back: the caller gets RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    // 初始化列表视图
    private void setupResultView(boolean intentOK) {
        SearchResultAdapter adapter = new SearchResultAdapter(this);
        wrapperAdapter = new HeaderFooterAdapter(adapter);
        // The list wraps the result adapter in HeaderFooterAdapter so a loading footer can be
        // added and removed around the data rows.
        emptyView.setText(getString(R.string.map_search_result_list_empty, keyword));
        resultList.setEmptyView(emptyView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        resultList.setLayoutManager(manager);
        resultList.addItemDecoration(new BottomSpacingDecoration(this, 1));
        resultList.setAdapter(wrapperAdapter);
        resultList.addOnScrollListener(new LoadMoreListener(this));
        // A readable intent shows the pending view until the first result arrives; otherwise the
        // error view shows with retry disabled and paging off.
        if (intentOK) {
            resultContainer.setVisibility(View.GONE);
            pendingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } else {
            resultContainer.setVisibility(View.GONE);
            pendingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            errorText.setText(getString(R.string.map_search_result_param_error));
            retryButton.setOnClickListener(null);
            retryButton.setEnabled(false);
            hasMore = false;
        }
        setTitle(getString(R.string.title_activity_map_search_result, keyword));
        // The first search starts after the first layout pass; the listener removes itself at once
        // so later layouts don't start more tasks.
        rootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                searchTask = new SearchTask();
                                searchTask.execute();
                            }
                        });
    }

    // 读取 Intent 的数据
    private boolean readIntent(Intent intent) {
        // Only a null intent fails; missing extras still count as OK, leaving searchType at
        // SEARCH_NONE.
        boolean intentOK = false;
        if (intent != null) {
            // 读取搜索类型和关键字
            searchType = intent.getIntExtra("type", SEARCH_NONE);
            keyword = intent.getStringExtra("k");
            intentOK = true;
        }
        return intentOK;
    }

    // 找出各个要使用的 View
    private void findViews() {
        rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        resultContainer = findViewById(R.id.result_list);
        resultList = findViewById(R.id.list);
        emptyView = findViewById(R.id.empty_result);
        pendingView = findViewById(R.id.pending_result);
        errorView = findViewById(R.id.error_result);
        errorText = findViewById(R.id.txt_error);
        retryButton = findViewById(R.id.btn_retry);
    }

    // 停止搜索任务
    private void cancelSearch() {
        // A finished task stays referenced; only a live one is cancelled with interruption and
        // dropped, and its onCancelled then clears the loading flag.
        if (searchTask != null && searchTask.getStatus() != AsyncTask.Status.FINISHED) {
            searchTask.cancel(true);
            searchTask = null;
        }
    }

    private void startSearch() {
        // Resets to the pending view before a new task; page and nextPageToken are kept, so a
        // retry asks for the same page again.
        errorView.setVisibility(View.GONE);
        pendingView.setVisibility(View.VISIBLE);
        resultContainer.setVisibility(View.GONE);
        cancelSearch();
        searchTask = new SearchTask();
        searchTask.execute();
    }

    private void retrySearch() {
        startSearch();
    }

    @Override
    public void onItemClick(int position, View child) {
        // The clicked position counts the wrapper's rows, so it is mapped to the wrapped adapter's
        // index before the item is read.
        int dataPos = wrapperAdapter.toInnerPosition(position);
        SearchResultAdapter innerAdapter =
            ((SearchResultAdapter) wrapperAdapter.getWrappedAdapter());
        AddressInfo info = innerAdapter.getItem(dataPos);
        if (info != null) {
            Coordinate coordinate = info.coordinate;
            if (coordinate != null) {
                Intent intent = new Intent();
                intent.putExtra("lat", coordinate.latitude);
                intent.putExtra("lng", coordinate.longitude);
                setResult(RESULT_OK, intent);
            } else {
                Toast.makeText(this, R.string.map_search_result_no_coordinate, Toast.LENGTH_LONG)
                    .show();
            }
        } else {
            Toast.makeText(this, R.string.map_search_result_object_null, Toast.LENGTH_LONG).show();
        }
        // finish runs on every path; when no result was set, the caller gets Android's default
        // RESULT_CANCELED.
        finish();
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void loadMore() {
        // Inflated against rootView for layout parameters only, without attaching it there.
        if (footerView == null) {
            footerView = getLayoutInflater().inflate(R.layout.list_item_map_search_result_footer,
                                                     rootView, false);
        }
        wrapperAdapter.setFooterView(footerView);
        // The running task is cancelled so an older one can't deliver results next to the new one,
        // which starts 500 ms later unless the activity is gone.
        cancelSearch();
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onDestroy cancels running tasks only; none may start after it.
                if (isDestroyed()) {
                    return;
                }
                searchTask = new SearchTask();
                searchTask.execute();
            }
        }, 500);
    }

    /**
     * The background half only reads searchType, keyword, page and nextPageToken; page and
     * nextPageToken advance only on the main thread in onProgressUpdate.
     */
    private class SearchTask extends AsyncTask<Void, Object, Void> {
        private Void search(Void... args) {
            // Cancellation is checked before and after the network call, so a task cancelled
            // mid-request publishes nothing.
            if (!isCancelled()) {
                List<AddressInfo> addressList = null;
                if (searchType == SEARCH_POI) {
                    addressList = AMapContainer.searchPois(keyword, MapSearchResultActivity.this, page);
                } else if (searchType == SEARCH_PLACE) {
                    addressList = GoogleMapView.searchPlacesByText(keyword, MapSearchResultActivity.this, nextPageToken);
                }
                if (!isCancelled()) {
                    // A null or empty list from either service becomes an empty code: the place
                    // empty code for place searches, the POI empty code for anything else.
                    if (addressList != null && addressList.size() != 0) {
                        if (searchType == SEARCH_POI) {
                            List<AddressInfo> addressListForPoi = new ArrayList<>();
                            String errorMessage = "";
                            // In POI results a non-empty province carries an error message, and
                            // the first one stops the loop; for [A, B with error, C], only A is
                            // kept (if it has a coordinate) and B's text becomes the message.
                            for (AddressInfo info : addressList) {
                                if (!TextUtils.isEmpty(info.province)) {
                                    errorMessage = info.province;
                                    break;
                                }
                                if (info.coordinate != null) {
                                    addressListForPoi.add(info);
                                }
                            }
                            publishProgress(TASK_RESULT_POIS, addressListForPoi, errorMessage);
                        } else if (searchType == SEARCH_PLACE) {
                            List<AddressInfo> addressListForPlace = new ArrayList<>();
                            String errorMessage = "";
                            // This local token shadows the field, so the field itself is changed
                            // only by onProgressUpdate.
                            String nextPageToken = "";
                            // Place entries are sorted by role: province holds a status message,
                            // city holds the next page token, and only remaining entries with a
                            // coordinate become results; with no break, a later message or token
                            // overrides an earlier one.
                            for (AddressInfo info : addressList) {
                                if (!TextUtils.isEmpty(info.province)) {
                                    errorMessage = info.province;
                                } else if (!TextUtils.isEmpty(info.city)) {
                                    nextPageToken = info.city;
                                } else {
                                    if (info.coordinate != null) {
                                        addressListForPlace.add(info);
                                    }
                                }
                            }
                            publishProgress(TASK_RESULT_PLACES, addressListForPlace, errorMessage,
                                            nextPageToken);
                        }
                    } else {
                        publishProgress(searchType == SEARCH_PLACE ? TASK_RESULT_EMPTY_RESULT : TASK_RESULT_POI_EMPTY);
                    }
                }
            }
            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return search(voids);
        }

        // 任务取消后清除加载状态
        @Override
        protected void onCancelled() {
            super.onCancelled();
            setLoading(false);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onProgressUpdate(Object... values) {
            super.onProgressUpdate(values);
            // Progress from a cancelled task changes no view and leaves loading to onCancelled.
            if (!isCancelled()) {
                int type = (int) values[0];
                switch (type) {
                    case TASK_RESULT_POIS:
                        List<AddressInfo> addressList = (List<AddressInfo>) values[1];
                        String errorMessage = (String) values[2];
                        // Page 0 marks the first POI load: an error replaces the whole screen with
                        // a retry, while success fills the list and moves page to 1.
                        if (page == 0) {
                            if (!TextUtils.isEmpty(errorMessage)) {
                                pendingView.setVisibility(View.GONE);
                                resultContainer.setVisibility(View.GONE);
                                errorView.setVisibility(View.VISIBLE);
                                errorText.setText(errorMessage);
                                retryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startSearch();
                                    }
                                });
                                retryButton.setEnabled(true);
                                hasMore = false;
                            } else {
                                pendingView.setVisibility(View.GONE);
                                errorView.setVisibility(View.GONE);
                                resultContainer.setVisibility(View.VISIBLE);
                                ((SearchResultAdapter) wrapperAdapter.getWrappedAdapter())
                                    .setItems(addressList);
                                page++;
                                // Traced: the first load leaves page 1 and hasMore true, the
                                // second leaves page 2 and true, and the third leaves page 3 and
                                // false.
                                hasMore = true;
                            }
                        } else {
                            // Later POI pages drop the loading footer and append; an error here
                            // only shows a toast, so already loaded rows stay visible.
                            wrapperAdapter.removeFooter();
                            ((SearchResultAdapter) wrapperAdapter.getWrappedAdapter())
                                .addItems(addressList);
                            page++;
                            // POI 搜索最多加载 3 页
                            hasMore = page < 3;
                            if (!TextUtils.isEmpty(errorMessage)) {
                                Toast.makeText(MapSearchResultActivity.this, errorMessage,
                                               Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                    case TASK_RESULT_EMPTY_RESULT:
                    case TASK_RESULT_POI_EMPTY:
                        // Place loads never advance page; a set token marks a later page.
                        if (page == 0 && TextUtils.isEmpty(nextPageToken)) {
                            // An empty first load still shows the result container, where the
                            // list's empty view set up in setupResultView can appear.
                            pendingView.setVisibility(View.GONE);
                            errorView.setVisibility(View.GONE);
                            resultContainer.setVisibility(View.VISIBLE);
                            hasMore = false;
                        } else {
                            // An empty later page only removes the footer and stops paging.
                            wrapperAdapter.removeFooter();
                            hasMore = false;
                        }
                        break;
                    case TASK_RESULT_PLACES:
                        List<AddressInfo> list = (List<AddressInfo>) values[1];
                        String message = (String) values[2];
                        String pageToken = (String) values[3];
                        // The stored token, not the one just received, decides whether this is the
                        // first place page.
                        if (TextUtils.isEmpty(nextPageToken)) {
                            if (!TextUtils.isEmpty(message)) {
                                pendingView.setVisibility(View.GONE);
                                resultContainer.setVisibility(View.GONE);
                                errorView.setVisibility(View.VISIBLE);
                                // The place service's status message is shown with a "Status:"
                                // prefix; retry goes through retrySearch, which is startSearch.
                                errorText.setText(String.format(Locale.ENGLISH, "Status: %s", message));
                                retryButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        retrySearch();
                                    }
                                });
                                retryButton.setEnabled(true);
                                hasMore = false;
                            } else {
                                pendingView.setVisibility(View.GONE);
                                errorView.setVisibility(View.GONE);
                                resultContainer.setVisibility(View.VISIBLE);
                                ((SearchResultAdapter) wrapperAdapter.getWrappedAdapter())
                                        .setItems(list);
                                // Storing the received token makes the next load ask for the
                                // following page; an empty token ends paging.
                                nextPageToken = pageToken;
                                hasMore = !TextUtils.isEmpty(pageToken);
                            }
                        } else {
                            wrapperAdapter.removeFooter();
                            ((SearchResultAdapter) wrapperAdapter.getWrappedAdapter())
                                    .addItems(list);
                            // Appending keeps the earlier pages; the toast reports a status
                            // message without hiding them.
                            nextPageToken = pageToken;
                            hasMore = !TextUtils.isEmpty(pageToken);
                            if (!TextUtils.isEmpty(message)) {
                                Toast.makeText(MapSearchResultActivity.this, message,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        break;
                }
                // Reached for every code delivered by a task that is not cancelled, so the
                // listener may ask for more once this returns.
                setLoading(false);
            }
        }

        /**
         * Runs from onPostExecute after the background work returns uncancelled; together with
         * onCancelled, every task ends with loading false.
         */
        private void finishSearch(Void aVoid) {
            super.onPostExecute(aVoid);
            setLoading(false);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishSearch(aVoid);
        }
    }
}
