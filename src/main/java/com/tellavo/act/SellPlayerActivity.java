/*
 * Shows the team's cash and a list of its players for selling. Both are read from the local
 * database when the screen is created. The team data is handed to SellPlayerAdapter, which fills
 * the list. Analytics tracking starts and stops with the activity's visible lifetime, and Back
 * always returns to the transfer menu.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.adapter.SellPlayerAdapter;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.SoccerTeamData;
import com.tellavo.match.Util;
import com.google.analytics.tracking.android.EasyTracker;

public class SellPlayerActivity extends MenuActivity{
	private TextView cash;
	private TextView cashTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sell_player);
		
		Util.setBackgroundImageToActivity(this, R.id.linear_sellPlayerActivity);
		Util.initAds(this, R.id.ll_adMob_sellPlayerActivity);
		
		// Both values are read once in onCreate, and nothing in this class updates the cash label
		// afterwards.
		DataBaseManager database = new DataBaseManager(this);
		SoccerTeamData soccerTeamData = database.getSoccerTeamDataFromDatabase();
		int teamCash = database.getTeamCashFromDatabase();
		
		cash = (TextView) findViewById(R.id.txt_team_cash_transfer_money_sell);		
		cashTitle = (TextView) findViewById(R.id.txt_team_cash_transfer_sell);
		
		cashTitle.setText(new StringBuilder().append(getString(R.string.Cash)).append(" : ").toString());
		// The int cash is widened to Double for Util.decimalFormat, and a dollar sign is appended
		// after the formatted number.
		cash.setText(new StringBuilder().append(Util.decimalFormat(Double.valueOf(teamCash))).append("$").toString());

		SellPlayerAdapter sellPlayerAdapter = new SellPlayerAdapter(soccerTeamData, this);
		ListView listView = (ListView) findViewById(R.id.listView_sell_my_team);
		
		listView.setAdapter(sellPlayerAdapter);
		
		
	}
	
	public static void trackEvent(String category, String action, String label, long value){
	    EasyTracker tracker = EasyTracker.getTracker();
	    tracker.trackEvent(category, action, label, value);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	public void onBackPressed(){
		// Starts the transfer menu explicitly and then finishes this screen, instead of letting
		// Back pop to whatever activity was below.
		Intent transferMenu = new Intent(SellPlayerActivity.this, TransferMenuActivity.class);
		startActivity(transferMenu);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	
	
}
