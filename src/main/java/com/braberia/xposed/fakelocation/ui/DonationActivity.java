package com.braberia.xposed.fakelocation.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.braberia.xposed.fakelocation.R;
import com.braberia.xposed.fakelocation.ui.donation.PaypalDonationFragment;
import com.braberia.xposed.fakelocation.ui.donation.WechatDonationFragment;
import com.braberia.xposed.fakelocation.util.StatsTracker;

/**
 * Shows one donation fragment chosen by the "type" extra.
 */
public class DonationActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // A missing extra or bundle means type 0, the Wechat fragment. Type 2 is Paypal. Any other
        // value, 1 included, adds no fragment and leaves the container empty.
        int type = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt("type", 0);
        }
        // Logs the raw type, including values that show nothing.
        StatsTracker.trackEvent(this, "donation_type",
                String.valueOf(type), 1);
        Fragment fragment = null;
        switch (type) {
            case 0:
                fragment = WechatDonationFragment.newInstance();
                break;

            case 2:
                fragment = PaypalDonationFragment.newInstance();
                break;

            default:
                break;
        }

        // After a rotation the fragment manager has already restored the fragment.
        if (fragment != null && savedInstanceState == null) {
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsTracker.trackResume(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;
        switch (item.getItemId()) {
            case android.R.id.home:
                success = true;
                finish();
                break;

            default:
                success = super.onOptionsItemSelected(item);
                break;
        }
        return success;
    }

    @Override
    protected void onPause() {
        // Unlike the other screens, the pause is tracked before super.onPause().
        StatsTracker.trackPause(this);
        super.onPause();
    }
}
