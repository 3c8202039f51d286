/*
 * Shows the squad of the team the player faces in a match and lets the player either continue to
 * their own team screen or pay for a spy request. The match arrives as JSON under the "obj" extra.
 * onCreate works out the other side's id by comparing the home team id with
 * NewMainActivity.fmPLayerId, then starts OpponentTeamLoaderTask, which sends a socket request
 * and, on success, stores the reply in the opponentTeam field and fills the list. The spy dialog
 * starts SpyOperation only once opponentTeam is set, and a successful spy passes both the team and
 * the match as JSON to SpyActivity.
 */
package com.tellavo.act;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.adapter.TeamListAdapter;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.match.Match;
import com.tellavo.match.MatchType;
import com.tellavo.match.OpponentTeam;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;

public class MatchOpponentTeamActivity extends MenuActivity {
	
	private ListView opponentTeamListView;
	/**
	 * Null until OpponentTeamLoaderTask parses a successful reply; the spy dialog reads it to
	 * decide whether a spy request may be sent.
	 */
	private OpponentTeam opponentTeam;
	/**
	 * Decoded from the "obj" extra; Continue forwards it as JSON to MatchMyTeamActivity.
	 */
	private Match match;
	/**
	 * Kept as a field so the yes and no listeners can dismiss it; each press of Spy replaces it
	 * with a new dialog.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_opponent_team);
		
		
		Util.setBackgroundImageToActivity(this, R.id.linear_matchOpponentTeamActivity);	
		// getExtras() must be non-null here; MatchTeamsActivity puts the Gson-serialized match
		// under "obj".
		String matchJson = getIntent().getExtras().getString("obj");
		match = Match.fromJson(matchJson);
		opponentTeamListView = (ListView)findViewById(R.id.listView_opponent_team_pre_match);
		
		// The buttons are wired before the player id check and the load, so Continue works while
		// the squad is still loading.
		initButton();
		

		// Without the player's id there is no way to tell which side is the opponent, so the
		// screen goes back to the main screen.
		if(NewMainActivity.fmPLayerId == null)
		{
			 Toast.makeText(this,getString(R.string.operation_unsuccesful) + " " + getString(R.string.retry),Toast.LENGTH_LONG).show();
			 startActivity(new Intent(this,NewMainActivity.class));
			 finish();
		}
		else
		{
		
	
			// LEAGUE uses the (id, command) constructor, which stores the id in leagueTeamId; the
			// other types use (command, id), which stores it in teamIds. onPreExecute picks the
			// field by command.
			if(match.getMatchType() == MatchType.LEAGUE)
			{
				String teamId;
				// The side that is not the player's is the one loaded: if the home id equals the
				// player's id, the opponent id is sent, otherwise the home id.
				if(match.getHomeTeamId().equals(NewMainActivity.fmPLayerId))//Kendi takımı home ise opponent team idisi buluruz
				{
					teamId = match.getOpponentTeamId();
				}
				else //kendi takımı opponent team ise home team idsi buluruz
				{
					teamId = match.getHomeTeamId();
				}
		
				NetworkConnection.executeTask(new OpponentTeamLoaderTask(teamId, Command.VIEW_LEAGUE_OPPONENT_TEAM),this);
			}
			else if(match.getMatchType() == MatchType.TOURNAMENT || match.getMatchType() == MatchType.FRIENDLY )
			{
				if(match.getHomeTeamId().equals(NewMainActivity.fmPLayerId))//Kendi takımı home ise opponent team idisi buluruz
				{
					NetworkConnection.executeTask(new OpponentTeamLoaderTask(Command.VIEW_OPPONENT_TEAM,match.getOpponentTeamId()),this);
				}
				else //kendi takımı opponent team ise home team idsi buluruz
				{
					NetworkConnection.executeTask(new OpponentTeamLoaderTask(Command.VIEW_OPPONENT_TEAM, match.getHomeTeamId()),this);

				}
			}
			else if(match.getMatchType() == MatchType.QUICKMATCH)
			{
				// QUICKMATCH always requests getOpponentTeamId(), without comparing it with the
				// player's id.
				NetworkConnection.executeTask(new OpponentTeamLoaderTask(Command.VIEW_OPPONENT_TEAM, match.getOpponentTeamId()),this);

			}
		
		}
		 	
		
	}
	
	/**
	 * Continue forwards the same match to the player's own team screen and closes this one; Spy
	 * logs an event and opens the confirm dialog.
	 */
	private void initButton(){
		final Button contButton = (Button) findViewById(R.id.btn_continue);
		final Button spyButton = (Button) findViewById(R.id.btn_spy);
		
		contButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MatchOpponentTeamActivity.this, MatchMyTeamActivity.class);
				intent.putExtra("obj", new Gson().toJson(match));
				startActivity(intent);
				finish();
			}
		});
		
		spyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MatchOpponentTeamActivity.trackEvent("MatchOpponentTeamActivity", "button_press", "spy_button_pressed", 1);
				openDialogBox(match);
			}
		});
		
	}
	/**
	 * Reuses the training_dialog layout, overwriting its title and question text for the spy
	 * offer; the cost shown is fixed text.
	 */
	private void openDialogBox(final Match match)
	{
		dialog = new Dialog(this);
		
		// requestWindowFeature must come before setContentView on a Dialog, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  
		  dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));        
		
	
		  dialog.setContentView(R.layout.training_dialog);
		  
	
		  TextView title = (TextView)dialog.findViewById(R.id.txt_training_title);
		  title.setText(getResources().getString(R.string.Spy));
		  
		  TextView confirm = (TextView)dialog.findViewById(R.id.txt_are_your_sure);
		  confirm.setText(getResources().getString(R.string.Do_you_want_to_learn_opponent_team_tactic) + " " + getString(R.string.Cost) + " :2.000$");
		  
		
		
		  
		  dialog.show();
		  
		
		  Button yes_dialog = (Button) dialog.findViewById(R.id.btn_dialog_yes);
		  
		  Button no_dialog = (Button) dialog.findViewById(R.id.btn_dialog_no);

		  //Run Operation
		  yes_dialog.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
				  
				  MatchOpponentTeamActivity.trackEvent("MatchOpponentTeamActivity", "button_press", "spy_yes_button_pressed", 1);

			
				  // If the squad failed to load or is still loading, no spy request is sent, so
				  // SpyOperation can rely on opponentTeam being set.
				  if(opponentTeam == null)
				  {
					  Toast.makeText(MatchOpponentTeamActivity.this,getString(R.string.operation_unsuccesful) + " " + getString(R.string.retry),Toast.LENGTH_LONG).show();
				  }
				  else
				  {
					  NetworkConnection.executeTask(new SpyOperation(match), MatchOpponentTeamActivity.this);
				  }
			
		
				  // Runs in both branches, so the dialog closes whether or not the request was
				  // sent.
				  dialog.dismiss();
		
			  }
		  });
		  
	  
		  //Cancel 
		  no_dialog.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
				  
				  MatchOpponentTeamActivity.trackEvent("MatchOpponentTeamActivity", "button_press", "spy_no_button_pressed", 1);

				  
				  dialog.dismiss();
			  }
		  });
		  
		
		
	}
	
	/**
	 * Static helper that forwards to the analytics tracker; the anonymous listeners and both tasks
	 * call it.
	 */
	public static void trackEvent(String category, String action, String label, long value)
	 {
	      EasyTracker.getTracker().trackEvent(category, action, label, value);
	 } 
	
	 @Override
	 protected void onStart(){
	     super.onStart();
	     // Paired with activityStop in onStop so analytics records when the screen is visible.
	     EasyTracker.getInstance().activityStart(this);
	 }
	 
	 @Override
	 protected void onStop(){
	     super.onStop();
	     EasyTracker.getInstance().activityStop(this);
	 }
	
	
	

	
	/**
	 * Loads one team. onPreExecute builds the request and shows a progress dialog on the UI
	 * thread, doInBackground sends it over a socket, and onPostExecute parses the reply and fills
	 * the list.
	 */
	private class OpponentTeamLoaderTask extends AsyncTask<String, Void, String>
	{
		private CustomProgressDialog pd;
		private ClientRequest message ;  
		private Command command;
		/**
		 * Only one of teamIds and leagueTeamId is set, depending on which constructor ran; the
		 * other stays null.
		 */
		private String teamIds;
		private String leagueTeamId;

		
		/**
		 * Used for non-league commands; the argument order, command first, is what tells it apart
		 * from the league constructor.
		 */
		public OpponentTeamLoaderTask(Command command, String teamIds) {
			this.command = command;
			this.teamIds = teamIds;

			
		}

		public OpponentTeamLoaderTask(String leagueTeamId, Command command)
		{
			this.command = command;
			this.leagueTeamId = leagueTeamId;
		}
		@Override
		protected void onPreExecute()
		{	
			// Util writes the session id into this builder, which serves as an out-parameter.
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(MatchOpponentTeamActivity.this, sessionId);
			
			message = new ClientRequest(Util.getVersionCode(MatchOpponentTeamActivity.this), sessionId.toString());
			message.setCommand(command);
			if(command == Command.VIEW_LEAGUE_OPPONENT_TEAM)
			{
				message.setParams(leagueTeamId);

			}
			else
			{
				message.setParams(teamIds);
			}
			// Dismissed as the first step of onPostExecute, so it closes on every outcome.
			pd = new CustomProgressDialog(MatchOpponentTeamActivity.this, Variables.getHintFromList(MatchOpponentTeamActivity.this));
			pd.show();
			
			
		}

		@Override
		protected String doInBackground(String... params) 
		{	
			// Stays null if connect throws; onPostExecute receives it unchanged.
			String response = null;
			try
			{
				response = SocketConnector.connect(message.toJson(),"game1.server.example",5360); 
			}
			catch (Exception e)
			{
				e.printStackTrace();	 
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result)
		{	
			pd.dismiss();
            // When Util reports the server as unavailable, it handles that case itself and nothing
            // more is done here.
            if(Util.checkIsServerUnAvailableMessage(result,MatchOpponentTeamActivity.this,this, message.getCommand()))
            {
            	//Do nothing
            }
            else
            {
            	 // An empty reply starts a new task with the same command and id, because an
            	 // AsyncTask can only be executed once. This repeats for as long as replies come
            	 // back empty.
            	 if(Util.isEmptyStr(result) ) 
            	 {
                 	if(command == Command.VIEW_LEAGUE_OPPONENT_TEAM)
                 	{
                 		NetworkConnection.executeTask(new OpponentTeamLoaderTask(leagueTeamId, command),MatchOpponentTeamActivity.this);
					}
                 	else
                 	{
                 		NetworkConnection.executeTask(new OpponentTeamLoaderTask(command, teamIds),MatchOpponentTeamActivity.this);

                 	}
				}
				else
				{
					// A non-empty reply resets NetworkConnection's shared error counter.
					NetworkConnection.connectionErrorCount = 0;
					ServerResponse serverResponse = ServerResponse.fromJson(result);
					if(serverResponse.isSuccess() )
					{
						try{
						
						// If parsing fails, the error is logged and the player is sent to the main
						// screen; the return skips the list setup below.
						opponentTeam = OpponentTeam.fromJson(serverResponse.getData());
						}
						catch(Exception e)
						{
							MatchOpponentTeamActivity.trackEvent("MatchOpponentTeamActivity","onPostExecute","try_catch", 1);
							
							Toast.makeText(MatchOpponentTeamActivity.this,getString(R.string.operation_unsuccesful) + " " + getString(R.string.retry),Toast.LENGTH_LONG).show();
							startActivity(new Intent(MatchOpponentTeamActivity.this,NewMainActivity.class));
							finish();
							return;
						}
						
						// TeamListAdapter's flag is true only for league matches, and types are
						// compared by getValue(). A type outside the four listed leaves the list
						// without an adapter.
						if(match.getMatchType().getValue() == MatchType.LEAGUE.getValue())
							opponentTeamListView.setAdapter(new TeamListAdapter(opponentTeam.getOpponentPlayers(), true, MatchOpponentTeamActivity.this, opponentTeam.getFmPlayerId()));  
						else if(match.getMatchType().getValue() == MatchType.TOURNAMENT.getValue() || match.getMatchType().getValue() == MatchType.FRIENDLY.getValue()  || match.getMatchType().getValue() == MatchType.QUICKMATCH.getValue())
							opponentTeamListView.setAdapter(new TeamListAdapter(opponentTeam.getOpponentPlayers(),false, MatchOpponentTeamActivity.this, opponentTeam.getFmPlayerId()));  
						
						TextView opponentTeamName =(TextView)findViewById(R.id.txt_opponent_team);
						opponentTeamName.setText(opponentTeam.getTeamName());
					}
					else
					{
						// The label carries the response message name, so each failure reason is
						// counted separately.
						MatchOpponentTeamActivity.trackEvent("MatchOpponentTeamActivity","onPostExecute","CRFailedOperationMessage" + serverResponse.getMessage().name(), 1);
						
						Toast.makeText(MatchOpponentTeamActivity.this,getString(R.string.operation_unsuccesful),Toast.LENGTH_LONG).show();
						startActivity(new Intent(MatchOpponentTeamActivity.this,NewMainActivity.class));
						finish();
					}
					
				}

            }
           
		}
	}
	
	
	/**
	 * Sends the spy command for the match's other side. Success opens SpyActivity; NOT_ENOUGH_CASH
	 * shows an alert and keeps this screen; any other failure returns to the main screen.
	 */
	private class SpyOperation extends AsyncTask<String, Void, String>
	{
		private ClientRequest message;
		private Match match;
		private String opponentID;

		public SpyOperation(Match match)
		{
			this.match = match;
		}
		
		@Override
		protected void onPreExecute()
		{
			
			// Same side choice as in onCreate, made on the UI thread before the request is built.
			if(NewMainActivity.fmPLayerId.equals(match.getHomeTeamId()) )
			{
				opponentID = match.getOpponentTeamId();
			}
			else
			{
				opponentID = match.getHomeTeamId(); 
			}
			
			
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(MatchOpponentTeamActivity.this, sessionId);
			
			message = new ClientRequest(Util.getVersionCode(MatchOpponentTeamActivity.this), sessionId.toString());
			message.setCommand(Command.SPY);
			message.setParams(opponentID);


		}

		@Override
		protected String doInBackground(String... params) 
		{	
			String response = null;
			try
			{
				response = SocketConnector.connect(message.toJson(),"game1.server.example",5360);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{
			 if(Util.checkIsServerUnAvailableMessage(result,MatchOpponentTeamActivity.this,this, message.getCommand()))
		     {
		           //Do nothing
		     }
		     else
			 {
			     // Retries with a new task for the same match; unlike the loader, this shows no
			     // progress dialog.
			     if(Util.isEmptyStr(result)) 
			     {
			    	 NetworkConnection.executeTask(new SpyOperation(match),MatchOpponentTeamActivity.this);
			     }
			     else
			     {
			    	 NetworkConnection.connectionErrorCount = 0;
			    	 
			    	 ServerResponse serverResponse = ServerResponse.fromJson(result);
		
				     if(serverResponse.isSuccess())
				     {    
				    	
							
						Intent intent = new Intent(MatchOpponentTeamActivity.this,SpyActivity.class);						
						// This needs the squad from OpponentTeamLoaderTask. Spy is only sent once
						// that load has finished, so opponentTeam is set here.
						intent.putExtra("opponentTeamData", opponentTeam.toJson());
						intent.putExtra("match", match.toJson());
						startActivity(intent);
								    	
					    finish();
				     }
				     else
				     {
				    	ResponseMessage responseMessage = serverResponse.getMessage();
				    	// Here the activity stays open, so the player can still press Continue
				    	// without spying.
				    	if(responseMessage == ResponseMessage.NOT_ENOUGH_CASH)
				    	{
				    		Util.alert(MatchOpponentTeamActivity.this, getString(R.string.not_enough_money));
				    	}
				    	else
				    	{
				    	   MatchOpponentTeamActivity.trackEvent("MatchOpponentTeamActivity","onPostExecute", "ServerResponse is False " + serverResponse.getMessage().name(), 1);
				    	
						   Toast.makeText(MatchOpponentTeamActivity.this,getString(R.string.operation_unsuccesful),Toast.LENGTH_LONG).show();
						   startActivity(new Intent(MatchOpponentTeamActivity.this,NewMainActivity.class));
						   finish();
				    	}
				     }
			     }
				
		     }
		
		}
	}

}
