/*
 * Reports an in-app coin purchase to the game server as a PURCHASE_ITEM request and applies the
 * coin balance the server returns. The request carries the session id and a millisecond timestamp
 * held in verify; it is prepared in the constructor and onPreExecute, and the socket call runs off
 * the UI thread. On success, the new coin count is written to the local database, to the coin
 * label of the static current menu screen and to the FanaticProfileData shared preferences. An
 * empty reply is logged, and the purchase is sent again with a new task.
 */
package com.tellavo.act;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.ProfileData;
import com.tellavo.socket.commands.PurchaseItemCommand;
import com.google.analytics.tracking.android.EasyTracker;

public class SendPurchaseInfoTask extends AsyncTask<String, Void, String> {
	private ClientRequest message;
	private String fmPlayerId;
	private String itemName;
	private long verify;
	private Context context;

	public SendPurchaseInfoTask(String fmPlayerId, Context context, String itemName) {
		StringBuilder s = new StringBuilder();			
		Util.setSessionIdFromSharedPref(context, s);	
		this.context = context;
		this.fmPlayerId = fmPlayerId;
		this.itemName = itemName;
		// verify is fixed when the task is constructed, so a resend made in onPostExecute builds a
		// new task with a new timestamp.
		this.verify = System.currentTimeMillis();
		message = new ClientRequest(Util.getVersionCode(context), s.toString());
	}

	@Override
	protected void onPreExecute() {
		message.setCommand(Command.PURCHASE_ITEM);

		PurchaseItemCommand params = new PurchaseItemCommand(fmPlayerId, itemName, verify);		
		message.setParams(params.toJson());
	}

	@Override
	protected String doInBackground(String... params) {
		String serverResponse = null;
		try {
			// An exception here is printed and the task returns null to onPostExecute.
			serverResponse = SocketConnector.connect(message.toJson(), "game1.server.example", 5360);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return serverResponse;
	}

	@Override
	protected void onPostExecute(String serverResponse) {
		// stop here if the response reported the server as unavailable
		boolean serverUnavailable = Util.checkIsServerUnAvailableMessage(serverResponse, context,this, message.getCommand());
		if(serverUnavailable){
			return;
		}
		
		// empty response: report it to analytics and send the purchase again
		if (Util.isEmptyStr(serverResponse)) {				
			EasyTracker.getTracker().sendException("Buy Coin -> serverResponse is null ,time: " + System.currentTimeMillis(), false);
			// A fresh task is required because an AsyncTask instance runs only once; it reuses the
			// player id and the item name.
			SendPurchaseInfoTask sendPurchaseInfoTask = new SendPurchaseInfoTask(fmPlayerId, context, itemName);
			NetworkConnection.executeTask(sendPurchaseInfoTask, context);
		} else {

			NetworkConnection.connectionErrorCount = 0;
			ServerResponse response = ServerResponse.fromJson(serverResponse);
			if (response.isSuccess()) {	
				// Successful purchases are also reported through sendException, so they appear
				// alongside the exception reports in analytics.
				EasyTracker.getTracker().sendException("Buy Coin -> fmPlayerId: " + fmPlayerId + " itemName: " + itemName + "time: "+System.currentTimeMillis(), false);						
				ProfileData ps = ProfileData.fromJson(response.getData());

				DataBaseManager database = new DataBaseManager(context);				
				database.updateCoinInfo(ps.getCoin());

				// currentMenuActivity is a static reference that may be null, so the label is
				// updated only when one is set.
				if(MenuActivity.currentMenuActivity!=null){
					MenuActivity.currentMenuActivity.txtCoin.setText(Integer.toString(ps.getCoin()));
				}

				// The same coin count is also stored as a string under Coin_Info; commit writes
				// synchronously on the UI thread.
				SharedPreferences sp = context.getSharedPreferences("FanaticProfileData", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("Coin_Info", Integer.toString(ps.getCoin()));
				edit.commit();					
			} else {			
				Toast.makeText(context, new StringBuilder().append(context.getString(R.string.operation_unsuccesful)).append(" ").append(context.getString(R.string.retry)).toString(), Toast.LENGTH_LONG).show();
				// getMessage() must be non-null here, since name() is called on it.
				String log = "Buy Coin -> serverResponse false: " + response.getMessage().name() + "time: "+System.currentTimeMillis();
				EasyTracker.getTracker().sendException(log, false);
			}
		}
	}
}
