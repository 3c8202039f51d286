/*
 * Supplies the pages of a ViewPager whose set of fragments depends on a FragmentType chosen at
 * construction. STORE and INVENTORY each map positions 0 and 1 to their own pair of fragments.
 * FRIENDS maps positions 0 to 4 to five friend and message screens, passing some of them a Bundle
 * through the shared bundle field. getCount reports the page count given by the caller, so that
 * count and the cases handled in getItem have to agree.
 */
package com.tellavo.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tellavo.fragments.FragmentType;
import com.tellavo.fragments.FriendListFragment;
import com.tellavo.fragments.HealthFragment;
import com.tellavo.fragments.HealthInventoryFragment;
import com.tellavo.fragments.MatchResultsFragment;
import com.tellavo.fragments.ReceivedMessagesFriendFragment;
import com.tellavo.fragments.SearchFriendFragment;
import com.tellavo.fragments.SentMessagesFriendFragment;
import com.tellavo.fragments.SportiveFragment;
import com.tellavo.fragments.SportiveInventoryFragment;

public class ActionsViewPagerAdapter extends FragmentPagerAdapter {
	
	/**
	 * Returned as given by getCount and never checked against the cases in getItem. A value of 3
	 * for STORE would make position 2 fall to the default branch.
	 */
	private int pageCount;
	/**
	 * Chosen once in the constructor and compared by reference on every getItem call to choose
	 * which switch runs.
	 */
	private FragmentType fragmentType;
	/**
	 * Kept as a field rather than a local, so it is shared across getItem calls.
	 */
	private Bundle bundle;

	/**
	 * The caller must pass a pageCount that matches the type: 2 for STORE or INVENTORY, 5 for
	 * FRIENDS.
	 */
	public ActionsViewPagerAdapter(FragmentManager fm,FragmentType fragmentType,int pageCount) {
		super(fm);
		this.fragmentType = fragmentType;
		this.pageCount = pageCount;
	}

	@Override
	public Fragment getItem(int page) {

		if(fragmentType==FragmentType.STORE){
			switch (page) {

			case 0:
				SportiveFragment sportiveFragment = new SportiveFragment();
				return sportiveFragment;
			case 1:
				HealthFragment healthFragment = new HealthFragment();
				return healthFragment;

			default:
				return null;
			}
		}else if(fragmentType==FragmentType.INVENTORY){
			switch (page) {

			case 0:
				SportiveInventoryFragment sportiveInventoryFragment = new SportiveInventoryFragment();
				return sportiveInventoryFragment;
			case 1:
				HealthInventoryFragment healthInventoryFragment = new HealthInventoryFragment();
				return healthInventoryFragment;

			default:
				return null;
			}
		}else if(fragmentType==FragmentType.FRIENDS){
			// Pages 0, 2 and 4 each build a fresh Bundle holding the int 1 under "deneme_int"
			// before attaching it.
			switch (page) {

			case 0:
				
				bundle = new Bundle();
                bundle.putInt("deneme_int", 1);
				FriendListFragment friendListFragment = new FriendListFragment();
				friendListFragment.setArguments(bundle);		//deneme gönderimi
				return friendListFragment;
				
			case 1:
				// No Bundle is built here; it receives whichever Bundle the field last held, which
				// depends on which of pages 0, 2 or 4 was created earlier.
				ReceivedMessagesFriendFragment receivedMessagesFriendFragment = new ReceivedMessagesFriendFragment();
				receivedMessagesFriendFragment.setArguments(bundle);		//deneme gönderimi
				return receivedMessagesFriendFragment;
				
			case 2:
				
				bundle = new Bundle();
				bundle.putInt("deneme_int", 1);
				SentMessagesFriendFragment sentMessagesFriendFragment = new SentMessagesFriendFragment();
				sentMessagesFriendFragment.setArguments(bundle);		//deneme gönderimi
				return sentMessagesFriendFragment;
				
			case 3:
				SearchFriendFragment searchFriendFragment = new SearchFriendFragment();
				return searchFriendFragment;
				
			case 4:
				
				bundle = new Bundle();
                bundle.putInt("deneme_int", 1);
				MatchResultsFragment matchResultsFragment = new MatchResultsFragment();
				matchResultsFragment.setArguments(bundle); 		//deneme gönderimi
				return matchResultsFragment;
			default:
				return null;
			}
		}else{
			// Any FragmentType other than the three handled yields no fragment for every position.
			return null;
		}
			

	}

	@Override
	public int getCount() {
		return pageCount;
	}

}
