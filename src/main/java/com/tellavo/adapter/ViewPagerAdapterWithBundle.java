/*
 * Supplies the pages of a fragment pager and gives each page fragment the same Bundle, which holds
 * the given fm player id under "fm_player_id_fragment". For FM_PLAYER_PROFILE, page 0 is
 * ProfileGeneralFragment and page 1 is ProfilePlayersFragment. getCount returns the pageCount
 * passed in by the caller.
 */
package com.tellavo.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.tellavo.fragments.FragmentType;
import com.tellavo.fragments.ProfileGeneralFragment;
import com.tellavo.fragments.ProfilePlayersFragment;

public class ViewPagerAdapterWithBundle extends FragmentPagerAdapter {
	private FragmentType fragmentType;
	private int pageCount;
	private Bundle bundle;

	public ViewPagerAdapterWithBundle(FragmentManager fm, FragmentType fragmentType, String fmPlayerId, int pageCount) {
		super(fm);
		this.fragmentType = fragmentType;
		this.pageCount = pageCount;
		bundle = new Bundle();
		bundle.putString("fm_player_id_fragment", fmPlayerId);
	}

	@Override
	public Fragment getItem(int page) {
		if (fragmentType == FragmentType.FM_PLAYER_PROFILE) {
			switch (page) {
			case 0:
				ProfileGeneralFragment generalFragment = new ProfileGeneralFragment();
				generalFragment.setArguments(bundle);
				return generalFragment;

			case 1:
				ProfilePlayersFragment playersFragment = new ProfilePlayersFragment();
				playersFragment.setArguments(bundle);
				return playersFragment;
			}
		}
		// Any other fragment type or page index returns null.
		return null;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

}
