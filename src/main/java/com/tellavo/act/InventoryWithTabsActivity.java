/*
 * Shows the inventory as two swipeable pages, skill and health, kept in step with two action bar
 * tabs. setupFragment builds the pager over an ActionsViewPagerAdapter for the inventory fragments
 * and links both directions: swiping selects the matching tab and selecting a tab moves the pager.
 * onCreate can open a given page from the string extra "tab_number" and clears the global
 * first-inventory flag.
 */
package com.tellavo.act;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.tellavo.adapter.ActionsViewPagerAdapter;
import com.tellavo.api.Variables;
import com.tellavo.fragments.FragmentType;
import com.tellavo.match.Util;

/**
 * Class which hold required data for the inventory activity
 * 
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class InventoryWithTabsActivity extends MenuActivity {

    private ViewPager mPager;
    private ActionsViewPagerAdapter viewPagerAdapter;
    private ActionBar mActionBar;
    private Tab tab;
    /**
     * Page index as text from the intent; null when the intent has no extras or no tab_number.
     */
    private String pageNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_inventory_with_tabs);

	Bundle extras = getIntent().getExtras();
	if (extras != null) {
	    pageNumber = extras.getString("tab_number");
	}

	Util.setBackgroundImageToActivity(this,
		R.id.linear_inventoryWithTabsActivity);

	Util.initAds(this, R.id.ll_adMob_inventoryWithTabsActivity);

	// Mark the inventory as visited
	if (Variables.isFirstInventory) {
	    Variables.isFirstInventory = false;
	}

	mActionBar = getSupportActionBar();

	// Tab navigation mode is set before setupFragment adds the tabs.
	mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

	// setupFragment must run first because it assigns mPager; a tab_number of "1" then opens the
	// health page, and a non-numeric value makes parseInt throw.
	setupFragment();
	if (!Util.isEmptyStr(pageNumber)) {
	    mPager.setCurrentItem(Integer.parseInt(pageNumber));
	}
    }

    /********
     * View pager fragment activity
     ********/
    private void setupFragment() {

	mPager = (ViewPager) findViewById(R.id.inventory_pager);

	FragmentManager fm = getSupportFragmentManager();
	// Two pages, matching the two tabs added below, so a tab's position equals its page index.
	viewPagerAdapter = new ActionsViewPagerAdapter(fm,
		FragmentType.INVENTORY, 2);

	SimpleOnPageChangeListener ViewPagerListener = new SimpleOnPageChangeListener() {
	    @Override
	    public void onPageSelected(int position) {
		super.onPageSelected(position);
		// Keeps the selected tab in step with a swipe; the tab listener does the reverse.
		mActionBar.setSelectedNavigationItem(position);
	    }
	};

	mPager.setOnPageChangeListener(ViewPagerListener);
	mPager.setAdapter(viewPagerAdapter);

	TabListener tabListener = new ActionBar.TabListener() {

	    @Override
	    public void onTabSelected(Tab tab, FragmentTransaction ft) {
		mPager.setCurrentItem(tab.getPosition());
	    }

	    @Override
	    public void onTabUnselected(Tab tab, FragmentTransaction ft) {

	    }

	    @Override
	    public void onTabReselected(Tab tab, FragmentTransaction ft) {

	    }
	};

	/** Adding the tabs */
	tab = mActionBar.newTab()
		.setText(getString(R.string.skill))
		.setTabListener(tabListener);

	// The skill tab is added first and gets position 0, the health tab position 1, matching the
	// pager pages.
	mActionBar.addTab(tab);

	tab = mActionBar.newTab()
		.setText(getString(R.string.Health))
		.setTabListener(tabListener);

	mActionBar.addTab(tab);

    }

}
