package com.braberia.xposed.fakelocation.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.braberia.library.html.HtmlBuilder;
import com.braberia.xposed.fakelocation.AppConstants;
import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.model.LocationRecentStore;
import com.braberia.xposed.fakelocation.model.RecentStore;
import com.braberia.xposed.fakelocation.permission.PermissionCallback;
import com.braberia.xposed.fakelocation.permission.PermissionRequester;
import com.braberia.xposed.fakelocation.security.integrity.AppIntegrity;
import com.braberia.xposed.fakelocation.service.core.FxService;
import com.braberia.xposed.fakelocation.service.aidl.FakeLocationServiceImpl;
import com.braberia.xposed.fakelocation.ui.adapter.PackageListAdapter;
import com.braberia.xposed.fakelocation.ui.decoration.ListDividerDecoration;
import com.braberia.xposed.fakelocation.ui.tips.TipDialogs;
import com.braberia.xposed.fakelocation.util.AppInfoHelper;
import com.braberia.xposed.fakelocation.util.DialogHelper;
import com.braberia.xposed.fakelocation.util.PrefsStore;
import com.braberia.xposed.fakelocation.util.StatsTracker;
import com.braberia.xposed.fakelocation.hook.XUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List of installed apps with pull-to-refresh and search. The module check and the integrity
 * results taken in onCreate decide whether the process keeps running.
 */
public class MainActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {

    private List<Map<String, Object>> appList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private PackageListAdapter appAdapter = null;
    private SharedPreferences prefs = null;
    private MenuItem searchMenuItem = null;

    private RecyclerView recyclerView = null;

    /**
     * Holds the result of isGranted, read once in onCreate. restartActivity acts only
     * while this is false.
     */
    private boolean permissionGranted = false;

    /**
     * Both start at values that make the delayed check in onCreate end the process. Only the
     * AppIntegrity results replace them. onRefresh also ends the process unless hookState is 0.
     */
    private int hookState = 1;
    private int hookVersion = 2;

    /**
     * Always returns a new list, so the adapter never shares appList. A null or empty query copies
     * every entry. Otherwise matching is a case-insensitive substring test on "app" or "pkg", and
     * both must be non-null Strings. For example, "map" matches an app named "Maps".
     */
    private List<Map<String, Object>> filterApps(List<Map<String, Object>> list,
                                                 String query) {
        String keywords = query;
        List<Map<String, Object>> filtered;
        if (TextUtils.isEmpty(keywords)) {
            filtered = new ArrayList<>(list);
        } else {
            keywords = keywords.toLowerCase();
            filtered = new ArrayList<>();
            for (Map<String, Object> data : list) {
                String appName = ((String) data.get("app")).toLowerCase();
                String packageName = ((String) data.get("pkg")).toLowerCase();
                if (appName.contains(keywords) || packageName.contains(keywords)) {
                    filtered.add(data);
                }
            }
        }
        return filtered;
    }

    private void openActivity(Class<?> cls) {
        Intent i = new Intent(this, cls);
        startActivity(i);
    }

    /**
     * FxService is started with its stop extra only when this setting is on. The default is true,
     * so a missing preference still stops it.
     */
    private void autoStopFloatService() {
        boolean autoStop = PrefsStore.getDefaultPrefs(this)
                .getBoolean("pref_fv_auto_stop_service", true);
        if (autoStop) {
            Intent intent = new Intent(this, FxService.class);
            intent.putExtra("490B596A", true);
            startService(intent);
        }
    }

    /**
     * Used by both the permission prompt and the denial dialog. Each permission name is a format
     * argument and also a highlight target, so it must appear verbatim in the formatted text to be
     * coloured.
     */
    private HtmlBuilder buildPermissionRationale() {
        HtmlBuilder builder = new HtmlBuilder();

        builder.appendLineBreak()
                .append(getString(R.string.permission_rationale))
                .appendLineBreak()
                .append("\u00B7 ")
                .append(getString(R.string.permission_usage_1st))
                .appendLineBreak()
                .append("\u00B7 ")
                .append(getString(R.string.permission_usage_2nd))
                .appendLineBreak()
                .appendLineBreak()
                .appendHighlighted(getString(R.string.permission_rationale_ending,
                                getString(R.string.permission_1st),
                                getString(R.string.permission_2nd),
                                getString(R.string.permission_3rd)),
                        new String[]{
                                getString(R.string.permission_1st),
                                getString(R.string.permission_2nd),
                                getString(R.string.permission_3rd)
                        }, ContextCompat.getColor(this, R.color.colorAccent))
                .appendLineBreak()
                .appendLineBreak();

        return builder;
    }

