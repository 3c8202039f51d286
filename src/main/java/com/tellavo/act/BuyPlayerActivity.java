/*
 * Shows the players on the transfer market, filtered by a position picked in a spinner. onCreate
 * reads the team cash from the local database into a label, fills the spinner and attaches its
 * listener. Each selection builds a ClientRequest carrying the stored session id and hands a
 * BuyPlayerTask to NetworkConnection. The task shows a progress dialog and sends the request's
 * JSON over a socket in the background. Back on the UI thread it then does one of three things:
 * resends the request, fills the transfer list, or reports failure and returns to NewMainActivity.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.adapter.TransferListAdapter;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.Position;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commands.SoccerPlayerMarketDataList;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BuyPlayerActivity extends MenuActivity {
	private Spinner spnPositions;
	/**
	 * Static, so each new instance of the activity overwrites them in onCreate.
	 */
	public static TextView cash, cashTitle;
	/**
	 * Shared by every BuyPlayerTask: each onPreExecute replaces it, and each onPostExecute
	 * dismisses whatever dialog it holds at that moment.
	 */
	public CustomProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_player);

		Util.setBackgroundImageToActivity(this, R.id.linear_buyplayerActivity);
		Util.initAds(this, R.id.ll_adMob_buyPlayerActivity);

		cash = (TextView) findViewById(R.id.txt_team_cash_transfer_money);
		cashTitle = (TextView) findViewById(R.id.txt_team_cash_transfer);

		cashTitle.setText(getString(R.string.Cash) + " : ");
		DataBaseManager db = new DataBaseManager(this);
		int teamCash = db.getTeamCashFromDatabase();
		// The int cash is boxed to a Double for Util.decimalFormat, and "$" is appended to the
		// formatted text.
		cash.setText(Util.decimalFormat(Double.valueOf(teamCash)) + "$");
		spnPositions = (Spinner) findViewById(R.id.spn_position_query);
		initSpinnerAdapter();
		// The listener is attached after the adapter is set, so it sees the real items.
		spinnerActions();
	}

	/**
	 * Android spinners report their initial selection after layout, so the first item ("total")
	 * usually fires a full-list request as soon as the screen opens.
	 */
	private void spinnerActions() {
		spnPositions
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						getSelectedItem(parent);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	protected void getSelectedItem(AdapterView<?> parent) {
		StringBuilder sss = new StringBuilder();
		// The StringBuilder acts as an out-parameter that Util fills with the session id from
		// shared preferences.
		Util.setSessionIdFromSharedPref(this, sss);
		ClientRequest message = new ClientRequest(
				Util.getVersionCode(this),
				sss.toString());
		// Compares with equals(), not by reference. The spinner items are the strings returned by
		// getString in initSpinnerAdapter, and a branch matches when the text is the same for the
		// same resource. With no match, no request is sent at all.
		if (getString(R.string.total).equals(parent.getSelectedItem())) {
			// The unfiltered request sets no params; every other branch passes the position code
			// from Position.
			message.setCommand(Command.GET_PLAYER_LIST_FOR_SALE);
			NetworkConnection.executeTask(new BuyPlayerTask(
					message), this);
		} else if (getString(R.string.gk).equals(parent.getSelectedItem())) {
			message.setCommand(Command.GET_PLAYER_LIST_FOR_SALE_BY_POSITION);
			message.setParams(Position.GK.getPos());

			NetworkConnection.executeTask(new BuyPlayerTask(
					message), this);
		} else if (getString(R.string.rb).equals(parent.getSelectedItem())) {
			message.setCommand(Command.GET_PLAYER_LIST_FOR_SALE_BY_POSITION);
			message.setParams(Position.RB.getPos());
			NetworkConnection.executeTask(new BuyPlayerTask(
					message), this);
		} else if (getString(R.string.lb).equals(parent.getSelectedItem())) {
			message.setCommand(Command.GET_PLAYER_LIST_FOR_SALE_BY_POSITION);
			message.setParams(Position.LB.getPos());
			NetworkConnection.executeTask(new BuyPlayerTask(
					message), this);
		} else if (getString(R.string.cb).equals(parent.getSelectedItem())) {
			message.setCommand(Command.GET_PLAYER_LIST_FOR_SALE_BY_POSITION);
			message.setParams(Position.CB.getPos());
			NetworkConnection.executeTask(new BuyPlayerTask(
					message), this);
		} else if (getString(R.string.dm).equals(parent.getSelectedItem())) {
			message.setCommand(Command.GET_PLAYER_LIST_FOR_SALE_BY_POSITION);
			message.setParams(Position.DM.getPos());
			NetworkConnection.executeTask(new BuyPlayerTask(
					message), this);
		} else if (getString(R.string.rm).equals(parent.getSelectedItem())) {
			message.setCommand(Command.GET_PLAYER_LIST_FOR_SALE_BY_POSITION);
			message.setParams(Position.RM.getPos());
			NetworkConnection.executeTask(new BuyPlayerTask(
					message), this);
		} else if (getString(R.string.lm).equals(parent.getSelectedItem())) {
			message.setCommand(Command.GET_PLAYER_LIST_FOR_SALE_BY_POSITION);
			message.setParams(Position.LM.getPos());
			NetworkConnection.executeTask(new BuyPlayerTask(
					message), this);
		} else if (getString(R.string.cm).equals(parent.getSelectedItem())) {
			message.setCommand(Command.GET_PLAYER_LIST_FOR_SALE_BY_POSITION);
			message.setParams(Position.CM.getPos());
			NetworkConnection.executeTask(new BuyPlayerTask(
					message), this);
		} else if (getString(R.string.am).equals(parent.getSelectedItem())) {
			message.setCommand(Command.GET_PLAYER_LIST_FOR_SALE_BY_POSITION);
			message.setParams(Position.AM.getPos());
			NetworkConnection.executeTask(new BuyPlayerTask(
					message), this);
		} else if (getString(R.string.fc).equals(parent.getSelectedItem())) {
			message.setCommand(Command.GET_PLAYER_LIST_FOR_SALE_BY_POSITION);
			// The fc item maps to Position.F.
			message.setParams(Position.F.getPos());
			NetworkConnection.executeTask(new BuyPlayerTask(
					message), this);
		}

	}

	private void initSpinnerAdapter() {

		List<String> categories = new ArrayList<String>();
		// This order sets the display order. It differs from the branch order in getSelectedItem
		// (rm and lm come before dm here), which has no effect because matching is by text.
		categories.addAll(Arrays.asList(getString(R.string.total),
				getString(R.string.gk), getString(R.string.rb),
				getString(R.string.lb), getString(R.string.cb),
				getString(R.string.rm), getString(R.string.lm),
				getString(R.string.dm), getString(R.string.cm),
				getString(R.string.am), getString(R.string.fc)));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, categories);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnPositions.setAdapter(dataAdapter);

	}

	/**
	 * Static wrapper over EasyTracker, used by the task to log failures; i is the event value.
	 */
	public static void trackEvent(String category, String action, String label,
			long i) {
		EasyTracker.getTracker().trackEvent(category, action, label, i);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics start and stop are paired with onStart and onStop so the tracked session
		// follows visibility.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	
	@Override
	public void onBackPressed() {
		// Goes back to TransferMenuActivity explicitly instead of calling super, then finishes so
		// this screen leaves the back stack.
		startActivity(new Intent(this, TransferMenuActivity.class));
		finish();
	}

	/**
	 * The request comes in through the constructor and doInBackground reads it from the field, so
	 * the varargs params are not used.
	 */
	private class BuyPlayerTask extends AsyncTask<String, Void, String> {
		private ClientRequest message;

		public BuyPlayerTask(ClientRequest message) {
			this.message = message;
		}

		@Override
		protected void onPreExecute() {

			pd = new CustomProgressDialog(BuyPlayerActivity.this,
					Variables.getHintFromList(BuyPlayerActivity.this));

			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Any exception from the connection is printed and swallowed, leaving the result null
			// for onPostExecute.
			String serverReturnMessage = null;
			try {
				serverReturnMessage = SocketConnector.connect(
						message.toJson(),
						"fms1.sports-host.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return serverReturnMessage;

		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// When Util recognises a server-unavailable reply, it handles it and nothing more
			// happens here.
			if (!Util.checkIsServerUnAvailableMessage(result,
					BuyPlayerActivity.this, this, message.getCommand())) {
				if (Util.isEmptyStr(result)) {
					// A reply that Util.isEmptyStr reports as empty resends the same message in a
					// fresh task. This method sets no cap on attempts, so repeated empty replies
					// keep retrying.
					NetworkConnection.executeTask(new BuyPlayerTask(
							message), BuyPlayerActivity.this);
				} else {
					// A non-empty reply resets the shared connection error counter before parsing.
					NetworkConnection.connectionErrorCount = 0;
					ServerResponse serverResponse = null;
					try {
						serverResponse = ServerResponse.fromJson(result);
					} catch (Exception e) {
						// serverResponse is still null here, so it cannot supply the label
						BuyPlayerActivity.trackEvent(
								"BuyPlayerActivity", "onPostExecute",
								"try_catch",
								1);
						Toast.makeText(BuyPlayerActivity.this,
								getString(R.string.operation_unsuccesful),
								Toast.LENGTH_LONG).show();
						startActivity(new Intent(BuyPlayerActivity.this,
								NewMainActivity.class));
						finish();
						// Returning is required: serverResponse is still null and would throw at
						// the isSuccess check below.
						return;
					}
					if (serverResponse.isSuccess()) {
						// The response's data payload is parsed into the market list. Each
						// selection builds a new adapter that replaces the list's previous one.
						SoccerPlayerMarketDataList forSalePlayerItemList = SoccerPlayerMarketDataList
								.fromJson(serverResponse.getData());

						ListView list = (ListView) findViewById(R.id.listView_transfer);
						TransferListAdapter adapter = new TransferListAdapter(
								forSalePlayerItemList, BuyPlayerActivity.this);
						list.setAdapter(adapter);
					} else {
						// The enum name of the server message is appended straight after
						// "serverResponse False" to form the event label.
						BuyPlayerActivity.trackEvent(
								"BuyPlayerActivity",
								"onPostExecute",
								"serverResponse False"
										+ serverResponse.getMessage().name(), 1);
						Toast.makeText(BuyPlayerActivity.this,
								getString(R.string.operation_unsuccesful),
								Toast.LENGTH_LONG).show();
						startActivity(new Intent(BuyPlayerActivity.this,
								NewMainActivity.class));
						finish();
					}
				}
			}

		}

	}

}
