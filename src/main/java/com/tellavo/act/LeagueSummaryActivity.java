/*
 * Shows an end-of-league summary built from a JSON string that the launching intent carries under
 * the key "League_Summary". The summary holds the top three teams with their points, plus the
 * player's own team name, points, rank and league-cup count. onCreate parses that string into a
 * LeagueSummaryData, then viewInits looks up the text views and setDatas fills them. viewInits
 * must run before setDatas, or every view field would still be null. The continue button opens
 * NewMainActivity and finishes this screen, while the analytics start and stop calls bracket the
 * time the screen is visible.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellavo.match.Util;
import com.tellavo.socket.commandresults.CRLeagueTableItem;
import com.tellavo.socket.notification.LeagueSummaryData;
import com.google.analytics.tracking.android.EasyTracker;

public class LeagueSummaryActivity extends MenuActivity
{

	/**
	 * Parsed once in onCreate and read only by setDatas, so it is null until onCreate reaches that
	 * step.
	 */
	private LeagueSummaryData summary;

	private TextView firstTeamName;
	private TextView secondTeamName;
	private TextView thirdTeamName;
	private TextView myTeamName;
	private TextView firstTeamPoint;
	private TextView secondTeamPoint;
	private TextView thirdTeamPoint;
	private TextView myTeamPoint;

	private TextView firstTeamCup;
	private TextView secondTeamCup;
	private TextView thirdTeamCup;
	private TextView myTeamCup;
	
	private TextView myTeamRank;
	
	private Button contButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_league_summary);
		Util.setBackgroundImageToActivity(this, R.id.linear_leagueSummaryActivity);
		Util.initAds(this, R.id.ll_adMob_leagueSummaryActivity);
		// Intent.getExtras() returns null when the intent has no extras, so this screen must be
		// started with the summary string attached.
		String s = getIntent().getExtras().getString("League_Summary");
		summary = LeagueSummaryData.fromJson(s);
		viewInits();
		setDatas();
	}

	private void setDatas()
	{
		CRLeagueTableItem fmPlayerDatas = summary.getPlayingSummary();
		// Indexes 0 to 2 are read with no size check, so the summary must hold at least three
		// entries or get(2) throws; index 0 is shown as first place.
		CRLeagueTableItem firstTeamItem = summary.getFirstThree().get(0);
		CRLeagueTableItem secondTeamItem = summary.getFirstThree().get(1);
		CRLeagueTableItem thirdTeamItem = summary.getFirstThree().get(2);
		firstTeamName.setText(firstTeamItem.getTeamName());
		// Points are shown as the number, a space and the R.string.Points text, so 42 points
		// becomes "42" plus a space plus that label.
		firstTeamPoint.setText(firstTeamItem.getPoints() + " " + getString(R.string.Points));
		secondTeamName.setText(secondTeamItem.getTeamName());
		secondTeamPoint.setText(secondTeamItem.getPoints() + " " + getString(R.string.Points));
		thirdTeamName.setText(thirdTeamItem.getTeamName());
		thirdTeamPoint.setText(thirdTeamItem.getPoints() + " " + getString(R.string.Points));
		myTeamName.setText(fmPlayerDatas.getTeamName());
		myTeamPoint.setText(fmPlayerDatas.getPoints() + " " + getString(R.string.Points));
		// Rank and cup count are ints, so they go through Integer.toString; TextView.setText(int)
		// would instead treat the number as a string resource id.
		myTeamRank.setText(Integer.toString(summary.getRank()));
		myTeamCup.setText(Integer.toString(summary.getCountOfLeagueCups()));
		
		contButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Finishing after starting the main screen keeps this summary off the back stack.
				startActivity(new Intent(LeagueSummaryActivity.this, NewMainActivity.class));
				finish();
			}
		});
	}

	/**
	 * Must run after setContentView, because findViewById searches the layout inflated there and
	 * returns null for an id not in it.
	 */
	private void viewInits()
	{
		firstTeamName = (TextView) findViewById(R.id.txt_summary_team_name_first);
		firstTeamPoint = (TextView) findViewById(R.id.txt_summary_team_points_first);
		firstTeamCup = (TextView) findViewById(R.id.txt_summary_league_champ_first);
		secondTeamName = (TextView) findViewById(R.id.txt_summary_team_name_second);
		secondTeamPoint = (TextView) findViewById(R.id.txt_summary_team_points_second);
		secondTeamCup = (TextView) findViewById(R.id.txt_summary_league_champ_second);
		thirdTeamName = (TextView) findViewById(R.id.txt_summary_team_name_third);
		thirdTeamPoint = (TextView) findViewById(R.id.txt_summary_team_points_third);
		thirdTeamCup = (TextView) findViewById(R.id.txt_summary_league_champ_third);
		myTeamName = (TextView) findViewById(R.id.txt_summary_team_name_my);
		myTeamPoint = (TextView) findViewById(R.id.txt_summary_team_points_my);
		myTeamCup = (TextView) findViewById(R.id.txt_summary_league_champ_my);
		myTeamRank = (TextView) findViewById(R.id.txt_summary_my_rank);
		contButton = (Button) findViewById(R.id.btn_league_summary_continue);
	
	}
	
	///////////// Google Analytics ////////////////
		public static void trackEvent(String category, String action, String label, long value)
		{
			// Static, so code without an instance of this activity can also log an event through
			// the EasyTracker tracker.
			EasyTracker.getTracker().trackEvent(category, action, label, value);
		}
		
		@Override
		protected void onStart()
		{
			super.onStart();
			// Pairs with activityStop in onStop so the analytics library records when this screen
			// is visible.
			EasyTracker.getInstance().activityStart(this);
		}

		@Override
		protected void onStop()
		{
			super.onStop();
			EasyTracker.getInstance().activityStop(this);
		}
		
		//////////// Google Analytics End ///////////////
}
