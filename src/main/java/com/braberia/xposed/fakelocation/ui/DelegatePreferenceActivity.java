/*
 * Forwards this PreferenceActivity's content-view, menu, action-bar and title calls, plus its
 * lifecycle events, to one AppCompatDelegate so a plain preference screen can use the support
 * action bar. The delegate is created on first use and the same instance serves every later call,
 * so subclasses only need to extend this class.
 */
package com.braberia.xposed.fakelocation.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * PreferenceActivity that routes its window calls through an AppCompat delegate.
 */
public abstract class DelegatePreferenceActivity extends PreferenceActivity {
    /**
     * Null until the first getDelegate call, then reused for the activity's lifetime.
     */
    private AppCompatDelegate delegate;

    private AppCompatDelegate getDelegate() {
        if (this.delegate == null) {
            // The second argument is the AppCompatCallback, so no callback receives the delegate's
            // action-mode events.
            this.delegate = AppCompatDelegate.create(this, null);
        }

        return this.delegate;
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    public void addContentView(View v, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(v, params);
    }

    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The view factory is installed and the delegate created before super.onCreate so that
        // views inflated from then on go through AppCompat's inflater.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Copies the framework title change into the delegate so the support action bar shows it
        // too.
        getDelegate().setTitle(title);
    }

    public void setContentView(int layoutResId) {
        // Content is placed through the delegate, which builds the decor holding the support
        // action bar.
        getDelegate().setContentView(layoutResId);
    }

    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }
}
