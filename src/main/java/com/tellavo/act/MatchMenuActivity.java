/*
 * Drives the match menu: five buttons either open other screens or start one of three background
 * socket tasks. Each task builds a ClientRequest from the stored session id and the app version
 * code, and shows a progress dialog held in the shared field pd. It sends the request as JSON on a
 * worker thread, then handles the reply on the UI thread. A null or empty reply re-runs a fresh
 * copy of the same task, and any other reply first resets NetworkConnection.connectionErrorCount.
 * The tournament task can chain a join request and hands its result to the tournament menu through
 * the static stTournamentList.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.match.Match;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.CRTournamentList;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;

public class MatchMenuActivity extends MenuActivity implements View.OnClickListener{
	
	/**
	 * Shared by all three tasks; each onPreExecute replaces it, so onPostExecute dismisses
	 * whichever dialog was created most recently.
	 */
	private CustomProgressDialog pd;
	/**
	 * Static so TournamentMenuActivity, started right after it is set, can read it; it is assigned
	 * only when the returned list has at least one tournament id.
	 */
	public static CRTournamentList stTournamentList = null;
	
	// Cycles through the info hints shown on each visit
	private static int counter = 0;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);

setContentView(R.layout.activity_match_menu);

Util.setBackgroundImageToActivity(this, R.id.linear_matchMenuActivity);
// Each call advances the static counter, so every new creation of this screen shows the next hint;
// the same text goes to both the hint frame and the info TextView.
String info = getInfoStrings();
Util.initHint(this, R.id.fl_hint_match_menu, info);
TextView txtHint = (TextView) findViewById(R.id.txt_info_match);
txtHint.setText(info);
Util.initAds(this, R.id.ll_adMob_matchMenuActivity);

//Show Notification icon
if(Variables.notifyFlags.isHasMatchNotif()){
	ImageView imgNotifBuilding = (ImageView) findViewById(R.id.img_notif_match_list_icon);
	imgNotifBuilding.setVisibility(View.VISIBLE);	
}

// Only the flag is cleared here; the first visit triggers nothing else in this method.
if(Variables.isFirstMatchMenu) {
	
	Variables.isFirstMatchMenu = false;

}

Button playLeagueMatch = (Button) findViewById(R.id.btn_play_league_match);
playLeagueMatch.setOnClickListener(this);

Button playFriendlyMatch = (Button) findViewById(R.id.btn_play_friendly_match);
playFriendlyMatch.setOnClickListener(this);

Button getMatchList = (Button) findViewById(R.id.btn_get_match_list_new);
getMatchList.setOnClickListener(this);

Button btnPlaySomeone = (Button) findViewById(R.id.btn_play_random_match);
btnPlaySomeone.setOnClickListener(this);

findViewById(R.id.btn_tournament).setOnClickListener(this);

}

/**
 * The counter is incremented before the checks, so it steps 0→1→2→3→4 and gives hints 1, 2, 3, 4;
 * at 4 it resets to 0, so the next call shows hint 1 again. Any value outside 1–4 also resets it
 * and falls back to hint 1.
 */
