/*
 * Shows the post-match report built from a MatchResultData JSON passed in the launching Intent,
 * together with a home_away flag that is passed on unchanged. onCreate first replays any pending
 * doctor notification and starts a background refresh of the player list, then fills the score,
 * scorer, card, injury, shot and finance rows. It then gives the single button an action chosen by
 * match type: back to the main screen, a league-table fetch, or the player ratings screen. The
 * nested GetTournamentLeagueTable task builds its request from static tournament state held by
 * other activities, sends it over a socket, and chooses the next screen from the reply. Analytics
 * calls run only when BuildConfig.DEBUG is false.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.UpdateDatabaseInfosTask;
import com.tellavo.match.Card;
import com.tellavo.match.GetTournamentLeagueTableCommand;
import com.tellavo.match.MatchResultData;
import com.tellavo.match.MatchType;
import com.tellavo.match.ShortSoccerData;
import com.tellavo.match.Side;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.CRLeagueTable;
import com.tellavo.socket.notification.NotificationType;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The back key is disabled, so the user leaves this screen only through the button whose action
 * onCreate picks.
 */
public class AfterMatchActivity extends MenuActivity {

	private TextView homeTeamName;
	private TextView opponentTeamName;
	private TextView homeTeamScore;
	private TextView opponentTeamScore;
	private TextView homeGoals;
	private TextView homeCardsYellow;
	private TextView homeCardsRed;
	private TextView opponentCardsRed;
	private TextView opponentCardsYellow;
	private TextView homeInjures;
	private TextView opponentInjures;
	private TextView homeAttendance;
	private TextView opponentAttendance;
	private TextView homeFillRate;
	private TextView opponentFillRate;
	private TextView homeIncome;
	private TextView opponentIncome;
	private TextView homeSponsor;
	private TextView opponentSponsor;
	private TextView homeWages;
	private TextView opponentWages;
	private TextView homePayment;

	private TextView homeShoots;
	private TextView homeTargetShoots;
	private TextView opponentShoots;
	private TextView opponentTargetShoots;

	private TextView opponentPayment;
	private Button btnLeagueTable;
	private TextView opponentGoals;
	/**
	 * Set in the league-table task's onPreExecute from the first id in MatchMenuActivity's static
	 * list, and read only within that task.
	 */
	private String tournamentId;

