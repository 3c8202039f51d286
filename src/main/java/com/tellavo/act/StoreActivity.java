/*
 * Shows five store item buttons. Each button opens a confirmation dialog that describes the item,
 * and confirming sends a buy request to the game server over a socket on a background task. A
 * successful purchase writes the bought quantity into the local inventory database. It then chains
 * a second task that fetches the coin balance, saves it to shared preferences and shows it in the
 * current menu's coin label. Both tasks build their ClientRequest from the app version code and
 * the stored session id in onPreExecute, on the UI thread, before the socket call runs. An empty
 * reply makes either task start a fresh copy of itself, and button presses and server failures are
 * reported to analytics.
 */
package com.tellavo.act;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.store.Inventory;
import com.tellavo.socket.store.StoreItemName;
import com.google.analytics.tracking.android.EasyTracker;

public class StoreActivity extends MenuActivity{

	/**
	 * Item buttons, looked up in onCreate; each click reaches onClick and then openDialogBox with
	 * the matching StoreItemName.
	 */
	private ImageButton btnDoctor;
	private ImageButton btnInjection;
	private ImageButton btnShootShoe;
	private ImageButton btnSpeedShoe;
	private ImageButton btnDoping;

	/**
	 * Holds the most recently opened purchase dialog; each openDialogBox call replaces it, and the
	 * yes/no listeners dismiss whatever this field refers to at the moment they run.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		Util.setBackgroundImageToActivity(StoreActivity.this,
				R.id.linear_storeActivity);
		Util.initAds(StoreActivity.this, R.id.ll_adMob_storeActivity);

		// hint
		String goTo = getString(R.string.go_to_section);
		// go_to_section carries a :sectionname placeholder that is replaced with the localized
		// inventory label.
		String hints = goTo.replace(":sectionname", getString(R.string.inventory));
		String hintStore = getString(R.string.info_store_1) + " " + hints;
		Util.initHint(this, R.id.fl_hint_store, hintStore);

		TextView txtHint = (TextView) findViewById(R.id.txt_hint_storee);
		txtHint.setText(hintStore);

		// Clears the shared first-store flag on entering this screen.
		if (Variables.isFirstStore) {
			Variables.isFirstStore = false;
		}

		btnDoctor = (ImageButton) findViewById(R.id.btn_doctor_store);
		btnInjection = (ImageButton) findViewById(R.id.btn_injection_store);
		btnShootShoe = (ImageButton) findViewById(R.id.btn_shooter_shoe_store);
		btnSpeedShoe = (ImageButton) findViewById(R.id.btn_speed_shoe_store);
		btnDoping = (ImageButton) findViewById(R.id.btn_doping_store);

		// The activity itself is the listener, so all five buttons land in onClick below.
		btnDoctor.setOnClickListener(this);
		btnInjection.setOnClickListener(this);
		btnShootShoe.setOnClickListener(this);
		btnSpeedShoe.setOnClickListener(this);
		btnDoping.setOnClickListener(this);
	}

	/** onClickListener **/
	@Override
	public void onClick(View v) {
		// Each case logs an analytics event and opens the purchase dialog; the injection button
		// buys INJECTION20, which getCountOfItem later turns into a count of 20.
		switch (v.getId()) {
		case R.id.btn_speed_shoe_store:
			trackEvent(StoreActivity.class.getSimpleName(), "button_press",
					"speed_button_pressed", 1);
			openDialogBox(getResources().getString(R.string.speed_shoe),
					StoreItemName.SHOE_SPEEDY);
			break;

		case R.id.btn_shooter_shoe_store:
			trackEvent(StoreActivity.class.getSimpleName(), "button_press",
					"shooter_button_pressed", 1);
			openDialogBox(getResources().getString(R.string.shooter_shoe),
					StoreItemName.SHOE_SHOOTER);
			break;

		case R.id.btn_doctor_store:
			trackEvent(StoreActivity.class.getSimpleName(), "button_press",
					"doctor_button_pressed", 1);
			openDialogBox(getResources().getString(R.string.doctor),
					StoreItemName.DOCTOR);
			break;

		case R.id.btn_injection_store:
			trackEvent(StoreActivity.class.getSimpleName(), "button_press",
					"injection_button_pressed", 1);
			openDialogBox(getResources().getString(R.string.injection),
					StoreItemName.INJECTION20);
			break;

		case R.id.btn_doping_store:
			trackEvent(StoreActivity.class.getSimpleName(), "button_press",
					"doping_button_pressed", 1);
			openDialogBox(getResources().getString(R.string.Doping),
					StoreItemName.DOPING);
			break;

		// Ids not listed here are handled by MenuActivity's onClick.
		default:
			super.onClick(v);
			break;
		}

	}