private String getInfoStrings(){
	
counter++;
String string;

if(counter == 1){
	
string = getString(R.string.info_match_1);

}else if(counter == 2) {

	string = getString(R.string.info_match_2);

}else if (counter == 3){

	string = getString(R.string.info_match_3);

}else if (counter == 4){
	counter = 0;
	string = getString(R.string.info_match_4);

}else{
	counter = 0;
	string = getString(R.string.info_match_1);

}
return string;
}
@Override
public void onClick(View v) {
	// Ids not handled here fall through to MenuActivity.onClick.
	switch(v.getId()){
	case R.id.btn_play_league_match:
		trackEvent("MatchMenuActivity", "button_press", "league_match_button_pressed", 1);
		NetworkConnection.executeTask(new MatchRequestOperations(), this);
		break;
	case R.id.btn_play_friendly_match:
		trackEvent("MatchMenuActivity", "button_press", "friendly_match_button_pressed", 1);
		// Opens the friends screen on page 3 via the "page_no_friend" extra and finishes this
		// menu.
		Intent intent= new Intent(this, FriendsWithTabActivity.class);
		intent.putExtra("page_no_friend", 3);
		startActivity(intent);
		finish();
		break;
		
	case R.id.btn_get_match_list_new:
		trackEvent("MatchMenuActivity", "button_press", "get_match_list_button_pressed", 1);
		startActivity(new Intent(MatchMenuActivity.this, MatchListActivity.class));
		
		break;
		
	case R.id.btn_play_random_match:
		trackEvent("MatchMenuActivity", "button_press", "play_random_match_button_pressed", 1);
		NetworkConnection.executeTask(new JoinQuickMatch(), this);
		
    	break;

	case R.id.btn_tournament:
		NetworkConnection.executeTask(new TournamentListOperations(Command.GET_MY_TOURNAMENT_LIST), this);
		break;
		
	default:
		super.onClick(v);
		break;
		
	}
}

private class JoinQuickMatch extends AsyncTask<String, Void, String> {
	private ClientRequest message;