	/**
	 * Parsed once in onCreate and kept so the ratings button can serialize it again with toJson
	 * for PlayerRatingsActivity.
	 */
	private MatchResultData matchResultData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_after_match);

		Util.setBackgroundImageToActivity(this, R.id.linear_afterMatchActivity);
		Util.initAds(this, R.id.ll_adMob_afterMatchActivity);

		// A doctor notification left in the static Variables is shown once on arrival. The finally
		// clears it even if callNotification throws, so it is not shown again the next time this
		// screen opens.
		if (Variables.doctorNotificationDetail != null) {
			try {

				GCMIntentService.callNotification(
						NotificationType.DOCTOR_IS_WORKING,
						Variables.doctorNotificationDetail.toJson(),
						AfterMatchActivity.this, new Intent());

			} finally {
				Variables.doctorNotificationDetail = null;
			}

		}

		{
			// The session id is read from shared preferences into the builder and sent with the
			// app version code as a GET_MY_PLAYERS_LIST request through UpdateDatabaseInfosTask.
			// Nothing here waits for that task to finish.
			StringBuilder sessionIdSB = new StringBuilder();
			Util.setSessionIdFromSharedPref(this, sessionIdSB);

			ClientRequest message = new ClientRequest(
					Util.getVersionCode(this), sessionIdSB.toString());
			message.setCommand(Command.GET_MY_PLAYERS_LIST);
			new UpdateDatabaseInfosTask(message, this).execute();
		}

		homeTeamName = (TextView) findViewById(R.id.txt_homeTeamName);
		opponentTeamName = (TextView) findViewById(R.id.txt_opponentTeamName);
		homeTeamScore = (TextView) findViewById(R.id.txt_homeTeamScore);
		opponentTeamScore = (TextView) findViewById(R.id.txt_opponentTeamScore);
		homeGoals = (TextView) findViewById(R.id.txt_goalsHome);
		opponentGoals = (TextView) findViewById(R.id.txt_goalsOpponent);
		homeCardsYellow = (TextView) findViewById(R.id.txt_cardsHomeYellow);
		homeCardsRed = (TextView) findViewById(R.id.txt_cardsHomeRed);
		opponentCardsRed = (TextView) findViewById(R.id.txt_cardsOpponentRed);
		opponentCardsYellow = (TextView) findViewById(R.id.txt_cardsOpponentYellow);
		homeInjures = (TextView) findViewById(R.id.txt_injuresHome);
		opponentInjures = (TextView) findViewById(R.id.txt_injuresOpponent);

		homeShoots = (TextView) findViewById(R.id.txt_shootsHome);
		opponentShoots = (TextView) findViewById(R.id.txt_shootsOpponent);
		homeTargetShoots = (TextView) findViewById(R.id.txt_shoots_on_target_Home);
		opponentTargetShoots = (TextView) findViewById(R.id.txt_shoots_on_target_Opponent);

		homeAttendance = (TextView) findViewById(R.id.txt_home_attendance);
		opponentAttendance = (TextView) findViewById(R.id.txt_opponent_attendances);
		homeFillRate = (TextView) findViewById(R.id.txt_home_fill_rate);
		opponentFillRate = (TextView) findViewById(R.id.txt_opponent_fill_rate);
		homeIncome = (TextView) findViewById(R.id.txt_home_gate_income);
		opponentIncome = (TextView) findViewById(R.id.txt_opponent_gate_income);
		homeSponsor = (TextView) findViewById(R.id.txt_home_sponsor);
		opponentSponsor = (TextView) findViewById(R.id.txt_opponent_sponsor);
		homeWages = (TextView) findViewById(R.id.txt_home_wages);
		opponentWages = (TextView) findViewById(R.id.txt_opponent_wages);
		homePayment = (TextView) findViewById(R.id.txt_home_payment);
		opponentPayment = (TextView) findViewById(R.id.txt_opponent_payment);

		// getExtras is used without a null check, so the launching Intent must carry extras
		// holding matchResult and home_away.
		Bundle bundle = getIntent().getExtras();

		String afterMatchData = bundle.getString("matchResult");
		matchResultData = MatchResultData.fromJson(afterMatchData);

		final String isFmPlayerHome = bundle.getString("home_away");

		homeTeamName.setText(matchResultData.getHomeTeamName() + " :");
		opponentTeamName.setText(matchResultData.getOpponentTeamName() + " :");
		// The score arrives as one hyphen-joined string, so it must contain a hyphen: for "3-1",
		// goals[0] is "3" for home and goals[1] is "1" for the opponent.
		String[] goals = matchResultData.getMatchGoals().split("-");
		homeTeamScore.setText(goals[0]);
		opponentTeamScore.setText(goals[1]);
		getGoals(matchResultData);
		getCards(matchResultData);
		getInjuries(matchResultData);

		homeShoots.setText(Integer.toString(matchResultData.getHomeShoots()));
		homeTargetShoots
				.setText(Integer.toString(matchResultData
						.getHomeTargetedShoots()));

		opponentShoots.setText(Integer.toString(matchResultData
				.getOpponentShoots()));
		opponentTargetShoots.setText(Integer.toString(matchResultData
				.getOpponentTargetedShoots()));

		// Attendance, fill rate and gate income are shown only for the home side, and the opponent
		// cells get a dash. The int cast drops fractions, so a fill rate of 87.6 is shown as
		// "%87".
		homeAttendance.setText(Integer.toString((int) matchResultData
				.getHomeVisitorCount()));
		opponentAttendance.setText("-");

		homeFillRate.setText("%"
				+ Integer.toString((int) matchResultData.getHomeFillRate()));
		opponentFillRate.setText("-");

		homeIncome.setText(Integer.toString((int) matchResultData
				.getHomeGateIncome()));
		opponentIncome.setText("-");

		homeSponsor.setText(Integer.toString(matchResultData.getHomeSponsor())
				+ "$");
		opponentSponsor.setText(Integer.toString(matchResultData
				.getOpponentSponsor()) + "$");

		// Wages are shown with a leading minus sign, and the int cast truncates them, so 1500.9 is
		// shown as "-1500$".
		homeWages.setText("-"
				+ Integer.toString((int) matchResultData.getHomePlayerWages())
				+ "$");
		opponentWages
				.setText("-"
						+ Integer.toString((int) matchResultData
								.getOpponentPlayerWages()) + "$");

		homePayment.setText(Integer.toString((int) matchResultData
				.getHomeFMPayment()) + "$");
		opponentPayment.setText(Integer.toString((int) matchResultData
				.getOpponentFMPayment()) + "$");

		// the button's target depends on the match type

		btnLeagueTable = (Button) findViewById(R.id.btn_leagueTable);

		// The match type is stored as a number and compared with each MatchType's getValue.
		// Friendly and quick matches lead back to NewMainActivity, and this screen finishes.
		if (matchResultData.getMatchType() == MatchType.FRIENDLY.getValue()
				|| matchResultData.getMatchType() == MatchType.QUICKMATCH
						.getValue())

		{
			btnLeagueTable.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					startActivity(new Intent(AfterMatchActivity.this,
							NewMainActivity.class));
					AfterMatchActivity.this.finish();
				}
			});
		} else if (matchResultData.getMatchType() == MatchType.TOURNAMENT
				.getValue()) {
			// For tournaments the table is fetched on click. Where the user goes next is decided
			// in the task's onPostExecute, not here.
			btnLeagueTable.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					NetworkConnection.executeTask(
							new GetTournamentLeagueTable(),
							AfterMatchActivity.this);

				}
			});
		} else {
			// Any other match type opens PlayerRatingsActivity. It passes on the same two extras
			// this screen received, with the match result serialized again.
			btnLeagueTable.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent(AfterMatchActivity.this,
							PlayerRatingsActivity.class);
					i.putExtra("home_away", isFmPlayerHome);
					i.putExtra("matchResult", matchResultData.toJson());
					startActivity(i);
					AfterMatchActivity.this.finish();

				}
			});
		}

	}

	/**
	 * Overriding without calling super makes the back key do nothing.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Each goal's player name is split on whitespace and shortened to its first initial plus its
	 * second word, so "John Smith" becomes "J. Smith"; names must therefore have at least two
	 * words. Goals are counted per shortened name, so two scorers with the same initial and second
	 * word are counted as one.
	 */
	private void getGoals(MatchResultData matchResultData) {
		List<ShortSoccerData> result = new ArrayList<ShortSoccerData>();
		List<ShortSoccerData> data = matchResultData.getGoals();
		String goalsHome = "";
		String goalsOpponent = "";
		HashMap<String, Integer> temHomeMap = new HashMap<String, Integer>();
		HashMap<String, Integer> temOpponentMap = new HashMap<String, Integer>();
		// Counting example: home goals by John Smith, Tom Reed and John Smith give the home map
		// {"J. Smith"=2, "T. Reed"=1}.
		for (ShortSoccerData i : data) {

			if (i.getSide() == Side.HOME) {
				String[] name = i.getName().split("\\s+");
				String first = name[0];
				String last = name[1];
				String temp = first.charAt(0) + ". " + last;
				if (!temHomeMap.containsKey(temp)) {
					temHomeMap.put(temp, 1);
				} else {
					int count = temHomeMap.get(temp);
					temHomeMap.put(temp, ++count);
				}
			} else {
				String[] name = i.getName().split("\\s+");
				String first = name[0];
				String last = name[1];
				String temp = first.charAt(0) + ". " + last;
				if (!temOpponentMap.containsKey(temp)) {
					temOpponentMap.put(temp, 1);
				} else {
					int count = temOpponentMap.get(temp);
					temOpponentMap.put(temp, ++count);
				}
			}
		}

		// One line per scorer, with the count in parentheses only from two goals up, so "J. Smith"
		// with 2 gives " J. Smith (2) \r\n". HashMap order is unspecified, so scorers do not
		// appear in goal order. A side with no goals shows a dash.
		if (temHomeMap.size() != 0) {
			for (String i : temHomeMap.keySet()) {
				if (temHomeMap.get(i) < 2) {
					goalsHome = goalsHome + " " + i + "\r\n";
				} else {
					goalsHome = goalsHome + " " + i + " ("
							+ temHomeMap.get(i) + ") \r\n";
				}
			}
			homeGoals.setText(goalsHome);
		} else {
			homeGoals.setText("-");
		}
		if (temOpponentMap.size() != 0) {

			for (String i : temOpponentMap.keySet()) {
				if (temOpponentMap.get(i) < 2) {

					goalsOpponent = goalsOpponent + " " + i + "\r\n";
				} else {
					goalsOpponent = goalsOpponent + " " + i + " ("
							+ temOpponentMap.get(i) + ") \r\n";
				}
			}
			opponentGoals.setText(goalsOpponent);
		} else {
			opponentGoals.setText("-");

		}

	}

	/**
	 * The cards map is read by the RED and YELLOW values and both lists are iterated directly, so
	 * both keys must be present. Shirt numbers are joined with a leading space: home yellows for 4
	 * and 9 give " 4 9". A side with no cards gets an empty string, not a dash.
	 */
	private void getCards(MatchResultData matchResultData) {

		List<ShortSoccerData> tempRedCards = matchResultData.getCards().get(
				Card.RED.getValue());
		List<ShortSoccerData> tempYellowCards = matchResultData.getCards()
				.get(Card.YELLOW.getValue());

		List<String> homeRedCardNumbers = new ArrayList<String>();
		List<String> homeYellowCardNumbers = new ArrayList<String>();
		List<String> opponentRedCardNumbers = new ArrayList<String>();
		List<String> opponentYellowCardNumbers = new ArrayList<String>();
		String homeYellowPlayersCards = "";
		String homeRedPlayersCards = "";
		String opponentYellowPlayersCards = "";
		String opponentRedPlayersCards = "";
		for (ShortSoccerData i : tempRedCards) {
			if (i.getSide() == Side.HOME) {
				homeRedCardNumbers.add(String.valueOf(i.getNumber()));
				homeRedPlayersCards = homeRedPlayersCards + " " + i.getNumber();

			} else {
				opponentRedCardNumbers.add(String.valueOf(i.getNumber()));
				opponentRedPlayersCards = opponentRedPlayersCards + " "
						+ i.getNumber();

			}
		}
		for (ShortSoccerData j : tempYellowCards) {
			if (j.getSide() == Side.HOME) {
				homeYellowPlayersCards = homeYellowPlayersCards + " "
						+ j.getNumber();
				homeYellowCardNumbers.add(String.valueOf(j.getNumber()));
			} else {
				opponentYellowPlayersCards = opponentYellowPlayersCards + " "
						+ j.getNumber();
				opponentYellowCardNumbers.add(String.valueOf(j.getNumber()));
			}
		}

		homeCardsYellow.setText(homeYellowPlayersCards);
		homeCardsRed.setText(homeRedPlayersCards);
		opponentCardsRed.setText(opponentRedPlayersCards);
		opponentCardsYellow.setText(opponentYellowPlayersCards);

	}

	/**
	 * Injured shirt numbers are split by side in the same way, but each is followed by a space, so
	 * 7 and 11 give "7 11 ". A side with no injuries is left blank.
	 */
	private void getInjuries(MatchResultData matchResultData) {
		List<Integer> home = new ArrayList<Integer>();
		List<Integer> opponent = new ArrayList<Integer>();
		List<ShortSoccerData> data = matchResultData.getInjuries();
		String injuredHome = "";
		String injuredOpponent = "";
		for (ShortSoccerData i : data) {
			if (i.getSide() == Side.HOME) {
				injuredHome = injuredHome + i.getNumber() + " ";
			} else {
				injuredOpponent = injuredOpponent + i.getNumber() + " ";
			}
		}

		homeInjures.setText(injuredHome);
		opponentInjures.setText(injuredOpponent);
	}

	/**
	 * Sends an event through EasyTracker, and does nothing in debug builds. The task below uses it
	 * to record failed league-table replies.
	 */
	public static void trackEvent(String category, String action, String label,
			long value) {
		if (!BuildConfig.DEBUG) {
			EasyTracker.getTracker().trackEvent(category, action, label, value);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start and stop are reported to EasyTracker under the same DEBUG test, so they are always
		// skipped or sent as a pair.
		if (!BuildConfig.DEBUG) {
			EasyTracker.getInstance().activityStart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!BuildConfig.DEBUG) {
			EasyTracker.getInstance().activityStop(this);
		}
	}

	/**
	 * onPreExecute builds the request on the UI thread, doInBackground sends it and returns the
	 * raw reply, and onPostExecute picks the next screen. Every attempt uses a new instance,
	 * because an AsyncTask can be executed only once.
	 */
	private class GetTournamentLeagueTable extends AsyncTask<String, Void,

	String> {
		/**
		 * Built in onPreExecute and read in doInBackground.
		 */
		private ClientRequest message;

		public GetTournamentLeagueTable() {
		}

		@Override
		protected void onPreExecute() {

			StringBuilder sessionIdSB = new StringBuilder();
			Util.setSessionIdFromSharedPref(
					AfterMatchActivity.this,
					sessionIdSB);

			// Always takes the first id from MatchMenuActivity's static list, so that list must be
			// non-empty or get(0) throws.
			tournamentId = MatchMenuActivity.stTournamentList
					.getTournamentIds().get(0);

			GetTournamentLeagueTableCommand leagueTable = new GetTournamentLeagueTableCommand();

			leagueTable.setGroupName(TournamentMenuActivity.groupName);
			leagueTable.setTournamentId(tournamentId);

			message = new ClientRequest(Util.getVersionCode(AfterMatchActivity.this),
					sessionIdSB.toString());

			message.setCommand(Command.GET_TOURNAMENT_LEAGUE_TABLE);

			// Without a group name and a tournament id no request can be built. The user is sent
			// to NewMainActivity with a failure toast, and cancel(true) marks the task cancelled
			// so that onPostExecute is not delivered.
			if (TournamentMenuActivity.groupName != null
					&& tournamentId != null) {
				message.setParams(leagueTable.toJson());
			} else {
				startActivity(new Intent(AfterMatchActivity.this,
						NewMainActivity.class));
				AfterMatchActivity.this.finish();
				Toast.makeText(
						AfterMatchActivity.this,
						getString(R.string.operation_unsuccesful) + " "
								+ getString(R.string.retry),
						Toast.LENGTH_LONG).show();
				this.cancel(true);
			}

		}

		@Override
		protected String doInBackground(String... params) {

			String result = null;
			try {
				// The host and port are fixed here. Any exception is printed and leaves the result
				// null, which onPostExecute then checks.
				result = SocketConnector.connect(message.toJson(),
						"fms1.matchserver.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(String result) {

			// When this check returns true, processing of the reply stops here.
			if (Util.checkIsServerUnAvailableMessage(result, AfterMatchActivity.this, this,
					Command.GET_TOURNAMENT_LEAGUE_TABLE)) {
				return;
			}

			// A new task instance is started because the current one cannot run again.
			if (Util.isEmptyStr(result)) {// if result is empty, retry the connection
				NetworkConnection.executeTask(new GetTournamentLeagueTable(),
						AfterMatchActivity.this);
				return;
			} else {
				NetworkConnection.connectionErrorCount = 0;// reset the error if there is
			}

			// If parsing throws, the error is recorded as an analytics event, a failure toast is
			// shown and the user is sent to NewMainActivity. The return keeps the code below from
			// using a null response.
			ServerResponse response = null;
			try {

				response = ServerResponse.fromJson(result);

			} catch (Exception e) {

				trackEvent("AfterMatchActivity",
						"onPostExecute", "try_catch", 1);

				Toast.makeText(
						AfterMatchActivity.this,
						getString(R.string.operation_unsuccesful),
						Toast.LENGTH_LONG).show();
				startActivity(new Intent(AfterMatchActivity.this,
						NewMainActivity.class));
				AfterMatchActivity.this.finish();

				return;

			}

			// On success the table is parsed from the response data, encoded again with Gson under
			// "obj" for TournamentLeagueTableActivity, and this screen finishes.
			if (response.isSuccess()) {

				CRLeagueTable leagueTable = CRLeagueTable.fromJson(response
						.getData());

				Intent i = new Intent(AfterMatchActivity.this,
						TournamentLeagueTableActivity.class);
				i.putExtra("obj", new Gson().toJson(leagueTable));
				startActivity(i);
				AfterMatchActivity.this.finish();

			} else {

				// The event label ends with the enum name of the failure message. After that comes
				// the same toast and fallback to the main screen as for a parse error.
				trackEvent("AfterMatchActivity",
						"onPostExecute", "CRFailedOperationMessage"
								+ response.getMessage().name(), 1);

				Toast.makeText(
						AfterMatchActivity.this,
						getString(R.string.operation_unsuccesful),
						Toast.LENGTH_LONG).show();
				startActivity(new Intent(AfterMatchActivity.this,
						NewMainActivity.class));
				AfterMatchActivity.this.finish();

			}

		}

	}

}