	/** openDialogBox **/
	private void openDialogBox(String itemName, final StoreItemName storeItemName) {
		// custom dialog
		dialog = new Dialog(StoreActivity.this);

		// The title feature must be requested before setContentView or Android throws; a color of
		// 0 is fully transparent, so only the layout's own background shows.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		dialog.setContentView(R.layout.training_dialog);
		// realtive layout background set
		RelativeLayout rl = (RelativeLayout) dialog
				.findViewById(R.id.rl_training_dialog);
		// Reuses the training_dialog layout and swaps in a different background drawable for the
		// store.
		rl.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.recuest_2));

		// Stays empty if itemName matches none of the branches below, leaving the confirm text
		// blank.
		String infoText = "";
		TextView title = (TextView) dialog.findViewById(R.id.txt_training_title);
		Button yes_dialog = (Button) dialog.findViewById(R.id.btn_dialog_yes);
		Button no_dialog = (Button) dialog.findViewById(R.id.btn_dialog_no);
		TextView confirm = (TextView) dialog.findViewById(R.id.txt_are_your_sure);
		title.setText(itemName);

		String oldShoe = getString(R.string.info_shoe_1);
		String shoe;
		// The branch is chosen by comparing the localized title string rather than storeItemName,
		// so the title passed in must equal one of these resources exactly; info_shoe_1 has a :x
		// placeholder that is filled with the boosted skill.
		if (itemName.equals(getString(R.string.shooter_shoe))) {
			// Shoe info text
			shoe = oldShoe.replace(":x", getString(R.string.Shooting));

			String goTo = getString(R.string.go_to_section);
			String newGoTo = goTo.replace(":sectionname", getString(R.string.inventory));
			// The bonuses exist only as literals in the text, e.g. the shooter shoe reads benefits
			// +15 Shooting +10 Speed +10 Strength; nothing here sends them to the server.
			infoText = getString(R.string.benefits) + " +15 "
					+ getString(R.string.Shooting) + " +10 " + getString(R.string.Speed)
					+ " +10 " + getString(R.string.Strength) + ". " + shoe + " "
					+ newGoTo;

		} else if (itemName.equals(getString(R.string.speed_shoe))) {
			// Shoe info text
			shoe = oldShoe.replace(":x", getString(R.string.Speed));

			String goTo = getString(R.string.go_to_section);
			String newGoTo = goTo.replace(":sectionname", getString(R.string.inventory));
			infoText = getString(R.string.benefits) + " +25 "
					+ getString(R.string.Speed) + " +10 " + getString(R.string.Shooting)
					+ " +7 " + getString(R.string.Strength) + ". " + shoe + " "
					+ newGoTo;

		} else if (itemName.equals(getString(R.string.doctor))) {
			// The doctor text fills :number with a literal 15 and, unlike the other items, adds no
			// inventory hint.
			infoText = getString(R.string.info_doctor_1).replace(":number", "15");

		} else if (itemName.equals(getString(R.string.injection))) {
			// injection
			String goTo = getString(R.string.go_to_section);
			String newGoTo = goTo.replace(":sectionname", getString(R.string.inventory));
			infoText = getString(R.string.info_injection_1) + " "
					+ getString(R.string.info_injection_2) + " " + newGoTo;

			// Only the injection dialog pushes the confirm text down with a top margin;
			// LayoutParams margins are raw pixels, not dp.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 30, 0, 0);
			confirm.setLayoutParams(params);

		} else if (itemName.equals(getString(R.string.Doping))) {
			String goTo = getString(R.string.go_to_section);
			String newGoTo = goTo.replace(":sectionname", getString(R.string.inventory));
			infoText = getString(R.string.info_doping) + " " + newGoTo;
		}

		confirm.setText(infoText);

		// Listeners are attached after show(); this still works because clicks are delivered later
		// on the same UI thread.
		dialog.show();
		// Click listener for dialog buttons
		yes_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackEvent(StoreActivity.class.getSimpleName(), "button_press",
						"accept_buy_item_button_pressed", 1);
				// storeItemName is final so this anonymous listener can capture it; the purchase
				// is started through NetworkConnection.executeTask and the dialog closes at once
				// without waiting for the result.
				NetworkConnection.executeTask(new StoreBuyTask(storeItemName), StoreActivity.this);
				dialog.dismiss();
			}
		});
		no_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackEvent(StoreActivity.class.getSimpleName(), "button_press",
						"reject_buy_item_button_pressed", 1);
				dialog.dismiss();
			}
		});
	}

	/** Track event of analytics **/
	public static void trackEvent(String mClass, String action, String label,
			long count) {
		// Sends one event through the EasyTracker singleton; count is the event value, and every
		// call in this class passes 1.
		EasyTracker.getTracker().trackEvent(mClass, action, label, count);
	}

	/**
	 * Buys one item: onPreExecute builds the request and shows a progress dialog, doInBackground
	 * makes the blocking socket call, and onPostExecute updates local state back on the UI thread.
	 */
	public class StoreBuyTask extends AsyncTask<String, Void, String> {
		private StoreItemName storeItemName;
		private ClientRequest message;
		private CustomProgressDialog pd;

		public StoreBuyTask(StoreItemName storeItemName) {
			this.storeItemName = storeItemName;
		}

		@Override
		protected void onPreExecute() {
			// Util fills the StringBuilder with the saved session id, which goes into the request
			// together with the version code.
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(StoreActivity.this, sessionId);

			message = new ClientRequest(Util.getVersionCode(StoreActivity.this),
					sessionId.toString());
			message.setCommand(Command.BUY_STORE_ITEM);
			// The item is identified to the server by StoreItemName.getItemName().
			message.setParams(storeItemName.getItemName());

			pd = new CustomProgressDialog(StoreActivity.this,
					Variables.getHintFromList(StoreActivity.this));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				// Any exception is swallowed and leaves s null, which onPostExecute hands to the
				// server-unavailable check and the empty-string check.
				s = SocketConnector.connect(message.toJson(),
						"game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first so the progress dialog closes on every path, including the early
			// returns below.
			pd.dismiss();

			// When Util reports the server as unavailable, the method stops here; this task and
			// its command are passed in for Util to act on.
			if (Util.checkIsServerUnAvailableMessage(result, StoreActivity.this,
					this, message.getCommand())) {
				return;
			}

			// An empty reply starts a new task for the same item, which shows its own progress
			// dialog.
			if (Util.isEmptyStr(result)) {
				NetworkConnection.executeTask(new StoreBuyTask(storeItemName),
						StoreActivity.this);
			} else {
				// A non-empty reply resets the shared connection error counter.
				NetworkConnection.connectionErrorCount = 0;
				ServerResponse serverResponse = ServerResponse.fromJson(result);
				if (serverResponse.isSuccess()) {
					Util.alert(StoreActivity.this,
							getString(R.string.operation_succesful) + "-"
									+ getItemName(storeItemName));
					// All injection packs go under the single INJECTION1 name with the pack size
					// as count; buying INJECTION60 passes name INJECTION1 and count 60 to
					// updateInventoryCountInDatabase.
					Inventory inventory = new Inventory();
					if (storeItemName == StoreItemName.INJECTION1
							|| storeItemName == StoreItemName.INJECTION20
							|| storeItemName == StoreItemName.INJECTION60) {
						inventory.setName(StoreItemName.INJECTION1);
					} else {
						inventory.setName(storeItemName);
					}
					inventory.setCount(getCountOfItem(storeItemName));

					DataBaseManager dataBaseManager = new DataBaseManager(
							StoreActivity.this);
					dataBaseManager.updateInventoryCountInDatabase(inventory);

					// The coin balance is refreshed from the server only after a successful
					// purchase.
					NetworkConnection.executeTask(new GetCoinInfo(),
							StoreActivity.this);
				} else {
					// Failure messages are only logged to analytics, except NOT_ENOUGH_COIN, which
					// shows an alert naming the item instead.
					ResponseMessage responseMessage = serverResponse.getMessage();
					if (responseMessage == ResponseMessage.FMPLAYER_NOT_FOUND) {
						trackEvent(StoreActivity.class.getSimpleName(), "onPostExecute", "ServerResponse False "
								+ responseMessage.name(), 1);

					} else if (responseMessage == ResponseMessage.FMPLAYER_ID_IS_EMPTY) {
						trackEvent(StoreActivity.class.getSimpleName(), "onPostExecute", "ServerResponse False"
								+ responseMessage.name(), 1);

					} else if (responseMessage == ResponseMessage.ERROR) {
						trackEvent(StoreActivity.class.getSimpleName(), "onPostExecute", "ServerResponse False"
								+ responseMessage.name(), 1);

					} else if (responseMessage == ResponseMessage.NOT_ENOUGH_COIN) {
						Util.alert(StoreActivity.this,
								getString(R.string.not_enough_money) + "-"
										+ getItemName(storeItemName));
						return;
					} else {
						trackEvent(StoreActivity.class.getSimpleName(), "onPostExecute", "ServerResponse False "
								+ responseMessage.name(), 1);
					}
				}

			}
		}

	}

	/**
	 * Maps an item to its localized display name; all three injection sizes share one label, and
	 * any constant not listed falls back to its raw item name.
	 */
	public String getItemName(StoreItemName itemName) {
		switch (itemName) {
		case SHOE_SHOOTER:
			return getString(R.string.shooter_shoe);
		case SHOE_SPEEDY:
			return getString(R.string.speed_shoe);
		case DOCTOR:
			return getString(R.string.doctor);
		case INJECTION20:
			return getString(R.string.injection);
		case INJECTION60:
			return getString(R.string.injection);
		case INJECTION1:
			return getString(R.string.injection);
		case COACH:
			return getString(R.string.coach);
		case DOPING:
			return getString(R.string.Doping);

		default:
			return itemName.getItemName();
		}
	}

	/**
	 * Quantity a purchase adds: 20 for INJECTION20, 60 for INJECTION60, and 1 for everything else,
	 * including INJECTION1.
	 */
	public int getCountOfItem(StoreItemName name) {
		if (name == StoreItemName.INJECTION20) {
			return 20;
		} else if (name == StoreItemName.INJECTION60) {
			return 60;
		} else {
			return 1;
		}
	}

	/**
	 * Fetches the current coin balance; unlike StoreBuyTask it shows no progress dialog and sends
	 * no params.
	 */
	private class GetCoinInfo extends AsyncTask<String, Void, String> {
		private ClientRequest message;

		public GetCoinInfo() {
		}

		@Override
		protected void onPreExecute() {
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(StoreActivity.this, sessionId);

			message = new ClientRequest(Util.getVersionCode(StoreActivity.this),
					sessionId.toString());
			message.setCommand(Command.GET_MY_COIN);
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				s = SocketConnector.connect(message.toJson(),
						"game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			if (Util.checkIsServerUnAvailableMessage(result, StoreActivity.this,
					this, message.getCommand())) {
				return;
			}

			if (Util.isEmptyStr(result)) {
				NetworkConnection.executeTask(new GetCoinInfo(),
						StoreActivity.this);
			} else {
				NetworkConnection.connectionErrorCount = 0;
				ServerResponse serverResponse = ServerResponse.fromJson(result);
				if (serverResponse.isSuccess()) {
					// The data field must be a decimal integer string such as "350"; anything else
					// makes parseInt throw NumberFormatException on the UI thread.
					int coin = Integer.parseInt(serverResponse.getData());

					// Save coin value
					SharedPreferences sp = getSharedPreferences(
							"FanaticProfileData", 0);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("Coin_Info", Integer.toString(coin));
					edit.commit();

					// The label is updated only when a menu activity is registered as current;
					// otherwise only the stored value changes.
					if (MenuActivity.currentMenuActivity != null) {
						MenuActivity.currentMenuActivity.txtCoin
								.setText(Integer.toString(coin));
					}
				} else {
					// A failed balance query shows a toast, opens NewMainActivity and closes the
					// store.
					trackEvent(StoreActivity.class.getSimpleName(), "onPostExecute",
							"ServerResponse False "
									+ serverResponse.getMessage().name(), 1);
					Toast.makeText(StoreActivity.this,
							getString(R.string.operation_unsuccesful),
							Toast.LENGTH_LONG).show();
					startActivity(new Intent(StoreActivity.this, NewMainActivity.class));
					finish();
				}
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics screen tracking is tied to onStart and onStop, so the screen counts only while
		// it is visible.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