	@Override
	protected void onPreExecute() {
		// Util fills the builder with the stored session id, which becomes the request's session.
		StringBuilder sessionId = new StringBuilder();
		Util.setSessionIdFromSharedPref(MatchMenuActivity.this, sessionId);

		message = new ClientRequest(Util.getVersionCode(MatchMenuActivity.this), sessionId.toString());
		message.setCommand(Command.JOIN_QUICK_MATCH);

		pd = new CustomProgressDialog(MatchMenuActivity.this, Variables.getHintFromList(MatchMenuActivity.this));
		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {

		// This local shadows the field, so the field is reached as this.message; any exception
		// leaves null to be returned.
		String message = null;
		try {
			message = SocketConnector.connect(this.message.toJson(), "match-server.example", 5360);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return message;
	}

	@Override
	protected void onPostExecute(String result) {

		pd.dismiss();
		// If Util reports the server as unavailable, nothing else happens here. Otherwise a null
		// or empty reply starts a new task instance, because an AsyncTask object can only be
		// executed once.
		if (!Util.checkIsServerUnAvailableMessage(result, MatchMenuActivity.this, this, this.message.getCommand())) {
			if (Util.isEmptyStr(result)) {
				NetworkConnection.executeTask(new JoinQuickMatch(), MatchMenuActivity.this);
			}
			else {
				NetworkConnection.connectionErrorCount = 0;
				
				ServerResponse serverResponse = ServerResponse.fromJson(result);
				
				// Quick match only shows a success or failure alert and stays on this screen.
				if (serverResponse.isSuccess()) {
					Util.alert(MatchMenuActivity.this, getString(R.string.operation_succesful));
				}
				else {
					Util.alert(MatchMenuActivity.this, getString(R.string.operation_unsuccesful));
				}
			}
		}
	}
}

private class MatchRequestOperations extends AsyncTask<String, Void, String> {
	private Match match;
	private ClientRequest message;
	
	@Override
	protected void onPreExecute() {
		
		StringBuilder sessionId = new StringBuilder();
		Util.setSessionIdFromSharedPref(MatchMenuActivity.this, sessionId);
		
		message = new ClientRequest(Util.getVersionCode(MatchMenuActivity.this), sessionId.toString());
		message.setCommand(Command.LEAGUE_MATCH_REQUEST);
		
		pd = new CustomProgressDialog(MatchMenuActivity.this, Variables.getHintFromList(MatchMenuActivity.this));
		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {

			String message = null;
			try {
				message = SocketConnector.connect(this.message.toJson(), "match-server.example", 5360);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return message;
	}

	@Override
	protected void onPostExecute(String result) {
		pd.dismiss();
		if (!Util.checkIsServerUnAvailableMessage(result, MatchMenuActivity.this, this, this.message.getCommand())) {
			if (Util.isEmptyStr(result)) {
				NetworkConnection.executeTask (new MatchRequestOperations(), MatchMenuActivity.this);
			}
			else {
				NetworkConnection.connectionErrorCount = 0;

				ServerResponse serverResponse = ServerResponse.fromJson(result);

				if(serverResponse.isSuccess()) {
					// The reply's data is parsed into a Match and re-serialized with Gson into the
					// "obj" extra, which MatchTeamsActivity receives.
					match = Match.fromJson(serverResponse.getData());
					Intent intent = new Intent(MatchMenuActivity.this, MatchTeamsActivity.class);
					intent.putExtra("obj", new Gson().toJson(match));
					startActivity(intent);
					finish();
				}else{ 
					// The server's failure message is appended to the analytics label before the
					// user is sent back to NewMainActivity.
					trackEvent("MatchMenuActivity", "onPostExecute", "CRFailedOperationMessage" + serverResponse.getMessage(), 1);
					Toast.makeText(MatchMenuActivity.this, getString(R.string.operation_unsuccesful), 1).show();
					startActivity(new Intent(MatchMenuActivity.this, NewMainActivity.class));
					finish();
				}
			}
		}
	}
}

/**
 * Fills stTournamentList from GET_MY_TOURNAMENT_LIST; with no tournament yet it joins one
 * (JOIN_TOURNAMENT answers the same list), then opens the tournament menu.
 */
private class TournamentListOperations extends AsyncTask<String, Void, String> {
	private ClientRequest message;
	private Command command;

	public TournamentListOperations(Command command) {
		this.command = command;
	}

	@Override
	protected void onPreExecute() {
		StringBuilder sessionId = new StringBuilder();
		Util.setSessionIdFromSharedPref(MatchMenuActivity.this, sessionId);
		message = new ClientRequest(Util.getVersionCode(MatchMenuActivity.this), sessionId.toString());
		message.setCommand(command);
		pd = new CustomProgressDialog(MatchMenuActivity.this, Variables.getHintFromList(MatchMenuActivity.this));
		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {
		String message = null;
		try {
			message = SocketConnector.connect(this.message.toJson(), "match-server.example", 5360);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	@Override
	protected void onPostExecute(String result) {
		pd.dismiss();
		if (!Util.checkIsServerUnAvailableMessage(result, MatchMenuActivity.this, this, this.message.getCommand())) {
			if (Util.isEmptyStr(result)) {
				NetworkConnection.executeTask(new TournamentListOperations(command), MatchMenuActivity.this);
			}
			else {
				NetworkConnection.connectionErrorCount = 0;
				ServerResponse serverResponse = ServerResponse.fromJson(result);
				if (!serverResponse.isSuccess()) {
					Toast.makeText(MatchMenuActivity.this, getString(R.string.operation_unsuccesful), Toast.LENGTH_LONG).show();
				} else if (CRTournamentList.fromJson(serverResponse.getData()).getTournamentIds().isEmpty()) {
					NetworkConnection.executeTask(new TournamentListOperations(Command.JOIN_TOURNAMENT), MatchMenuActivity.this);
				} else {
					stTournamentList = CRTournamentList.fromJson(serverResponse.getData());
					// This menu is not finished here, so going back from the tournament menu
					// returns to it.
					startActivity(new Intent(MatchMenuActivity.this, TournamentMenuActivity.class));
				}
			}
		}
	}
}

/**
 * Thin wrapper over the analytics tracker; every call in this class passes 1 as the value.
 */
public static void trackEvent(String category, String action, String label, long value){

EasyTracker.getTracker().trackEvent(category, action, label, value);

}

@Override
protected void onStart() {
    super.onStart();
    // Starting and stopping analytics in onStart and onStop keeps the session tied to the time
    // this screen is visible.
    EasyTracker.getInstance().activityStart(this);
}

@Override
protected void onStop() {
   super.onStop();
   EasyTracker.getInstance().activityStop(this);

}

}
