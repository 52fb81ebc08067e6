/*
 * Shows the help screen with a toolbar that offers up navigation, and sets two views from the
 * change-configuration permission and the purchase state. The make_it_work view appears only while
 * the permission is missing. The banner ad container is shown and loaded only when the app is not
 * the full version and already has the permission.
 */
package com.garvilin.language;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.garvilin.language.utils.PermissionUtils;

import garvilin.com.ads.AdHelper;
import garvilin.com.common.PurchaseHelper;

/**
 * ヘルプ画面Activity
 */
public class HelpActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_help);
		
		// ツールバーを設定
		final Toolbar toolbar = findViewById(R.id.help_toolbar);
		setSupportActionBar(toolbar);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.main_nav_sub_menu_help);
		
        // The permission is read here and read again on the next line, both only during onCreate,
        // so these views do not change until the activity is created again.
        findViewById(R.id.make_it_work).setVisibility((PermissionUtils.hasChangeConfigurationPermission(this) ? View.GONE : View.VISIBLE));
        boolean hasPermission = PermissionUtils.hasChangeConfigurationPermission(this);
        if (!PurchaseHelper.isFullVersion() && hasPermission) {
            findViewById(R.id.adViewParent).setVisibility(View.VISIBLE);
            AdHelper.loadBannerAd(findViewById(R.id.adViewParent));
        } else {
            findViewById(R.id.adViewParent).setVisibility(View.GONE);
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case android.R.id.home:	//up navigation
			// Up navigation just finishes this activity, which returns to whatever lies beneath it
			// rather than starting a parent activity.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
