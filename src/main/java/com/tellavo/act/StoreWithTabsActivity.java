/*
 * Hosts a store with two tabs, skill and Health, by keeping an ActionBarSherlock tab bar and a
 * ViewPager in step. Selecting a tab moves the pager to that page, and swiping the pager selects
 * the matching tab. The pages come from ActionsViewPagerAdapter, created with FragmentType.STORE
 * and the value 2.
 */
package com.tellavo.act;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.tellavo.adapter.ActionsViewPagerAdapter;
import com.tellavo.api.Variables;
import com.tellavo.fragments.FragmentType;
import com.tellavo.match.Util;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class StoreWithTabsActivity extends MenuActivity {

	private ViewPager mPager;
	private ActionBar mActionBar;

	private ActionsViewPagerAdapter viewPagerAdapter;
	private ActionBar.Tab tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_with_tabs);
		Util.initAds(StoreWithTabsActivity.this,
				R.id.ll_adMob_storeWithTabsActivity);

		mActionBar = getSupportActionBar();
		// Tabs only appear in tabs navigation mode, which is set here before setupFragment adds
		// them.
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Clears the shared first-store flag, as StoreActivity also does.
		if (Variables.isFirstStore) {
			Variables.isFirstStore = false;
		}

		// background
		Util.setBackgroundImageToActivity(StoreWithTabsActivity.this,
				R.id.linear_storeWithTabsActivity);

		setupFragment();
	}

	private void setupFragment() {
		mPager = (ViewPager) findViewById(R.id.store_pager);
		FragmentManager fm = getSupportFragmentManager();
		viewPagerAdapter = new ActionsViewPagerAdapter(fm,
				FragmentType.STORE, 2);
		// Swiping selects the tab at the same index; that selection calls onTabSelected, which
		// sets the pager to the position it already has.
		ViewPager.SimpleOnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				mActionBar.setSelectedNavigationItem(position);
			}
		};
		mPager.setOnPageChangeListener(ViewPagerListener);
		mPager.setAdapter(viewPagerAdapter);

		ActionBar.TabListener tabListener = new ActionBar.TabListener() {

			@Override
			public void onTabUnselected(ActionBar.Tab tab,
					FragmentTransaction ft) {
			}

			@Override
			public void onTabSelected(ActionBar.Tab tab,
					FragmentTransaction ft) {
				// Tab positions follow the order of the addTab calls below, 0 for skill and 1 for
				// Health, and map to pager pages by index.
				mPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab,
					FragmentTransaction ft) {
			}
		};

		// tabs
		tab = mActionBar.newTab().setText(getString(R.string.skill)).setTabListener(tabListener);
		// The tab field is reused for each tab, so only the last one added stays referenced.
		mActionBar.addTab(tab);

		tab = mActionBar.newTab().setText(getString(R.string.Health)).setTabListener(tabListener);
		mActionBar.addTab(tab);
	}

}
