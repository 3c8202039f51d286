/*
 * Fetches the sponsor offer list from the game server and shows it in a ListView. onCreate starts
 * a SponsorOffers task. That task builds a ClientRequest on the UI thread from the version code
 * and the stored session id, sends it over a socket in the background, and then handles the reply
 * on the UI thread. An empty reply starts a fresh request, a successful one fills the list, and a
 * failed one shows a toast and returns to NewMainActivity. Back reopens SponsorActivity.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.tellavo.adapter.SponsorOffersAdapter;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.sponsor.CRSponsorOfferList;
import com.google.analytics.tracking.android.EasyTracker;

public class SponsorOffersActivity extends MenuActivity {

	private ListView sponsorOffersList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sponsor_offers);

		Util.setBackgroundImageToActivity(this,
				R.id.linear_sponsoroffersActivity);

		Util.initAds(this, R.id.ll_adMob_sponsorOffersActivity);

		sponsorOffersList = (ListView) findViewById(R.id.listView_sponsor_offers);

		NetworkConnection.executeTask(new SponsorOffers(),
				SponsorOffersActivity.this);
	}

	public static void trackEvent(String category, String action, String label,
			long value) {
		EasyTracker easyTracker = EasyTracker.getTracker();

		easyTracker.trackEvent(category, // Category
				action, // Action
				label, // Label
				value); // Event value
	}

	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(SponsorOffersActivity.this,
				SponsorActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Each instance runs one request; a retry uses a new instance, because an AsyncTask can only
	 * be executed once.
	 */
	private class SponsorOffers extends AsyncTask<String, Void, String> {
		private CustomProgressDialog pd;
		/**
		 * Built in onPreExecute and read again in onPostExecute, where its command goes to the
		 * server-unavailable check.
		 */
		private ClientRequest message;

		public SponsorOffers() {
		}

		@Override
		protected void onPreExecute() {
			StringBuilder sessionId = new StringBuilder();
			// The session id is returned by filling in the StringBuilder passed as an argument,
			// not as a return value.
			Util.setSessionIdFromSharedPref(SponsorOffersActivity.this,
					sessionId);

			message = new ClientRequest(
					Util.getVersionCode(SponsorOffersActivity.this),
					sessionId.toString());
			message.setCommand(Command.GET_SPONSOR_OFFERS);

			// The progress dialog shows a hint from Variables while the request is in flight and
			// is dismissed in onPostExecute.
			pd = new CustomProgressDialog(SponsorOffersActivity.this,
					Variables.getHintFromList(SponsorOffersActivity.this));
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Stays null if connect throws, and that null is then handed to onPostExecute's checks
			// as the result.
			String response = null;
			try {
				response = SocketConnector.connect(message.toJson(),
						"game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first so that the dialog closes on every path below, including the retry
			// and the failure exit.
			pd.dismiss();

			// When this check reports the server as unavailable, this method does nothing further;
			// it gets the task and its command for that case.
			if (!Util.checkIsServerUnAvailableMessage(result,
					SponsorOffersActivity.this, this, message.getCommand())) {

				if (Util.isEmptyStr(result)) {
					// An empty reply re-sends the same request by starting a new task with its own
					// dialog; no attempt count is kept here.
					NetworkConnection.executeTask(new SponsorOffers(),
							SponsorOffersActivity.this);
				} else {
					// reset connection error count
					NetworkConnection.connectionErrorCount = 0;

					// The reply wraps a success flag, a message enum and a data string.
					ServerResponse serverResponse = ServerResponse
							.fromJson(result);

					if (serverResponse.isSuccess()) {
						// convert json string to object
						CRSponsorOfferList offerList = CRSponsorOfferList
								.fromJson(serverResponse.getData());

						SponsorOffersAdapter sponsorAdapter = new SponsorOffersAdapter(
								offerList.getList(),
								SponsorOffersActivity.this);
						sponsorOffersList.setAdapter(sponsorAdapter);

					} else {
						// On failure, the name of the message enum goes into the analytics label,
						// and then the user is sent to NewMainActivity with this screen finished.
						SponsorOffersActivity
								.trackEvent(
										"SponsorOffersActivity",
										"onPostExecute",
										"ServerResponse False "
												+ serverResponse.getMessage()
														.name(), 1);
						Toast.makeText(SponsorOffersActivity.this,
								getString(R.string.operation_unsuccesful),
								Toast.LENGTH_LONG).show();
						startActivity(new Intent(SponsorOffersActivity.this,
								NewMainActivity.class));
						finish();
					}

				}
			}
		}
	}
}
