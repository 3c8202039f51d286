/*
 * Shows the team health menu and turns each button press into either a server request or an
 * inventory or store step. Rest, meditation and nightclub presses build a ClientRequest in
 * onClick. trainingState then either opens StartTrainingActivity for a stored training or team
 * task, or shows a confirm dialog through openDialogBox. Confirming runs HealthOperations, which
 * sends the request off the UI thread and retries on an empty reply. On success it updates local
 * cash, replaces the stored task table with the server's task list and opens the first training or
 * team task. Injection and doctor presses check the inventory loaded in onCreate and either show
 * an info dialog or move to the store.
 */
package com.tellavo.act;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.feeds.DecisionMaker;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.CRTaskItem;
import com.tellavo.socket.commandresults.CRTaskItemList;
import com.tellavo.socket.store.Inventories;
import com.tellavo.socket.store.Inventory;
import com.tellavo.socket.store.StoreItemName;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Date;

public class HealthMenuActivity extends MenuActivity implements
		View.OnClickListener {

	private Button restTeam, meditation, goNightclub, injection, doctor;
	private Dialog dialog;
	private DataBaseManager database;
	public Intent intent;
	/**
	 * Loaded once in onCreate from the local database; hasInjection and hasDoctor read only this
	 * snapshot.
	 */
	private Inventories inventories;
	/**
	 * Rebuilt on every click and kept here so the dialog's yes handler can hand the command chosen
	 * by the last press to HealthOperations.
	 */
	private ClientRequest message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_menu);
		Util.setBackgroundImageToActivity(this, R.id.linear_healthMenuActivity);
		Util.initHint(this, R.id.fl_hint_health, getString(R.string.info_health_1));
		Util.initAds(this, R.id.ll_adMob_healthMenuActivity);
		database = new DataBaseManager(this);
		TextView txtHint = (TextView) findViewById(R.id.txt_hint_health);
		txtHint.setText(getString(R.string.info_health_1));
		if(Variables.isFirstHealthMenu) {
			Variables.isFirstHealthMenu = false;
		}
		database = new DataBaseManager(this);
		inventories = database.getInventoryDatasFromDatabase();
		restTeam = (Button) findViewById(R.id.btn_rest_team);
		restTeam.setOnClickListener(this);
		meditation = (Button) findViewById(R.id.btn_meditation);
		meditation.setOnClickListener(this);
		goNightclub = (Button) findViewById(R.id.btn_go_nightclub);
		goNightclub.setOnClickListener(this);
		injection = (Button) findViewById(R.id.btn_injection_health);
		injection.setOnClickListener(this);
		doctor = (Button) findViewById(R.id.btn_doctor_health);
		doctor.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The session id is copied from shared preferences into the builder, and each request
		// carries it with the app version code.
		StringBuilder sessionId = new StringBuilder();
		Util.setSessionIdFromSharedPref(this, sessionId);
		message = new ClientRequest(Util.getVersionCode(this), sessionId.toString());
		switch (v.getId()) {
		case R.id.btn_meditation:
			trackEvent("HealthMenuActivity", "button_press","meditation_button_pressed", 1); 
			message.setCommand(Command.TEAM_MEDITATION);
			// trainingState decides whether a stored running task takes priority over the confirm
			// dialog.
			trainingState(database.getTasksFromDatabase(),
					StartTrainingActivity.class, message);
			break;
		case R.id.btn_rest_team:
			trackEvent("HealthMenuActivity", "button_press","rest_team_button_pressed", 1); 
			message.setCommand(Command.REST_TEAM);
			trainingState(database.getTasksFromDatabase(),
					StartTrainingActivity.class, message);
			break;
		case R.id.btn_go_nightclub:
			trackEvent("HealthMenuActivity", "button_press","go_night_club_button_pressed", 1); 
			message.setCommand(Command.TEAM_GO_TO_NIGHTCLUB);
			trainingState(database.getTasksFromDatabase(),
					StartTrainingActivity.class, message);
			break;
		case R.id.btn_injection_health:
			trackEvent("HealthMenuActivity", "button_press","injection_button_pressed", 1); 
			// Owning any of the three injection sizes counts, but the dialog is always opened for
			// INJECTION1.
			if(hasInjection()) {
				openInfoDialog(StoreItemName.INJECTION1);
			} else {
				// Without the item the user is sent to the store, and this menu is closed.
				startActivity(new Intent(this, StoreWithTabsActivity.class));
				finish();
			}
			break;
		case R.id.btn_doctor_health:
			if(hasDoctor()) {
				openInfoDialog(StoreItemName.DOCTOR);
			} else {
				startActivity(new Intent(this, StoreWithTabsActivity.class));
				finish();
			}
			break;	
		default:
			// Any other id goes to MenuActivity's handler.
			super.onClick(v);
			break;
		}

	}
	
	/**
	 * Builds a dialog with no title and a transparent background that closes on back or an outside
	 * touch. For DOCTOR the text gets ":number" replaced and the player-list button hidden. For
	 * INJECTION1 that button opens InventoryPlayerListActivity with the injection name as
	 * "itemName" and closes this menu.
	 */
	private void openInfoDialog(StoreItemName itemName) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.inventory_info_dialog);
		dialog.setCancelable(true);
		dialog.closeOptionsMenu();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		TextView title = (TextView) dialog
				.findViewById(R.id.txt_inventory_info_title);
		TextView info = (TextView) dialog.findViewById(R.id.txt_inventory_info);
		Button playerList = (Button) dialog.findViewById(R.id.btn_player_list_inventory);
		
		if (itemName == StoreItemName.DOCTOR) {
			String infoText = getString(R.string.info_doctor_1);
			// For example, a resource text "Heals :number players" becomes "Heals 15 players".
			infoText = infoText.replace(":number", "15");
			title.setText(getString(R.string.doctor));
			info.setText(infoText);
			playerList.setVisibility(View.INVISIBLE);
		} else if (itemName == StoreItemName.INJECTION1) {
			title.setText(getString(R.string.injection));
			info.setText(getString(R.string.info_injection_2));
		}
		//use for playerList only in injection
		playerList.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(HealthMenuActivity.this, InventoryPlayerListActivity.class);
				intent.putExtra("itemName", getString(R.string.injection));
				startActivity(intent);
				finish();
			}	
		});

	}
	
	/**
	 * Returns true as soon as any inventory entry is one of the three injection names, and false
	 * for an empty list.
	 */
	private boolean hasInjection(){
		boolean found = false;
		for (Inventory i : inventories.getList()) {
			if(i.getName()==StoreItemName.INJECTION1||i.getName()==StoreItemName.INJECTION20||i.getName()==StoreItemName.INJECTION60){
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Same scan as hasInjection, matching only DOCTOR.
	 */
	private boolean hasDoctor(){
		boolean found = false;
		for (Inventory i : inventories.getList()) {
			if(i.getName()==StoreItemName.DOCTOR){
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * type is a localized string used as the key, so it must equal one of the three resource
	 * strings; any other value leaves the layout's default texts. The dialog is kept in the field
	 * so both button handlers can dismiss it.
	 */
	private void openDialogBox(final String type) {

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.training_dialog);
		dialog.setTitle(type);
		TextView confirm = (TextView) dialog
				.findViewById(R.id.txt_are_your_sure);

		TextView title = (TextView) dialog.findViewById(R.id.txt_training_title);

		if (type.equals(getResources().getString(R.string.Meditation))) {
			confirm.setText(R.string.hour_of_meditation_can_help);
			title.setText(getResources().getString(R.string.Meditation));
		} else if (type.equals(getResources().getString(R.string.Rest_Team))) {
			confirm.setText(R.string.minutes_of_resting_increase_energy);
			title.setText(getResources().getString(R.string.Rest_Team));
		} else if (type.equals(getResources().getString(R.string.Go_to_Night_Club))) {
			String str = getString(R.string.Going_a_night_club_will_reduce);
			String cost = getString(R.string.Cost);
			// Gives, for example, "<reduce text> Cost:10.000$". The 10.000 shown matches the 10000
			// checked in the yes handler and deducted after success.
			confirm.setText(str + " " + cost + ":10.000$");
			title.setText(getResources().getString(R.string.Go_to_Night_Club));
		}

		Button yes_dialog, no_dialog;
		yes_dialog = (Button) dialog.findViewById(R.id.btn_dialog_yes);
		no_dialog = (Button) dialog.findViewById(R.id.btn_dialog_no);

		dialog.show();

		yes_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

				// Cash is checked locally before sending, but it is deducted only after the server
				// reports success. For example, 9500 shows the not-enough-money alert and sends
				// nothing, while 12000 sends the request.
				if (type.equals(getResources().getString(R.string.Go_to_Night_Club))) {
					DataBaseManager database = new DataBaseManager(
							HealthMenuActivity.this);
					int haveCash = database.getTeamCashFromDatabase();
					if(haveCash  < 10000){
						Util.alert(HealthMenuActivity.this, getString(R.string.not_enough_money));
					}else{
						NetworkConnection.executeTask(
								new HealthOperations(message, type),
								HealthMenuActivity.this);
					}
				} else {
					NetworkConnection.executeTask(new HealthOperations(
							message, type), HealthMenuActivity.this);
				}

			}
		});
		no_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});
	}

	/**
	 * If any stored task is a training or team action, it opens StartTrainingActivity with the
	 * first such task's JSON and returns without a dialog. Otherwise the request's command picks
	 * one of three dialogs; any other command does nothing.
	 */
	protected void trainingState(CRTaskItemList taskItemList, Class<?> cls,
			ClientRequest message) {
		if (taskItemList.getCrTaskItems().size() > 0) {

			for (CRTaskItem crTaskItem : taskItemList.getCrTaskItems()) {
				if (crTaskItem.isTrainingAction() || crTaskItem.isTeamAction()) {
					Intent intent = new Intent(this,
							StartTrainingActivity.class);
					intent.putExtra("obj", crTaskItem.toJson());
					startActivity(intent);
					return;
				}
			}

		}
		if (message.getCommand() == Command.REST_TEAM) {
			openDialogBox(getResources().getString(R.string.Rest_Team));
		} else if (message.getCommand() == Command.TEAM_MEDITATION) {
			openDialogBox(getResources().getString(R.string.Meditation));
		}else if (message.getCommand() == Command.TEAM_GO_TO_NIGHTCLUB) {
			openDialogBox(getResources().getString(R.string.Go_to_Night_Club));
		}
	}

	/**
	 * Shows a progress dialog, sends the request over a socket in the background, and handles the
	 * reply on the UI thread. It keeps its own request and type so a retry can reuse them
	 * unchanged.
	 */
	private class HealthOperations extends AsyncTask<String, Void, String> {

		private CustomProgressDialog pd;
		private ClientRequest message;
		private String type;

		public HealthOperations(ClientRequest message, String type){
			this.message = message;
			this.type = type;
			
		}
		
		@Override
		protected void onPreExecute() {
			pd = new CustomProgressDialog(HealthMenuActivity.this,
					Variables.getHintFromList(HealthMenuActivity.this));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null if connect throws; the exception is only printed.
			String response = null;
			
			try {
				response = SocketConnector.connect(
						message.toJson(), "game-server.example",
						5360);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// Server-unavailable replies are handled inside Util, and processing stops here when
			// that check returns true.
			if(Util.checkIsServerUnAvailableMessage(result, HealthMenuActivity.this, this, message.getCommand())){
				return;
			}
			// A null or empty reply queues a new HealthOperations with the same request and type,
			// so each empty reply causes another attempt.
			if(Util.isEmptyStr(result)){
				NetworkConnection
				.executeTask(
						new HealthOperations(
								message,
								type),
						HealthMenuActivity.this);
				return;
			}
			// The shared error counter is cleared once a usable reply arrives.
			NetworkConnection.connectionErrorCount = 0;
			ServerResponse serverResponse = ServerResponse
					.fromJson(result);
			// A failed response is only recorded as an analytics event with the message name;
			// nothing is shown to the user.
			if (!serverResponse.isSuccess()) {
				trackEvent("HealthMenuActivity", "onPostExecute","ServerResponse False"+serverResponse.getMessage().name(), 1); 
			} else {
				DataBaseManager database = new DataBaseManager(
						HealthMenuActivity.this);
				if (type.equals(getResources().getString(R.string.Go_to_Night_Club))) {
					int haveCash = database.getTeamCashFromDatabase();
					// Deducts the fixed cost from locally stored cash, for example 25000 becomes
					// 15000.
					database.updateTeamCash(haveCash - 10000);
				} else if (type.equals(getResources().getString(R.string.Rest_Team))) {
					DecisionMaker.checkEnergyTaskCompleted();
				}
				CRTaskItemList taskItemList = CRTaskItemList
						.fromJson(serverResponse.getData());
				// Every stored task is deleted before the server's list is saved, so the table
				// mirrors the latest reply; an empty list leaves it empty.
				deleteTasksFromDatabase(database);
				if (taskItemList.getCrTaskItems().size() > 0) {

					for (CRTaskItem task : taskItemList
							.getCrTaskItems()) {
						// Each task is stamped with the device's current time before it is saved.
						task.setCurrentClientDate(new Date(System
								.currentTimeMillis()));
					}
					database.saveTasks(taskItemList);
					// The first training or team task opens StartTrainingActivity and closes this
					// menu; if there is none, the menu stays open.
					for (CRTaskItem crTaskItem : taskItemList
							.getCrTaskItems()) {
						if (crTaskItem.isTrainingAction()
								|| crTaskItem.isTeamAction()) {
							Intent intent = new Intent(
									HealthMenuActivity.this,
									StartTrainingActivity.class);
							intent.putExtra("obj",
									crTaskItem.toJson());
							startActivity(intent);
							 finish();
							return;
						}
					}

				}
			}
		}
		
	}

	public static void trackEvent(String category, String action, String label,
			long value) {
		EasyTracker.getTracker().trackEvent(category, action, label, value);

	}

	/**
	 * Removes every row of the "tasks" table and closes the writable database afterwards.
	 */
	public void deleteTasksFromDatabase(DataBaseManager database) {
		SQLiteDatabase db = database.getWritableDatabase();
		db.delete("tasks", null, null);
		db.close();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so EasyTracker can track this screen's visible
		// period.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
