/*
 * Shows the opponent team before a match: its name, formation, strategy, tactic and player list,
 * with one button to continue. The match and the opponent arrive as JSON strings in the "match"
 * and "opponentTeamData" extras. The parsed match is turned back into JSON and passed to
 * MatchMyTeamActivity as "obj". Back is ignored, so the continue button is the only way forward.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.adapter.TeamListAdapter;
import com.tellavo.match.Match;
import com.tellavo.match.OpponentTeam;
import com.tellavo.match.Tactic;
import com.tellavo.match.Util;
import com.google.analytics.tracking.android.EasyTracker;

public class SpyActivity extends MenuActivity {

	private TextView formation;
	private TextView strategy;
	private TextView tactic;
	private ListView opponentTeamListView;
	private Button continousButton;
	private OpponentTeam opponentTeam;
	private Match match;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spy);

		Util.setBackgroundImageToActivity(this, R.id.linear_spyActivity);

		// Both extras must be present; missing extras or a JSON string that fails to parse stops
		// onCreate here.
		final Bundle extras = getIntent().getExtras();
		final String matchJson = extras.getString("match");
		final String opponentTeamJson = extras.getString("opponentTeamData");
		opponentTeam = OpponentTeam.fromJson(opponentTeamJson);
		match = Match.fromJson(matchJson);

		formation = (TextView) findViewById(R.id.txt_opponent_team_formations);
		strategy = (TextView) findViewById(R.id.txt_opponent_team_strategy);
		tactic = (TextView) findViewById(R.id.txt_opponent_team_tactic);

		TextView opponnentTeam = (TextView) findViewById(R.id.txt_opponent_team_name);
		opponnentTeam.setText(opponentTeam.getTeamName());
		formation.setText(opponentTeam.getFormation());
		// The strategy is shown through its toString, while the tactic is mapped to a string
		// resource below.
		strategy.setText(opponentTeam.getStrategy().toString());
		// The raw tactic value from the opponent data is first converted to a Tactic constant and
		// then to its display text.
		tactic.setText(getTacticName(Tactic.getTactic(opponentTeam.getTactic())));

		opponentTeamListView = (ListView) findViewById(R.id.listView_opponent_team);
		opponentTeamListView.setAdapter(
                new TeamListAdapter(opponentTeam.getOpponentPlayers(), true, this, opponentTeam.getFmPlayerId()));


		continousButton = (Button) findViewById(R.id.btn_continue2);
		continousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final Intent intent = new Intent(SpyActivity.this, MatchMyTeamActivity.class);
				// The match is serialised again from the parsed object, so the next screen gets
				// the same data under a different key.
				intent.putExtra("obj", match.toJson());
				startActivity(intent);
				// Finishing removes this screen, so it cannot be reached again from the match
				// screens.
				finish();
			}
		});
	}

	/**
	 * Maps each of the nine listed Tactic constants to its string resource, and any other constant
	 * shows the short pass text; a null tactic throws NullPointerException at the switch.
	 */
	private String getTacticName(Tactic tactic) {
		final String tacticName;
		switch (tactic) {
		case SHORT_PASS:
			tacticName = getString(R.string.short_pass);
			break;
		case LONG_PASS:
			tacticName = getString(R.string.long_pass);
			break;
		case WING:
			tacticName = getString(R.string.wing);
			break;
		case MIDDLE:
			tacticName = getString(R.string.middle);
			break;
		case POSSESSION:
			tacticName = getString(R.string.possession);
			break;
		case COUNTER:
			tacticName = getString(R.string.counter);
			break;
		case TIME_CONSUMING:
			tacticName = getString(R.string.time_consuming);
			break;
		case TENSION:
			tacticName = getString(R.string.tension);
			break;
		case TARGET_MAN:
			tacticName = getString(R.string.target_man);
			break;

		default:
			tacticName = getString(R.string.short_pass);
			break;
		}

		return tacticName;
	}

	/**
	 * Sends one EasyTracker event built from the four arguments.
	 */
	public static void trackEvent(String category, String action, String label,
			long value) {
		EasyTracker easyTracker = EasyTracker.getTracker();

		easyTracker.trackEvent(category, // Category
				action, // Action
				label, // Label
				value); // Event value
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	/**
	 * The empty body consumes the back press, so the user can only leave through the continue
	 * button.
	 */
	@Override
	public void onBackPressed() {
		//Do Nothing
	}
}