    /**
     * Each button runs exactly one of proceed or cancel. Closing the dialog any other way runs
     * neither.
     */
    public void showPermissionDialog(final PermissionCallback cb) {
        HtmlBuilder builder = buildPermissionRationale();
        AlertDialog.Builder ab = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        ab.setMessage(builder.toSpanned())
                .setPositiveButton(R.string.permission_allow, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        cb.proceed();
                    }
                });
        ab.setNegativeButton(R.string.permission_deny, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                cb.cancel();
            }
        });
        ab.show();
    }

    public void onStartupDone() {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Stats setup has to come before any trackEvent, trackResume or trackPause call.
        StatsTracker.enabled = AppConstants.STATS_ENABLED;
        StatsTracker.setChannel(this, "KuAn", true);


        // When the module is inactive, none of the setup below runs and the fields keep their
        // defaults. That is why onResume checks swipeRefreshLayout and onDestroy checks
        // isModActive again.
        if (!XUtil.isModActive()) {
            AlertDialog.Builder ab = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
            ab.setMessage(getString(R.string.main_mod_not_active, getString(R.string.app_name)));
            ab.setPositiveButton(R.string.main_mod_not_active_positive_text, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    finish();
                }
            });
            ab.setNegativeButton(R.string.main_mod_not_active_negative_text, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    // First tries the installer's modules section by action. If that is missing,
                    // it opens the installer's welcome screen by explicit class with fragment 1.
                    // If both fail, it shows a toast. The activity finishes in every case.
                    try {
                        Intent i = new Intent("de.robv.android.xposed.installer.OPEN_SECTION")
                                .setPackage("de.robv.android.xposed.installer")
                                .putExtra("section", "modules")
                                .putExtra("module", "com.braberia.xposed.fakelocation")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } catch (ActivityNotFoundException anfe) {
                        try {
                            Bundle args = new Bundle();
                            args.putInt("fragment", 1);
                            Intent i = new Intent()
                                    .setClassName("de.robv.android.xposed.installer",
                                            "de.robv.android.xposed.installer.WelcomeActivity")
                                    .putExtras(args);
                            startActivity(i);
                        } catch (Exception e) {
                            Toast.makeText(MainActivity.this,
                                    R.string.main_mod_not_active_unknown, Toast.LENGTH_LONG).show();
                        }
                    }
                    finish();
                }
            });
            ab.create().show();
        } else {
            // An incompatible service only produces a warning; the setup below still runs.
            if (!FakeLocationServiceImpl.isServiceCompatible()) {
                AlertDialog.Builder ab = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
                ab.setMessage(getString(R.string.main_mod_service_not_compatible));
                ab.setPositiveButton(R.string.main_mod_service_not_compatible_positive_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                ab.create().show();
            }
            // These results must be assigned before the delayed runnable and the first refresh
            // read them.
            hookState = AppIntegrity.verifySignature(this);
            hookVersion = AppIntegrity.verifyCrc(this);
            AppIntegrity.killIfDebugged(this);
            AppIntegrity.initNativeGuard(this);

            permissionGranted = PermissionRequester.isGranted(this);

            PermissionRequester.requestIfNeeded(this);

            prefs = PrefsStore.getFakeLocationPrefs(this);

            swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(this);
                swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_progress_color_1,
                        R.color.swipe_refresh_progress_color_2,
                        R.color.swipe_refresh_progress_color_3);
            }

            // The adapter receives hookState as it is at this point; later changes are not passed
            // on.
            appAdapter = new PackageListAdapter(this, appList, hookState);
            recyclerView = findViewById(R.id.app_list);
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.addItemDecoration(new ListDividerDecoration(this));
                recyclerView.setAdapter(appAdapter);

                // Runs two seconds after onCreate and ends the process if the signature result is
                // 1 or the CRC result is 2. It is only scheduled when the list view exists.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hookState == 1 || hookVersion == 2) {
                            AppInfoHelper.exitProcess();
                        }
                    }
                }, 2000L);
            }

            // Waits for the first layout so the spinner can be shown. The listener removes itself,
            // so the initial load runs only once.
            final View content = getWindow().getDecorView().findViewById(android.R.id.content);
            content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            });

            // Paired with the release calls in onDestroy, which run under the same isModActive
            // condition.
            RecentStore.INSTANCE.init();
            LocationRecentStore.INSTANCE.init();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsTracker.trackResume(this);

        // Skips the redraw while a load is running, because the load replaces the data.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            appAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Relaunches the same intent about one second after finishing, through an RTC alarm that does
     * not wake the device. FLAG_CANCEL_CURRENT replaces any earlier pending relaunch.
     */
    public void restartActivity() {
        if (!permissionGranted) {
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, getIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) getSystemService(ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000L, pendingIntent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    /**
     * The only button finishes the activity.
     */
    public void showPermissionDenied() {
        StatsTracker.trackEvent(this, "permission_denied", "", 1);
        HtmlBuilder builder = buildPermissionRationale();

        AlertDialog.Builder ab = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
        ab.setMessage(builder.toSpanned())
                .setPositiveButton(R.string.permission_ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }


    /**
     * Each call loads the list on a new thread, and UI changes go through runOnUiThread. Between
     * the null assignment and the reload, appList is null, and onQueryTextChange checks for that.
     */
    @Override
    public void onRefresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean showSystemApps = PrefsStore.isShowSystemApps(prefs);
                boolean sortByStatus = PrefsStore.isSortByStatus(prefs);
                appList = null;
                final List<Map<String, Object>> loaded = AppInfoHelper.getInstalledApps(MainActivity.this, showSystemApps, sortByStatus);
                appList = loaded;

                // (int) Math.sin(3 * PI) evaluates to 0
                int expected = (int) Math.sin(9.424777960769381);
                // hookState must be exactly 0 here, or the process ends after loading.
                if (hookState != expected) {
                    AppInfoHelper.exitProcess();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appAdapter.setItems(loaded);
                        // Closes any search typed against the previous list.
                        if (searchMenuItem != null) {
                            searchMenuItem.collapseActionView();
                        }
                        appAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Kept so refresh and submit can collapse the search. It stays null until the menu is
        // created.
        searchMenuItem = menu.findItem(R.id.main_menu_search);
        if (searchMenuItem != null) {
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
            if (searchView != null) {
                searchView.setIconifiedByDefault(true);
                searchView.setQueryHint(getString(R.string.main_search_hint));
                searchView.setOnQueryTextListener(this);
            }
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // The stores were only initialised and the service is only wanted when the module is
        // active.
        if (XUtil.isModActive()) {
            RecentStore.INSTANCE.release();
            LocationRecentStore.INSTANCE.release();

            autoStopFloatService();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.main_menu_search:
                StatsTracker.trackEvent(this, "main_menu_search", "click", 1);
                // Returning false leaves the click to default handling.
                ret = false;
                break;

            case R.id.main_menu_toggle_overlay:
                StatsTracker.trackEvent(this, "main_menu_toggle_fv",
                        "click", 1);

                // When this check passes, FxService is started with a flag extra, and a tip is
                // shown if nothing is configured yet. Otherwise a dialog explains the overlay
                // permission and offers to open its setting.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                    Intent i = new Intent(this, FxService.class);
                    i.putExtra("B5A81362", true);
                    startService(i);

                    if (!PrefsStore.hasConnectedApp(prefs)) {
                        TipDialogs.showOverlayTip(this);
                    }
                } else {
                    HtmlBuilder builder = new HtmlBuilder();
                    builder.appendLineBreak()
                            .append(getString(R.string.permission_rationale))
                            .appendLineBreak()
                            .append("\u00B7 ")
                            .append(getString(R.string.permission_usage_overlay))
                            .appendLineBreak()
                            .appendLineBreak()
                            .appendHighlighted(getString(R.string.permission_rationale_ending_overlay,
                                            getString(R.string.permission_overlay)),
                                    new String[]{
                                            getString(R.string.permission_overlay)
                                    }, ContextCompat.getColor(this, R.color.colorAccent))
                            .appendLineBreak()
                            .appendLineBreak();

                    AlertDialog.Builder ab = new AlertDialog.Builder(this, R.style.AppTheme_AlertDialogStyle);
                    ab.setMessage(builder.toSpanned())
                            .setNegativeButton(R.string.permission_later, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.permission_to_set, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + getPackageName())));
                                }
                            })
                            .show();
                }
                break;

            case R.id.main_menu_template:
                openActivity(TemplateActivity.class);
                break;

            case R.id.main_menu_settings:
                openActivity(SettingsActivity.class);
                break;

            case R.id.main_menu_donate:
                StatsTracker.trackEvent(this, "donation_clicked", "main", 1);
                DialogHelper.showDonationDialog(this);
                break;

            case R.id.main_menu_help:
                DialogHelper.showHelpDialog(this);
                break;

            case R.id.main_menu_about:
                openActivity(AboutActivity.class);
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsTracker.trackPause(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting only collapses the search, because filtering already happened as the text
        // changed.
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
        return true;
    }

    /**
     * Filters the last loaded list on every change and scrolls to the top so the first match is
     * visible.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Read once: a refresh thread may set the field to null at any time.
        List<Map<String, Object>> list = appList;
        // The adapter is missing when the module is inactive.
        if (list != null && appAdapter != null) {
            List<Map<String, Object>> filteredList = filterApps(list, newText);
            appAdapter.updateItems(filteredList);
            recyclerView.scrollToPosition(0);
        }
        return true;
    }
}
