/*
 * Pages through soccer player detail screens, one SoccerPlayerDetailFragment per index from 0 to
 * playerSize minus one; the count is fixed when the pager is built, and the state-saving base
 * class may destroy and recreate off-screen fragments.
 */
package com.tellavo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tellavo.fragments.SoccerPlayerDetailFragment;

public class PlayerDetailPager extends FragmentStatePagerAdapter {

	private int playerSize;

	public PlayerDetailPager(FragmentManager fm,int playerSize) {
		super(fm);
		this.playerSize = playerSize;
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment = SoccerPlayerDetailFragment.create(i);
		return fragment;
	}

	@Override
	public int getCount() {
		return playerSize;
	}

}
