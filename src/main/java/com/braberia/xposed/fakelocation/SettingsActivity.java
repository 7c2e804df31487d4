/*
 * Shows SettingsFragment as the whole screen, with an up arrow in the action bar. Back and the
 * home button unwind the fragment back stack first, and leave to the parent activity only when
 * that stack is empty.
 */
package com.braberia.xposed.fakelocation;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

public class SettingsActivity extends BaseActivity {
    @Override
    public void onBackPressed() {
        // Nested preference screens on the framework fragment manager are popped one at a time.
        // Only at the root does the activity navigate up.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            NavUtils.navigateUpFromSameTask(this);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home falls back to onBackPressed only when the base class does not handle it, so it
            // unwinds the same way as Back.
            if (!super.onMenuItemSelected(featureId, item)) {
                onBackPressed();
            }
            return true;
        } else {
            return super.onMenuItemSelected(featureId, item);
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
