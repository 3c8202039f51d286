/*
 * Shows the challenge screen. It reads the stored profile from the local database and marks each
 * challenge panel as done or ongoing, using a count text and a background. Clicks either open a
 * detail screen or start a Facebook share. A share opens or reuses the active Facebook session and
 * shows a feed dialog; a completed post runs InformSharetoServer, which sends a share command over
 * a socket. On success that task records the challenge locally, stores the returned coin total and
 * refreshes the visible coin counter, while session results reach the SDK through
 * onActivityResult.
 */
package com.tellavo.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.feeds.customevents.ChallengeEventActivity;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.challenge.ChallengeData;
import com.tellavo.socket.commandresults.ProfileData;
import com.google.analytics.tracking.android.EasyTracker;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ChallengesMenuActivity extends MenuActivity {

	/**
	 * Created in InformSharetoServer.onPreExecute and dismissed in its onPostExecute, so the
	 * dismiss relies on the same task having shown it first.
	 */
	private CustomProgressDialog pd;			
	private LinearLayout facebookShare, buySkillfulPlayer, collectAbillion, topThreeOnLeague, matchKing, tournamentChamp;			
	private TextView facebookShareCounts, buySkillfulPlayerCounts, collectAbillionCounts, topThreeOnLeagueCounts, matchKingCounts, tournamentChampCounts;
	
	/**
	 * Passed to Session.openActiveSession; once the session reports itself opened it goes straight
	 * on to the feed dialog, so a share that needs a login ends in the same dialog as one with a
	 * session already open.
	 */
	Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
	
			if (session.isOpened()) 
				publishFeedDialog();	
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_challenges_menu);
        super.onCreate(savedInstanceState);
        Util.setBackgroundImageToActivity(this,R.id.linear_challengesMenuActivity);
        Util.initAds(this	, R.id.ll_adMob_challengesMenuActivity);
        
        // The three hint strings are joined with single spaces, and the same text goes to both the
        // hint helper and the hint TextView below.
        String challengesHint = getString(R.string.info_challenges_1)+" "+getString(R.string.info_challenges_2)+" "+getString(R.string.info_challenges_3);
        Util.initHint(this, R.id.fl_hint_challenge_menu,  challengesHint);
     
        if (Variables.isFirstChallengesMenu)
        	Variables.isFirstChallengesMenu = false;
        
        TextView ResultTextView = (TextView)findViewById(R.id.txt_hint_challenge);
        ResultTextView.setText(challengesHint);
        
        // Opening this screen clears the pending challenge notification flag.
        Variables.notifyFlags.setHasChallengeNotif(false);

		facebookShare = (LinearLayout)findViewById(R.id.ll_facebook_share);
		buySkillfulPlayer = (LinearLayout)findViewById(R.id.ll_buy_skillful_player);
		collectAbillion = (LinearLayout)findViewById(R.id.ll_collect_a_million);
		topThreeOnLeague = (LinearLayout)findViewById(R.id.ll_top_three_on_league);
						
		// Each count label is looked up inside its own panel, so its id is resolved only within
		// that panel's subtree.
		facebookShareCounts = (TextView)facebookShare.findViewById(R.id.txt_facebook_share_count);
		buySkillfulPlayerCounts = (TextView)buySkillfulPlayer.findViewById(R.id.txt_buy_skillful_player);
		collectAbillionCounts = (TextView)collectAbillion.findViewById(R.id.txt_collect_a_million);
		topThreeOnLeagueCounts = (TextView)topThreeOnLeague.findViewById(R.id.txt_top_three_on_league);
	
		// doChallengeActions calls getChallengeData on this profile without a null check, so the
		// database must return a stored profile here.
		ProfileData teamData = null;
		DataBaseManager database = new DataBaseManager(this);
		teamData = database.getProfileDataFromDatabase();
					
		// The share panel is made visible only when this flag is set; otherwise it keeps the
		// visibility given by the layout.
		if (Variables.isFacebookActivityAdded)
			facebookShare.setVisibility(View.VISIBLE);
		
		doChallengeActions(teamData);
		
		// Listeners are attached after the panels are styled; the activity itself handles every
		// click in onClick.
		facebookShare.setOnClickListener(this);
		buySkillfulPlayer.setOnClickListener(this);
		topThreeOnLeague.setOnClickListener(this);
        collectAbillion.setOnClickListener(this);
    }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
	/**
	 * Stores the coin total in two places: as a string under "Coin_Info" in the
	 * "FanaticProfileData" preferences, and through the database. A coin value of 1500 is saved as
	 * "1500", and commit writes it before returning.
	 */
	private void saveNewCoinInfo(int coin){
	    SharedPreferences sp = getSharedPreferences("FanaticProfileData", MODE_PRIVATE);
	    SharedPreferences.Editor editor = sp.edit();
	
	    editor.putString("Coin_Info", Integer.toString((coin)));
	    editor.commit();
	    
	    DataBaseManager database = new DataBaseManager(this);
		database.updateCoinInfo(coin);	    					
	}
	
	/**
	 * Each challenge is all or nothing. A true flag gives "1/1" and the completed background, a
	 * false one gives "0/1" and the ongoing background. Only the Facebook share also writes its
	 * completion back to the database here, under "SHARE_ON_FACEBOOK".
	 */
	private void doChallengeActions(ProfileData teamData) {
		
		ChallengeData cData = teamData.getChallengeData();
		
		DataBaseManager database = new DataBaseManager(this);
					
		if (cData.sharedOnFacebook){
			facebookShareCounts.setText("1/1");
			challengeCompleted(facebookShare);
			database.updateChallengeDatasInDatabase("SHARE_ON_FACEBOOK");
		}
		else{
			facebookShareCounts.setText("0/1");
			onGoingChallenges(facebookShare);
		}

		if (cData.buySkillFulSoccerPlayer){
			buySkillfulPlayerCounts.setText("1/1");
			challengeCompleted(buySkillfulPlayer);
		}
		else{
			buySkillfulPlayerCounts.setText("0/1");
			onGoingChallenges(buySkillfulPlayer);
		}

		if (cData.collectAMillionCash){
			collectAbillionCounts.setText("1/1");
			challengeCompleted(collectAbillion);
		}
		else{
			collectAbillionCounts.setText("0/1");
			onGoingChallenges(collectAbillion);
		}

		if (cData.topThreeOnLeague){
			topThreeOnLeagueCounts.setText("1/1");
			challengeCompleted(topThreeOnLeague);
		}
		else{
			topThreeOnLeagueCounts.setText("0/1");
			onGoingChallenges(topThreeOnLeague);
		}
		
	}
	
	@SuppressLint("NewApi")
	private void onGoingChallenges(LinearLayout linearLayout){
		// setBackground does not exist below API 16, so older devices use setBackgroundDrawable;
		// the SuppressLint annotation covers the newer call.
		if(android.os.Build.VERSION.SDK_INT<16){
			linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.challenge_gorev_basili));
		}
		else{
			linearLayout.setBackground(getResources().getDrawable(R.drawable.challenge_gorev_basili));
		}
	}
	
	@SuppressLint("NewApi")
	private void challengeCompleted(LinearLayout linearLayout){
		if(android.os.Build.VERSION.SDK_INT<16){
			linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.challenge_gorev_tamam));
		}
		else{
			linearLayout.setBackground(getResources().getDrawable(R.drawable.challenge_gorev_tamam));
		}
	}
	
	
	@SuppressLint("NewApi")
	private void lockChallenges(LinearLayout linearLayout){
		linearLayout.setClickable(false);
		linearLayout.setEnabled(false);
		
		if(android.os.Build.VERSION.SDK_INT<16){
			linearLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.challenge_kilitli_ust_golge2));
		}
		else{
			linearLayout.setBackground(getResources().getDrawable(R.drawable.challenge_kilitli_ust_golge2));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ll_facebook_share:
				trackEvent("ChallengesMenuActivity", "button_press", "facebook_share_button_pressed", 1);
				facebookShare();
				break;
	
			case R.id.ll_top_three_on_league:
				Intent intentTop = new Intent(this, ChallengesDetailActivity.class);
				intentTop.putExtra("challenge_type", ChallengeEventActivity.ChallengeType.FIRST_ON_LEAGUE.toString());
				startActivity(intentTop);   	
				finish();
				break;
				
			case R.id.ll_collect_a_million:
				Intent intentMillion = new Intent(this, ChallengesDetailActivity.class);
				intentMillion.putExtra("challenge_type", ChallengeEventActivity.ChallengeType.COLLECT_A_MILLION.toString());
				startActivity(intentMillion);   	
				finish();
				break;
				
			case R.id.ll_buy_skillful_player:
				Intent intentSkilfull = new Intent(this, ChallengesDetailActivity.class);
				intentSkilfull.putExtra("challenge_type", ChallengeEventActivity.ChallengeType.BUY_SKILLFUL_SOCCERPLAYER.toString());
				startActivity(intentSkilfull);   	
				finish();
				break;

			default:
				super.onClick(v);
				break;
		}
	}
	
	/**
	 * With an open session the dialog is shown at once. Otherwise openActiveSession runs without
	 * the login UI, and statusCallback shows the dialog once the session opens. A missing session
	 * is also reported to analytics with the player id.
	 */
	private void facebookShare(){
		
		Session session = Session.getActiveSession();
		
		if (session != null)
		{
			if (session.isOpened()) 
				publishFeedDialog();
			else
				Session.openActiveSession(this, false, statusCallback);
		}
		else
		{
			Session.openActiveSession(this, false, statusCallback);
			EasyTracker.getTracker().sendException("ChallengesMenuActivity -> publishFeedDialog not facebook user fmPlayerId: " + Util.getFmPlayerId(), false);
		}
	}
	
	private void publishFeedDialog() {
     
		// The feed post takes its name and description from string resources, its caption from the
		// app name, and a fixed link and picture.
		Bundle params = new Bundle();
	    params.putString("name", getString(R.string.sharesubject));
	    params.putString("caption", getString(R.string.app_name));
	    params.putString("description", getString(R.string.sharebody));
	    params.putString("link", "https://play.google.com/store/apps/details?id=com.tellavo.act");
	    params.putString("picture","http://www.game.example/media/images/logo.png");
	
	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(this,
	            Session.getActiveSession(),
	            params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {
						
				@Override
				public void onComplete(Bundle values, FacebookException error) {
					
					if (error == null) {
						trackEvent("Challenge_Activity", "Facebook Share", "Successfull", 1);
						final String postId = values.getString("post_id");
						
					    if (postId != null) {
							NetworkConnection.executeTask(new InformSharetoServer(), ChallengesMenuActivity.this);
							Toast.makeText(ChallengesMenuActivity.this, getString(R.string.operation_succesful), Toast.LENGTH_SHORT).show();
					    }
					    else 
					    	trackEvent("Challenge_Activity", "Facebook Share", "Canceled with 'cancel' Button", 1);

					} 
					else {
						
				        if (error instanceof FacebookOperationCanceledException) 
				        	trackEvent("Challenge_Activity", "Facebook Share", "Canceled with 'X' Button", 1);
				        else 
				        	trackEvent("Challenge_Activity", "Facebook Share", "Error", 1);
				    }		
				}
	        })
	        .build();
	    
		// A failure to show the dialog is caught, and its stack trace is sent to analytics instead
		// of ending the activity.
		try{			
        	feedDialog.show();
        }
        catch(Exception e){
            EasyTracker.getTracker().sendException("ChallengesMenuActivity = " + ExceptionUtils.getStackTrace(e), false);        
        }
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	  	// Forwards the result to the active session so that a login started by openActiveSession
	  	// can finish and reach statusCallback.
	  	if (Session.getActiveSession() != null)
	  		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	
	/**
	 * Static helper so the anonymous dialog listener and the inner task can log events without
	 * their own tracker reference.
	 */
	public static void trackEvent(String category, String action, String label, long value) {
    	EasyTracker.getTracker().trackEvent(category, action, label, value);
    }	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics activityStart and activityStop are paired with onStart and onStop so each
		// visible period of the screen is measured.
		EasyTracker.getInstance().activityStart(this); 
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this); 
	}	
	
	/**
	 * Runs in three steps. onPreExecute builds the request and shows the progress dialog on the UI
	 * thread, doInBackground sends it over the socket and returns the raw reply, and onPostExecute
	 * handles the reply back on the UI thread.
	 */
	private class InformSharetoServer extends AsyncTask<String, Void, String>{
		
    	private ClientRequest message;
    	
		public InformSharetoServer(){}
		
		@Override
		protected void onPreExecute() {
			
			// The helper fills this builder with the stored session id. The request then carries
			// the app version code, that id and the IM_SHARED_ON_FACEBOOK command.
			StringBuilder sessionId = new StringBuilder();
		
			Util.setSessionIdFromSharedPref(ChallengesMenuActivity.this, sessionId);		
			message = new ClientRequest(Util.getVersionCode(ChallengesMenuActivity.this),sessionId.toString());
			message.setCommand(Command.IM_SHARED_ON_FACEBOOK);
    			
			pd = new CustomProgressDialog(ChallengesMenuActivity.this, Variables.getHintFromList(ChallengesMenuActivity.this));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			
			String json = null;
    			
    		try {
    				
    			// Any exception is printed and leaves json null, which onPostExecute treats the
    			// same as an empty reply.
    			json = SocketConnector.connect(message.toJson(), "server.game.example", 5360);  		    				    				
    		} 
    		catch (Exception e) {
    			e.printStackTrace();
    		}   
    			
			return json;
		}

		@Override
		protected void onPostExecute(String result) {			
			
			pd.dismiss();
    		
			// The server-unavailable check runs first, and the reply is handled only when that
			// check returns false.
			if (!Util.checkIsServerUnAvailableMessage(result, ChallengesMenuActivity.this, this, message.getCommand())){
			
	            // Each resend needs a new InformSharetoServer instance, since an AsyncTask
	            // instance can execute only once.
	            if (Util.isEmptyStr(result)){
	            	
	            	// No reply from the server: send the request again
	            	NetworkConnection.executeTask(new InformSharetoServer(), ChallengesMenuActivity.this);
	            }	
	            else	            	
	            {	            
	            	// Any non-empty reply resets the shared connection error counter, whether or
	            	// not the command succeeded.
	            	NetworkConnection.connectionErrorCount = 0;	               
	               
	                ServerResponse serverResponse = ServerResponse.fromJson(result);

	                // On success the challenge is recorded and its panel turns completed. On
	                // failure the event label gets the name of the response's message enum.
	                if (serverResponse.isSuccess()){
					
						DataBaseManager	database = new DataBaseManager(ChallengesMenuActivity.this);
						database.updateChallengeDatasInDatabase("SHARE_ON_FACEBOOK");
						
						challengeCompleted(facebookShare);
						
	               		// The response data is read as the new coin total, so "2500" becomes 2500,
	               		// which is saved and shown; a non-numeric value throws
	               		// NumberFormatException here.
	               		int coin  = Integer.parseInt(serverResponse.getData());
	               		saveNewCoinInfo(coin);
						
	               		// The coin label is refreshed only when some menu activity is registered
	               		// in currentMenuActivity.
	               		if (MenuActivity.currentMenuActivity != null)
	               			MenuActivity.currentMenuActivity.txtCoin.setText(Integer.toString(coin));
					}            
					else  
						trackEvent("ChallengesMenuActivity", "onPostExecute", "CRFailedOperationMessage" + serverResponse.getMessage().name(), 1);
	            }    
			}
		}   	
    }
}
