/*
 * Displays the team's profile figures read-only. onCreate takes a ProfileData serialized as JSON
 * in the launching intent's "obj" extra and rebuilds it with ProfileData.fromJson. It writes each
 * value into its TextView, using Integer.toString for counts and Util.decimalFormat for cash. The
 * action bar shows an up arrow and the President title, while the inherited coin, activities and
 * home menu items are hidden. Both up and back navigation start a new PresidentActivity and finish
 * this one, and analytics tracking follows onStart and onStop.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.tellavo.match.Util;
import com.tellavo.socket.commandresults.ProfileData;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

public class ProfileActivity extends MenuActivity {

	public CustomProgressDialog pd = null;
	private TextView txtTeamName;
	private TextView txtUserName;
	private TextView txtTeamLevel;
	private TextView txtUserScore;
	private TextView txtCountOfLeagueCups;
	private TextView txtCountOfOnlineWins;
	private TextView txtCountOfTournamentCups;
	private TextView txtTeamCash;
	private TextView txtTeamStadium;
	private TextView txtTeamFans;
	private TextView txtHealthLevel;
	private TextView txtTeamStress;
	private ProfileData profileData;
	private ActionBar mActionBar;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		Util.setBackgroundImageToActivity(this, R.id.linear_profileActivity);
		// The launching intent is expected to carry extras holding a JSON string under "obj", as
		// PresidentActivity supplies; getExtras returns null when the intent has no extras.
		Bundle extras = getIntent().getExtras();
		String s = extras.getString("obj");
		profileData = ProfileData.fromJson(s);

		txtTeamName = (TextView) findViewById(R.id.txt_user_team_name);
		txtTeamName.setText(profileData.getTeamName());

		txtUserName = (TextView) findViewById(R.id.txt_user_name);

		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setTitle(getString(R.string.President));

		// In play-without-register mode the user-name field shows the team name instead of a user
		// name.
		if (NewMainActivity.playWithoutRegister) {
			txtUserName.setText(profileData.getTeamName());
		} else {
			txtUserName.setText(profileData.getUserName());
		}

		txtTeamLevel = (TextView) findViewById(R.id.txt_user_team_level);
		txtTeamLevel.setText(Integer.toString(profileData.getLevel()));

		txtUserScore = (TextView) findViewById(R.id.txt_user_score);
		txtUserScore.setText(Integer.toString(profileData.getScore()));

		txtCountOfLeagueCups = (TextView) findViewById(R.id.txt_countof_league_cups);
		txtCountOfLeagueCups.setText(Integer.toString(profileData
				.getCountOfLeagueCups()));

		txtCountOfOnlineWins = (TextView) findViewById(R.id.txt_countof_online_wins);
		txtCountOfOnlineWins.setText(Integer.toString(profileData
				.getCountOfOnlineWins()));

		txtCountOfTournamentCups = (TextView) findViewById(R.id.txt_count_tournament_cups);
		txtCountOfTournamentCups.setText(Integer.toString(profileData
				.getNumberOfTorunamentCups()));

		txtTeamCash = (TextView) findViewById(R.id.txt_team_cash);
		txtTeamStadium = (TextView) findViewById(R.id.txt_stadium_level_);
		txtTeamFans = (TextView) findViewById(R.id.txt_fans_count);
		txtHealthLevel = (TextView) findViewById(R.id.txt_health_level_profile);
		txtTeamStress = (TextView) findViewById(R.id.txt_team_stress_level);

		// Cash is boxed with Double.valueOf, formatted by Util.decimalFormat and suffixed with a
		// dollar sign; the other figures are plain integer strings.
		txtTeamCash.setText(Util.decimalFormat(Double.valueOf(profileData.getCash()))
				+ "$");
		txtTeamStadium.setText(Integer.toString(profileData.getStatdiumLevel()));
		txtTeamFans.setText(Integer.toString(profileData.getFans()));
		txtHealthLevel.setText(Integer.toString(profileData
				.getHealthFacilityLevel()));
		txtTeamStress.setText(Integer.toString(profileData.getTeamStress()));

	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// The superclass call must run first so the menu already holds the three items that are
		// looked up and hidden below.
		super.onCreateOptionsMenu(menu);
		MenuItem someMenuItem = menu.findItem(R.id.menu_action_coin);
		MenuItem menuItemActivities = menu
				.findItem(R.id.menu_action_activities);
		MenuItem item = menu.findItem(R.id.menu_action_home);
		item.setVisible(false);
		someMenuItem.setVisible(false);
		menuItemActivities.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		// Up (android.R.id.home) is answered by starting a fresh PresidentActivity, because
		// PresidentActivity finishes itself when it opens this screen; every item is reported as
		// handled by returning true.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent i = new Intent(this, PresidentActivity.class);
			startActivity(i);
			finish();
			break;

		default:
			break;
		}
		return true;
	};

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, then a new PresidentActivity is started,
		// since none is left below it on the back stack when the user arrives from there.
		super.onBackPressed();
		startActivity(new Intent(this, PresidentActivity.class));
		finish();
	}

	/**
	 * Sends one event through EasyTracker's default tracker; PresidentActivity has the same
	 * helper.
	 */
	public static void trackEvent(String category, String action,
			String label, long value) {
		Tracker easyTracker = EasyTracker.getTracker();

		easyTracker.trackEvent(category, // Category
				action, // Action
				label, // Label
				value); // Value
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Must stay paired with activityStop in onStop for EasyTracker's screen tracking.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
