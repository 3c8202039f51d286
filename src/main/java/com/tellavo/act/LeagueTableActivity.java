/*
 * Shows the league table fetched from the server, with hint labels that explain the played, lose
 * and win columns. onCreate fills the hint texts and starts LeagueTask. The task builds a
 * GET_LEAGUE_TABLE request with the stored session id, sends it over a socket on a background
 * thread, and on the UI thread binds the parsed CRLeagueTable to the list through
 * TournamentLeagueTableAdapter. The main button, the back key and a failed server response all
 * open NewMainActivity and finish this screen.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.adapter.TournamentLeagueTableAdapter;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.CRLeagueTable;
import com.google.analytics.tracking.android.EasyTracker;

public class LeagueTableActivity extends MenuActivity
{
	private TextView win;
	private TextView lose;
	private TextView played;
	private Button btnMain;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tournament_league_table);
		Util.setBackgroundImageToActivity(this, R.id.linear_tournamentLeagueTableActivity);

		played = (TextView) findViewById(R.id.txt_hint_played);
		lose = (TextView) findViewById(R.id.txt_hint_loses);
		win = (TextView) findViewById(R.id.txt_hint_win);
		// Each hint is the label, a colon and its description joined with no space, in the form
		// "label:description".
		played.setText(getString(R.string.played) + ":" + getString(R.string.played_des));
		lose.setText(getString(R.string.loses) + ":" + getString(R.string.loses_des));
		win.setText(getString(R.string.wins) + ":" + getString(R.string.wins_des));
		initLeagueListview();
		
		btnMain = (Button) findViewById(R.id.btn_main_activity);
		btnMain.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				Intent intent = new Intent(LeagueTableActivity.this,NewMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void initLeagueListview()
	{
		// Started once from onCreate; any later run of LeagueTask is started by the task itself
		// after an empty result.
		NetworkConnection.executeTask(new LeagueTask(),this);
	}
	
	//Google Analytics
	public static void trackEvent(String category, String action, String label, long value)
	{
		EasyTracker.getTracker().trackEvent(category, action, label, value);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	//Back Button -> New Main Activity
	@Override
	public void onBackPressed() 
	{
		// Back opens a new main screen instead of popping the back stack, matching the main
		// button.
		Intent intent = new Intent(this,NewMainActivity.class);
		startActivity(intent);
		finish();
		return;
	}

	
	
	// get leauge datas
	private class LeagueTask extends AsyncTask<String, Void, String>
	{
		/**
		 * Created in onPreExecute and dismissed first thing in onPostExecute, so every result path
		 * closes it.
		 */
		private CustomProgressDialog pd;
		/**
		 * Built on the UI thread in onPreExecute and then read in doInBackground and
		 * onPostExecute; AsyncTask runs onPreExecute to completion before doInBackground starts.
		 */
		private ClientRequest message;

		public LeagueTask()
		{
		}

		@Override
		protected void onPreExecute()
		{
			StringBuilder sb = new StringBuilder();
			// The session id is appended into the builder passed in, because a String argument
			// could not be filled in place.
			Util.setSessionIdFromSharedPref(LeagueTableActivity.this, sb);
			message = new ClientRequest(Util.getVersionCode(LeagueTableActivity.this), sb.toString());
			message.setCommand(Command.GET_LEAGUE_TABLE);
			pd = new CustomProgressDialog(LeagueTableActivity.this, Variables.getHintFromList(LeagueTableActivity.this));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params)
		{
			String responseStr = null;
			try
			{
				// Any exception is printed and leaves responseStr null, and that null is what
				// onPostExecute receives as the result.
				responseStr = SocketConnector.connect(message.toJson(), "fms1.league-server.example", 5360);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return responseStr;
		}


		@SuppressWarnings("unused")
		@Override
		protected void onPostExecute(String result)
		{
			pd.dismiss();
			// This check gets the result, the activity, this task and the command; when it returns
			// true the result is not parsed any further.
			if (Util.checkIsServerUnAvailableMessage(result, LeagueTableActivity.this, this, message.getCommand()))
			{
				return;
			}
			
			if (Util.isEmptyStr(result))
			{
				// An empty result starts a fresh LeagueTask, which builds a new request and shows
				// a new progress dialog of its own.
				NetworkConnection.executeTask(new LeagueTask(), LeagueTableActivity.this);
				return;
			}	
			// Reset only after a non-empty result, so the empty-result retry above leaves the
			// counter as it was.
			NetworkConnection.connectionErrorCount = 0;
			ServerResponse response = ServerResponse.fromJson(result);
			if (response.isSuccess())
			{
				CRLeagueTable table = CRLeagueTable.fromJson(response.getData());
				ListView lv = (ListView) findViewById(R.id.listView_table);
				// The adapter receives the whole parsed table, and each successful result replaces
				// any adapter set before.
				lv.setAdapter(new TournamentLeagueTableAdapter(table, LeagueTableActivity.this));
				
			}
			else
			{
				//Log Results
				LeagueTableActivity.trackEvent("LeagueTableActivity", "onPostExecute", "ServerResponse False"+response.getMessage().name(),1);
				// A failed response shows a toast and returns to the main screen rather than
				// leaving the table empty.
				Toast.makeText(LeagueTableActivity.this, getString(R.string.operation_unsuccesful), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(LeagueTableActivity.this,NewMainActivity.class);
				startActivity(intent);
				finish();
				
			}

		}
	}
}
