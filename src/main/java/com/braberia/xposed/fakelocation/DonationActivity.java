/*
 * Hosts one donation fragment chosen by the int extra "type". A value of 0, or no extras at all,
 * adds DonationFragment; 2 adds AlternatePaymentFragment; any other value leaves the container
 * empty. Every type value is reported to StatService before the choice is made, and both back and
 * up finish the activity.
 */
package com.braberia.xposed.fakelocation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.baidu.mobstat.StatService;
import com.braberia.xposed.fakelocation.fragment.AlternatePaymentFragment;
import com.braberia.xposed.fakelocation.fragment.DonationFragment;

public class DonationActivity extends AppCompatActivity {

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//noinspection ConstantConditions
		setContentView(R.layout.activity_donation);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
		Fragment fragment = null;
		FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
		Bundle extras = getIntent().getExtras();
		int t = 0;
		// Missing extras and a missing key both give 0, so the default page is DonationFragment.
		if (extras != null) t = extras.getInt("type", 0);
		StatService.onEvent(this, "donation_type", String.valueOf(t), 1);
		switch (t) {
			case 0:
				fragment = DonationFragment.newInstance();
				break;
			case 2:
				fragment = AlternatePaymentFragment.newInstance();
				break;
		}
		// With an unknown type no transaction is committed, and the screen shows only the toolbar.
		if (fragment != null) {
			fragmentManager.add(R.id.fragment_container, fragment);
			fragmentManager.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// StatService is told of the pause before the superclass call, the reverse of the order
		// used in onResume.
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

}
