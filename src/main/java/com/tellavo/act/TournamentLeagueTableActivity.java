/*
 * Shows one tournament group's league table from the CRLeagueTable JSON passed in the "obj" extra,
 * listing it through TournamentLeagueTableAdapter under a legend for played, lost and won. If a
 * league summary is pending in Variables when the screen is created, it first raises a
 * LEAGUE_IS_FINISHED notification that opens LeagueSummaryActivity with that summary, and then
 * clears it. The continue button opens NewMainActivity.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.adapter.TournamentLeagueTableAdapter;
import com.tellavo.api.Variables;
import com.tellavo.match.Util;
import com.tellavo.socket.commandresults.CRLeagueTable;
import com.tellavo.socket.notification.NotificationType;
import com.google.analytics.tracking.android.EasyTracker;

public class TournamentLeagueTableActivity extends MenuActivity {
	private TextView played, lose, win;
	private Button contButton;
	private CRLeagueTable leagueTable;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tournament_league_table);
		Util.setBackgroundImageToActivity(this,
				R.id.linear_tournamentLeagueTableActivity);
		// The finally block clears the pending summary even if building or posting the
		// notification throws, so a later create does not raise it again.
		if (Variables.leagueSummaryData!= null){
			try{
			Intent notificationIntent = new Intent(this,LeagueSummaryActivity.class);
			notificationIntent.removeExtra("League_Summary");
			notificationIntent.putExtra("League_Summary",Variables.leagueSummaryData.toJson());
			GCMIntentService.callNotification(NotificationType.LEAGUE_IS_FINISHED ,Variables.leagueSummaryData.toJson(), TournamentLeagueTableActivity.this,notificationIntent);
			}finally{
				Variables.leagueSummaryData = null;
			}
		}
		// The launching intent must carry the serialized table under "obj", as
		// TournamentMenuActivity's league-table task puts it.
		String s = getIntent().getExtras().getString("obj");
		leagueTable = CRLeagueTable.fromJson(s);

		ListView tournamentTable = (ListView) findViewById(R.id.listView_table);

		played = (TextView) findViewById(R.id.txt_hint_played);
		lose = (TextView) findViewById(R.id.txt_hint_loses);
		win = (TextView) findViewById(R.id.txt_hint_win);

		// Each legend line joins a heading and its description with a colon; for example, heading
		// "P" and description "Played" give "P:Played".
		played.setText(getString(R.string.played) + ":"
				+ getString(R.string.played_des));
		lose.setText(getString(R.string.loses) + ":"
				+ getString(R.string.loses_des));
		win.setText(getString(R.string.wins) + ":" + getString(R.string.wins_des));

		tournamentTable.setAdapter(new TournamentLeagueTableAdapter(
				leagueTable, TournamentLeagueTableActivity.this));
		contButton = (Button) findViewById(R.id.btn_main_activity);
		contButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen is not finished here, so the table stays on the back stack under the
				// main screen.
				startActivity(new Intent(TournamentLeagueTableActivity.this,
						NewMainActivity.class));
			}
		});
	}

	// GA
	public static void trackEvent(final String category,
			final String action, final String label, final long value) {
		EasyTracker.getTracker().trackEvent(category, action, label, value);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// activityStart here and activityStop in onStop mark the period when the screen is
		// visible, for EasyTracker.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
