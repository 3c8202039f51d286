/*
 * Fetches a ranking from the game server in the background and shows it in a list. The COMMAND
 * extra picks GET_BESTS or GET_TOP_LIST and stores it in the command field, which TopListTask
 * reads in onPreExecute. An empty reply makes the task start a fresh copy of itself, and a failed
 * response sends the user to NewMainActivity. For GET_TOP_LIST the list is then scrolled toward
 * its middle.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.tellavo.adapter.TopListAdapter;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.match.TopListItemInfoList;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.google.analytics.tracking.android.EasyTracker;

public class PlayersTopListActivity extends MenuActivity {

	private Command command;
	/**
	 * Runs one request: the session id and version code are fixed when the task is built, the
	 * command is set just before the request goes out, and the reply is handled on the UI thread.
	 */
	private class TopListTask extends AsyncTask<String, Void, String> {

		private ClientRequest message;
		private CustomProgressDialog pd;


		public TopListTask() {
			StringBuilder sessionId = new StringBuilder();
			// The session id is written into the StringBuilder passed in and then read back as a
			// String.
			Util.setSessionIdFromSharedPref(PlayersTopListActivity.this, sessionId);
			this.message = new ClientRequest(Util.getVersionCode(PlayersTopListActivity.this), sessionId.toString());
		}

		@Override
		protected void onPreExecute() {
			message.setCommand(command);

			pd = new CustomProgressDialog(PlayersTopListActivity.this, Variables.getHintFromList(PlayersTopListActivity.this));
			pd.show();
		}
		protected String doInBackground(String... params) {

			String result = null;

			try {
				// Any exception is printed and leaves result null, which is passed on to
				// onPostExecute unchanged.
				result = SocketConnector.connect(this.message.toJson(), "game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			//Check if connections is suspended
			if(!Util.checkIsServerUnAvailableMessage(result, PlayersTopListActivity.this, this, message.getCommand())){

			// Retry when the response is empty
			if (Util.isEmptyStr(result)) {

				// Each retry builds a new task because an AsyncTask instance can be executed only
				// once.
				NetworkConnection.executeTask(new TopListTask(), PlayersTopListActivity.this);

			} else {

				// A non-empty reply resets the shared connection error counter before the response
				// is parsed.
				NetworkConnection.connectionErrorCount = 0;
				ServerResponse serverResponse =	ServerResponse.fromJson(result);

				//success operation
				if (serverResponse.isSuccess()){

					TopListItemInfoList topListItemInfoList = TopListItemInfoList.fromJson(serverResponse.getData());
					TopListAdapter topListAdapter = new TopListAdapter(topListItemInfoList, PlayersTopListActivity.this);

					ListView listView = (ListView) findViewById(R.id.listView_top);
					listView.setAdapter(topListAdapter);
					
					// Only the top list is scrolled; the GET_BESTS list stays at its first row.
					if (command == Command.GET_TOP_LIST)
						scrollListViewToMyPosition(listView);

				} else{
					//Google Analytics
		            trackEvent("PlayersTopListActivity", "onPostExecute", "CRFailedOperationMessage"+serverResponse.getMessage().name(), 1); 
					Toast.makeText(PlayersTopListActivity.this, getString(R.string.operation_unsuccesful), Toast.LENGTH_LONG).show();
					startActivity(new Intent(PlayersTopListActivity.this, NewMainActivity.class));
					finish();
				}
				
			}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_players_top_list);
		
		//set background to activity
		Util.setBackgroundImageToActivity(PlayersTopListActivity.this, R.id.linear_playersTopListActivity);
		//Initialize adMob
		Util.initAds(PlayersTopListActivity.this , R.id.ll_adMob_playerTopListActivity);
		
		//get intent extra and assign command
		String comm = getIntent().getExtras().getString("COMMAND");
		// Any COMMAND value other than the GET_BESTS name ends up as GET_TOP_LIST, and a missing
		// extra throws on equals.
		if(comm.equals(Command.GET_BESTS.toString())){
			command = Command.GET_BESTS;
		}else if(comm.equals(Command.GET_TOP_LIST.toString())){
			command = Command.GET_TOP_LIST;
		}else
			command = Command.GET_TOP_LIST;
		
		initTopListview();
	}
	
	private void initTopListview() {
		NetworkConnection.executeTask(new TopListTask(), PlayersTopListActivity.this);
	}
	
	private void scrollListViewToMyPosition(final ListView list) {
		// Posting runs the scroll on a later pass of the UI thread, after the adapter just set has
		// been laid out.
		list.post(new Runnable() {

			@Override
			public void run() {
				// The target row is two above the middle, found by integer division: 21 rows give
				// 21/2-2 = 8, and fewer than four rows give a negative index.
				list.setSelection(list.getCount()/2-2);				
				list.smoothScrollToPosition(list.getCount()/2-2);
				
				
			}
		});
}
	//Google analytics track event function
		public static void trackEvent(String category, String action, String label, long  value  ){
			EasyTracker.getTracker().trackEvent(category, action,label,value);
		}

		@Override
		protected void onStart() {
			super.onStart();
			EasyTracker.getInstance().activityStart(PlayersTopListActivity.this);
			
		}

		@Override
		protected void onStop() {
			super.onStop();
			EasyTracker.getInstance().activityStop(PlayersTopListActivity.this);
		}

		//On back pressed operation
		@Override
		public void onBackPressed() {
			// super is not called, so back always opens TopListActivity and closes this screen.
			Intent ıntent = new Intent(PlayersTopListActivity.this, TopListActivity.class);
			startActivity(ıntent);	
			finish();
		}
}
