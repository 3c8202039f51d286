/*
 * Shows five friend-related pages in a ViewPager that is kept in step with five action-bar tabs,
 * so that swiping selects the tab at the same index and selecting a tab moves the pager. The first
 * page shown comes from the "page_no_friend" extra, which GCMIntentService sets to 1 for
 * friend-offer notifications. When the activity is destroyed, it sets the first-load flags in
 * Variables for the friend list, match results and received and sent messages back to true.
 */
package com.tellavo.act;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.tellavo.adapter.ActionsViewPagerAdapter;
import com.tellavo.api.Variables;
import com.tellavo.fragments.FragmentType;
import com.tellavo.match.Util;

public class FriendsWithTabActivity extends MenuActivity {

    private ViewPager mPager;
    private ActionsViewPagerAdapter viewPagerAdapter;
    private ActionBar mActionBar;
    private ActionBar.Tab tab;
    /**
     * Index of the page to open, which stays 0 when the launching intent has no extras.
     */
    private int pageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_with_tab);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
            pageNo = bundle.getInt("page_no_friend");
        Util.setBackgroundImageToActivity(this, R.id.linear_friendsWithTabActivity);
        mActionBar = getSupportActionBar();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // setupFragment must run before setCurrentItem, because it is what assigns mPager and adds
        // the tabs.
        setupFragment();
        mPager.setCurrentItem(pageNo);
        // Clears isFirstFriendList, which is a different field from the isFirstFor flags reset in
        // onDestroy.
        if(Variables.isFirstFriendList)
            Variables.isFirstFriendList=false;
    }

    private void setupFragment() {
        mPager = (ViewPager) findViewById(R.id.store_pager_friends);
        final FragmentManager fm = getSupportFragmentManager();
        // The 5 is the page count and must match the five tabs added below, since page and tab
        // positions are used as the same index.
        viewPagerAdapter = new ActionsViewPagerAdapter(fm, FragmentType.FRIENDS, 5);
        ViewPager.SimpleOnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int postion) {
                super.onPageSelected(postion);
                // Page index and tab index are the same number; for example, swiping to page 2
                // selects the third tab.
                mActionBar.setSelectedNavigationItem(postion);
            }
        };
        mPager.setOnPageChangeListener(ViewPagerListener);
        mPager.setAdapter(viewPagerAdapter);

        ActionBar.TabListener tabListener = new ActionBar.TabListener() {

            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                // This is the reverse link of the page listener: tab position 3 moves the pager to
                // page 3.
                mPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        };

        // Tabs are added in page order, positions 0 to 4, and the single tab field is reused for
        // each new tab.
        tab = mActionBar.newTab().setTabListener(tabListener);
        tab.setIcon(getResources().getDrawable(R.drawable.social_person));
        mActionBar.addTab(tab);

        tab = mActionBar.newTab().setTabListener(tabListener);
        tab.setIcon(getResources().getDrawable(R.drawable.navigation_received)) ;
        mActionBar.addTab(tab);

        tab = mActionBar.newTab().setTabListener(tabListener);
        tab.setIcon(getResources().getDrawable(R.drawable.navigation_sent));
        mActionBar.addTab(tab);

        tab = mActionBar.newTab().setTabListener(tabListener);
        tab.setIcon(getResources().getDrawable(R.drawable.action_search));
        mActionBar.addTab(tab);

        tab = mActionBar.newTab().setTabListener(tabListener);
        tab.setIcon(getResources().getDrawable(R.drawable.device_access_time));
        mActionBar.addTab(tab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting these flags back to true makes any code that reads them treat the next opening
        // of each list as a first one.
        Variables.isFirstForFriendList = true;
        Variables.isFirstForMatchResults =true;
        Variables.isFirstForReceivedMessages=true;
        Variables.isFirstForSentMessages=true;
    }
}
