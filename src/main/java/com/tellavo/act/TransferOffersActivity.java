/*
 * Fetches the user's received transfer offers from the game server and lists them. onCreate clears
 * the shared transfer notification flag and starts GetTransferOffersTask. The task builds a
 * session-bound request, sends it over a socket in the background, and then acts on the UI thread.
 * There it retries, fills the ListView through an adapter, or returns to NewMainActivity on a
 * failed response. Back always leads to TransferMenuActivity.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tellavo.adapter.ReceivedTransferOffersAdapter;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commands.interaction.CRInteractionList;
import com.google.analytics.tracking.android.EasyTracker;

public class TransferOffersActivity extends MenuActivity {

	private ListView list;
	private ReceivedTransferOffersAdapter receivedTransferOffersAdapter;
	/**
	 * Starts empty and is replaced by the parsed server list once a successful response arrives.
	 */
	private CRInteractionList interactionList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_offers);
		Util.setBackgroundImageToActivity(this, R.id.linear_transferOffersActivity);
		Util.initAds(this, R.id.ll_adMob_transferOffersActivity);
		
		// Clearing the flag here keeps the transfer notification icon hidden on the next
		// TransferMenuActivity visit.
		Variables.notifyFlags.setHasTransferNotif(false);
				
		list = (ListView) findViewById(R.id.listView_incoming_transfer_offers);
		interactionList = new CRInteractionList();

		NetworkConnection.executeTask(new GetTransferOffersTask(), this);

	}
	
	private class GetTransferOffersTask extends AsyncTask<String, Void, String> {

		private ClientRequest message;
		private CustomProgressDialog pd;

		@Override
		protected void onPreExecute() {

			// The session id is read from shared preferences into the builder and sent with the
			// app version code. The progress dialog shows a hint from Variables while the request
			// runs.
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(TransferOffersActivity.this, sessionId);
			message = new ClientRequest(Util.getVersionCode(TransferOffersActivity.this), sessionId.toString());

			message.setCommand(Command.GET_MY_TRANSFER_OFFER_LIST);
			pd = new CustomProgressDialog(TransferOffersActivity.this,Variables.getHintFromList(TransferOffersActivity.this));
			pd.show();

		};

		/**
		 * Runs off the UI thread; any connection or serialization exception is printed and leaves
		 * the result null for onPostExecute to handle.
		 */
		protected String doInBackground(String... arg0) {

			String result = null;

			try {
				result = SocketConnector.connect(message.toJson(),
						"fms1.gameserver.example", 5360);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		protected void onPostExecute(String result) {
			
			// The dialog is dismissed before any branch, so each outcome closes this task's
			// dialog; a retry shows its own.
			pd.dismiss();
			
			// When Util reports a server-unavailable response, it handles that case itself and
			// nothing else here runs.
			if(Util.checkIsServerUnAvailableMessage(result,TransferOffersActivity.this,this,message.getCommand())){
				return;
			}
			
			if(Util.isEmptyStr(result)){
				// When isEmptyStr reports the result empty, a fresh task with a new request and
				// dialog is started instead of showing an error.
				NetworkConnection.executeTask(new GetTransferOffersTask(), TransferOffersActivity.this);
				
			}else{
				
				
				// A non-empty reply resets the shared connection error counter before parsing.
				NetworkConnection.connectionErrorCount = 0;
				ServerResponse serverResponse = ServerResponse.fromJson(result);
				if (serverResponse.isSuccess()) {
				    interactionList = CRInteractionList.fromJson(serverResponse.getData());
					

				    // With no offers, a non-selectable header from no_offers_header is added above
				    // the list and the adapter is built with true; otherwise it is built with
				    // false and no header.
				    if (interactionList.getList().size() == 0) {
						LayoutInflater mInflater = getLayoutInflater();
						LinearLayout headerView = (LinearLayout) mInflater
								.inflate(R.layout.no_offers_header, list,
										false);

						list.addHeaderView(headerView, null, false);
						receivedTransferOffersAdapter = new ReceivedTransferOffersAdapter(
								interactionList, TransferOffersActivity.this, true);
						list.setAdapter(receivedTransferOffersAdapter);

					} else {

						receivedTransferOffersAdapter = new ReceivedTransferOffersAdapter(
								interactionList, TransferOffersActivity.this, false);
						list.setAdapter(receivedTransferOffersAdapter);

					}
				} else {
					// A failed response logs its message name to analytics, shows a toast and
					// leaves for NewMainActivity, finishing this screen.
					trackEvent("TransferOffersActivity", "onPostExecute", "ServerResponse False "+serverResponse.getMessage().name(), 1);
					Toast.makeText(TransferOffersActivity.this,
							getString(R.string.operation_unsuccesful),
							Toast.LENGTH_LONG).show();

					startActivity(new Intent(TransferOffersActivity.this,
							NewMainActivity.class));
					finish();

				}
			}
			
		}

	}
	
	public static void trackEvent(String category, String action, String label, long value) {

		 EasyTracker easyTracker = EasyTracker.getTracker();
		   easyTracker.trackEvent(category, action, label, value);

	}
	
	@Override
	protected void onStart() {
		super.onStart();

		// Paired with activityStop in onStop so EasyTracker records when this screen is visible.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	public void onBackPressed(){
		// Back opens TransferMenuActivity and finishes this screen instead of using the default
		// back handling.
		startActivity(new Intent(TransferOffersActivity.this,
				TransferMenuActivity.class));
		finish();
	}
	
	
}
