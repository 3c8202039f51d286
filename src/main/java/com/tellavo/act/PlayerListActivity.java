/*
 * Lists the soccer players stored in the local database, with an up arrow and an action bar title
 * taken from the President string. Three items of the shared menu are hidden here, and both the up
 * arrow and back lead to PresidentActivity and close this screen.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tellavo.adapter.PlayersListAdapter;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.Util;

import java.util.List;

public class PlayerListActivity extends MenuActivity {
	
	private ActionBar mActionBar;
	private ListView playerListView;
	private List<SoccerPlayerData> playerList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_list);
		
		Util.setBackgroundImageToActivity(PlayerListActivity.this, R.id.linear_playerListActivity);
	    Util.initAds(PlayerListActivity.this, R.id.ll_adMob_playerListActivity);
		
		//get actionbar
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setTitle(getString(R.string.President));
		
		//get player list listView
		playerListView = (ListView) findViewById(R.id.listView_team_player_list);
		
		//get players from database
		DataBaseManager database = new DataBaseManager(PlayerListActivity.this);
		// The players are read once in onCreate and are not reloaded anywhere in this class.
		playerList = database.getSoccerPlayerDatasFromDatabase();
		
		PlayersListAdapter playersListAdapter = new PlayersListAdapter(playerList , PlayerListActivity.this);
		playerListView.setAdapter(playersListAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// findItem returns null for an id the menu lacks, so the menu built by super must hold all
		// three ids, or setVisible throws.
		MenuItem someMenuItem = menu.findItem(R.id.menu_action_coin);
		MenuItem menuItemActivities = menu.findItem(R.id.menu_action_activities);
		MenuItem item = menu.findItem(R.id.menu_action_home);
		item.setVisible(false);	
		someMenuItem.setVisible(false);
		menuItemActivities.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// super's result is ignored, and true is returned for every item, handled or not.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			startActivity(new Intent(PlayerListActivity.this , PresidentActivity.class));
			finish();
			break;

		default:
			break;
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity by default, and PresidentActivity is then
		// started in its place.
		super.onBackPressed();
		startActivity(new Intent(PlayerListActivity.this , PresidentActivity.class));
		finish();
	}
}
