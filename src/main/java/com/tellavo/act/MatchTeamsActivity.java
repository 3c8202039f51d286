/*
 * Shows the home and opponent team names of a match read as JSON from the "obj" extra. On Continue
 * it re-serializes the same match with Gson, passes it to MatchOpponentTeamActivity and closes
 * itself. Analytics start and stop are tied to onStart and onStop.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellavo.match.Match;
import com.tellavo.match.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;

public class MatchTeamsActivity extends MenuActivity {
	
	private TextView homeTeam;
	private TextView opponentTeam;
	private Match match;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_match_teams);
		super.onCreate(savedInstanceState);
		
		Util.setBackgroundImageToActivity(this, R.id.linear_matchTeamsActivity);		
		homeTeam = (TextView)findViewById(R.id.txt_home);
		opponentTeam = (TextView)findViewById(R.id.txt_opponent);
		Util.initAds(this, R.id.ll_adMob_matchTeamsActivity);
		
		// getExtras() must be non-null here, or this call throws.
		String matchJson = getIntent().getExtras().getString("obj");
		match = Match.fromJson(matchJson);
		
		String homeTeamName = match.getHomeTeamName();
		String opponentTeamName = match.getOpponentTeamName();
		
		homeTeam.setText(homeTeamName);
		opponentTeam.setText(opponentTeamName);
		initButton();
				
	}

	/**
	 * finish() removes this screen from the back stack, so Back from the opponent screen does not
	 * return here.
	 */
	private void startNewIntent(Match match)
	{
		Intent intent = new Intent(MatchTeamsActivity.this, MatchOpponentTeamActivity.class);
		intent.putExtra("obj", new Gson().toJson(match));
		startActivity(intent);
		finish();
	}
	private void initButton(){
		final Button contButton = (Button) findViewById(R.id.btn_continue);
		
		contButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startNewIntent(match);
			}
		});
				
	}
	
	public static void trackEvent(String category, String action, String label, long value)
	 {
	      EasyTracker.getTracker().trackEvent(category, action, label, value);
	 } 
	
	 @Override
	 protected void onStart(){
	     super.onStart();
	     EasyTracker.getInstance().activityStart(this);
	 }
	 
	 @Override
	 protected void onStop(){
	     super.onStop();
	     EasyTracker.getInstance().activityStop(this);
	 }

}
