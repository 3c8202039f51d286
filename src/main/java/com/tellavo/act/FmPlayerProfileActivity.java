/*
 * Shows a player's profile as two action bar tabs, General and Players, kept in step with a
 * ViewPager. The player id from the intent extra is passed to ViewPagerAdapterWithBundle with
 * FragmentType.FM_PLAYER_PROFILE and a page count of 2, which matches the two tabs added. Swiping
 * selects the tab at the same position and selecting a tab moves the pager, so tab order must
 * follow page order.
 */
package com.tellavo.act;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.tellavo.adapter.ViewPagerAdapterWithBundle;
import com.tellavo.api.Variables;
import com.tellavo.fragments.FragmentType;
import com.tellavo.match.Util;

public class FmPlayerProfileActivity extends MenuActivity {
	
	private ActionBar mActionBar;
	private ViewPager mPager;
	private ActionBar.Tab tab;
	private ViewPagerAdapterWithBundle viewPagerAdapter;
	private String fmPlayerId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_fm_player_profile);
		
		Util.setBackgroundImageToActivity(this, R.id.linear_fmPlayerProfileActivity);
		Util.initAds(this, R.id.ll_adMob_fmPlayerProfileActivity);
		
		mActionBar = getSupportActionBar();
		// Tab navigation mode is set here so that the tabs added in setupFragment are shown as
		// tabs.
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		Bundle extras = getIntent().getExtras();
		
		fmPlayerId = extras.getString("fm_player_id_extra");
		
		// setupFragment reads fmPlayerId, so it must run after the extra has been read.
		setupFragment();
		
		// Sets four global flags in Variables to true each time this screen is created.
		Variables.isFirstForFriendList = true;
		Variables.isFirstForMatchResults = true;
		Variables.isFirstForReceivedMessages = true;
		Variables.isFirstForSentMessages = true;
	}
	
	/**
	 * Sets up the view pager and its action bar tabs
	 */
	private void setupFragment() {
         			
		mPager = (ViewPager) findViewById(R.id.fmPlayerProfile_pager);
		
		FragmentManager fm = getSupportFragmentManager();
		
		viewPagerAdapter = new ViewPagerAdapterWithBundle(fm, FragmentType.FM_PLAYER_PROFILE, fmPlayerId, 2);
		ViewPager.SimpleOnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// Keeps the selected tab in step with the swiped page, relying on tab index
				// equalling page index.
				mActionBar.setSelectedNavigationItem(position);
			}
		};
		mPager.setOnPageChangeListener(ViewPagerListener);
		mPager.setAdapter(viewPagerAdapter);
		
		ActionBar.TabListener tabListener = new ActionBar.TabListener() {
			
			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
			
			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				// Moves the pager to the page at the tab's position, the reverse of the page
				// listener above.
				mPager.setCurrentItem(tab.getPosition());
			}
			
			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
		};
		
		tab = mActionBar.newTab().setText(getString(R.string.General)).setTabListener(tabListener);
		mActionBar.addTab(tab);
		
		tab = mActionBar.newTab().setText(getString(R.string.Players)).setTabListener(tabListener);
		mActionBar.addTab(tab);

	}
	
}
