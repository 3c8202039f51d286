/*
 * Shows one player's details in a swipeable pager, opened at the page the caller asks for, with a
 * trimmed menu and an Up button that returns to the player list. Players are read from the local
 * database on create, but only their count reaches the pager adapter.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tellavo.adapter.PlayerDetailPager;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.Util;

import java.util.List;

public class SoccerPlayerDetailActivity extends MenuActivity {

	private ActionBar mActionBar;
	private ViewPager mPager;
	private List<SoccerPlayerData> playerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soccer_player_detail);
		// The caller must put a "player_position" int extra; if the intent has no extras at all,
		// getExtras() returns null and this line throws.
		final int position = getIntent().getExtras().getInt("player_position");

		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setTitle(getString(R.string.Players));

		Util.setBackgroundImageToActivity(this,
				R.id.linear_soccerPlayerDetailActivity);
		DataBaseManager database = new DataBaseManager(this);
		// The list is only used to size the pager, so the page count is fixed at create time and
		// later database changes are not picked up.
		playerList = database.getSoccerPlayerDatasFromDatabase();
		mPager = (ViewPager) findViewById(R.id.soccerPlayerDetail_pager);
		PlayerDetailPager playerDetailPager = new PlayerDetailPager(
				getSupportFragmentManager(), playerList.size());
		mPager.setAdapter(playerDetailPager);
		// This runs after setAdapter so the pager already knows its page count when it jumps to
		// the requested page.
		mPager.setCurrentItem(position);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The superclass builds the shared menu first, and this method then hides items in it;
		// each findItem call expects that id to be in that menu, or setVisible would be called on
		// null.
		super.onCreateOptionsMenu(menu);

		MenuItem coinItem = menu.findItem(R.id.menu_action_coin);
		MenuItem menuItemActivities = menu.findItem(R.id.menu_action_activities);
		MenuItem item = menu.findItem(R.id.menu_action_home);
		item.setVisible(false);
		coinItem.setVisible(false);
		menuItemActivities.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Up starts PlayerListActivity directly and finishes this screen, so it does not rely on
		// what is on the back stack.
		case android.R.id.home:
			startActivity(new Intent(SoccerPlayerDetailActivity.this,
					PlayerListActivity.class));
			finish();
			break;

		default:
			break;
		}
		// Returns true for every item, including ones that fall to the default case.
		return true;
	}

}
