/*
 * Lists a team's players so the user can pick one to receive a chosen store item, using one of two
 * row layouts depending on whether the item is an injection. Tapping a row checks the shared
 * inventories for an item already assigned to that player. It then opens either a confirm dialog
 * that applies the item or a dialog that takes a shoe back. Confirming runs an AsyncTask that
 * builds a ClientRequest from the stored session id, sends its JSON over a socket in the
 * background, and parses the ServerResponse on the UI thread. On success it updates the local
 * database, finishes the current Activity and reopens InventoryWithTabsActivity on a tab, so the
 * context passed in must be an Activity.
 */
package com.tellavo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.act.CustomProgressDialog;
import com.tellavo.act.InventoryWithTabsActivity;
import com.tellavo.act.NewMainActivity;
import com.tellavo.act.R;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.database.UpdateDatabaseInfosTask;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.SoccerTeamData;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.store.ApplyStoreItemOnPlayerCommand;
import com.tellavo.socket.store.Inventories;
import com.tellavo.socket.store.Inventory;
import com.tellavo.socket.store.StoreItemName;

import java.util.Iterator;

/**
 * Rows are backed directly by teamList.getPlayers(), so every position used here indexes that
 * list.
 */
public class InventoryPlayerListAdapter extends BaseAdapter {

	private SoccerTeamData teamList;
	private Context context;
	/**
	 * Searched on each row tap by getUsedInventoryForPlayer; entries without a soccer player id
	 * never match.
	 */
	private Inventories inventories;
	/**
	 * Localized display name of the chosen item; it titles the apply dialog and is converted to a
	 * StoreItemName by comparing it with string resources.
	 */
	private String itemName;
	/**
	 * Fixed for the adapter's lifetime, so every recycled convertView comes from the same layout
	 * and its tag is a ViewHolder with the matching fields set.
	 */
	private boolean isInjection;

	public InventoryPlayerListAdapter(SoccerTeamData teamList, Context context,
			Inventories inventories, String itemName, boolean isInjection) {
		this.teamList = teamList;
		this.context = context;
		this.inventories = inventories;
		this.itemName = itemName;
		this.isInjection = isInjection;
	}

	@Override
	public int getCount() {
		return teamList.getPlayers().size();
	}

	@Override
	public Object getItem(int position) {
		return teamList.getPlayers().get(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0; rows are told apart only by position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		SoccerPlayerData playerData = null;
		// The non-injection rows show running, shooting and speed, while the injection rows show
		// the injury state instead.
		if (!isInjection) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.list_row, null);
				holder = new ViewHolder();
				holder.row = (LinearLayout) convertView
						.findViewById(R.id.ll_player_row);
				holder.number = (TextView) convertView
						.findViewById(R.id.txt_players_numbers);
				holder.name = (TextView) convertView
						.findViewById(R.id.txt_players_name);
				holder.position = (TextView) convertView
						.findViewById(R.id.txt_players_position);
				holder.running = (TextView) convertView
						.findViewById(R.id.txt_players_running);
				holder.shooting = (TextView) convertView
						.findViewById(R.id.txt_player_shooting);
				holder.speed = (TextView) convertView
						.findViewById(R.id.txt_players_speed);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row is rebound on every call, because a recycled view still holds the previous
			// player's text.
			playerData = (SoccerPlayerData) teamList.getPlayers().get(position);
			holder.number.setText(Integer.toString(playerData.getNumber()));
			holder.name.setText(playerData.getName());
			holder.position.setText(Util.getPositionStringInResource(playerData
					.getPosition()));
			// Stats are cast to int before formatting, so a fractional value such as 72.9 would
			// show as 72.
			holder.running.setText(Integer.toString((int) playerData
					.getRunning()));
			holder.shooting.setText(Integer.toString((int) playerData
					.getShooting()));
			holder.speed
					.setText(Integer.toString((int) playerData.getSpeed()));
		} else {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.inventory_dialog_injury, null);
				holder = new ViewHolder();
				holder.row = (LinearLayout) convertView.findViewById(R.id.ll_player_row_injury);
				holder.number = (TextView) convertView.findViewById(R.id.txt_players_numbers_injury);
				holder.name = (TextView) convertView.findViewById(R.id.txt_players_name_injury);
				holder.position = (TextView) convertView.findViewById(R.id.txt_players_position_injury);
				holder.injuryState = (TextView) convertView.findViewById(R.id.txt_injury_list_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			playerData = (SoccerPlayerData) teamList.getPlayers().get(position);
			holder.number.setText(Integer.toString(playerData.getNumber()));
			holder.name.setText(playerData.getName());
			holder.position.setText(Util.getPositionStringInResource(playerData.getPosition()));
			int injury = playerData.getInjury();
			// Zero is shown as "-" and a positive count as its number; a negative value matches
			// neither branch and leaves the text as it was.
			if (injury == 0) {
				holder.injuryState.setText("-");
			} else if (injury > 0) {
				holder.injuryState.setText(Integer.toString(injury));
			}
		}
		// setOnClickListener replaces the recycled row's old listener, so the click always
		// captures the player now shown at this position.
		if (playerData != null) {
			clickListeners(holder, playerData, position);
		}

		return convertView;
	}

	private void clickListeners(ViewHolder holder,
			final SoccerPlayerData playerData, final int position) {
		// For a player with no assigned inventory, or any player in the injection list, the apply
		// dialog opens. Only a non-injection row whose player already holds an inventory opens the
		// take-back dialog.
		holder.row.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Inventory inventory = getUsedInventoryForPlayer(playerData
						.getId());
				if (inventory == null) {
					openDialogForApplyItem(playerData, itemName);
				} else {
					if (isInjection) {
						openDialogForApplyItem(playerData, itemName);
					} else {
						openDialogForDisableItem(playerData, inventory);
					}
				}
			}
		});

	}

	/**
	 * Shows the player's name, age and stats with a button that asks the server to take back the
	 * assigned shoe. The inventory is used only to label that button.
	 */
	protected void openDialogForDisableItem(
			final SoccerPlayerData playerData, Inventory inventory) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.soccer_player_inventory_dialog);

		// Back presses and touches outside the dialog both close it without any request.
		dialog.setCancelable(true);
		dialog.closeOptionsMenu();
		dialog.setCanceledOnTouchOutside(true);
		/* Components */
		TextView title = (TextView) dialog
				.findViewById(R.id.txt_soccer_player_inventory_title);
		TextView nameTitle = (TextView) dialog
				.findViewById(R.id.txt_soccer_player_name_inventory);
		TextView name = (TextView) dialog
				.findViewById(R.id.txt_soccer_player_name_result_inventory);
		TextView ageTitle = (TextView) dialog
				.findViewById(R.id.txt_soccer_player_age_inventory);
		TextView age = (TextView) dialog
				.findViewById(R.id.txt_soccer_player_age_result_inventory);

		TextView runningTitle = (TextView) dialog
				.findViewById(R.id.txt_soccer_player_running_inventory);
		TextView running = (TextView) dialog
				.findViewById(R.id.txt_soccer_player_running_result_inventory);
		TextView speedTitle = (TextView) dialog
				.findViewById(R.id.txt_soccer_player_speed_inventory);
		TextView speed = (TextView) dialog
				.findViewById(R.id.txt_soccer_player_speed_result_inventory);
		TextView shootingTitle = (TextView) dialog
				.findViewById(R.id.txt_soccer_player_shooting_inventory);
		TextView shooting = (TextView) dialog
				.findViewById(R.id.txt_soccer_player_shooting_result_inventory);
		TextView skillTitle = (TextView) dialog
				.findViewById(R.id.txt_soccer_player_skill_inventory);
		TextView skill = (TextView) dialog
				.findViewById(R.id.txt_soccer_player_skill_result_inventory);

		final Button disable = (Button) dialog
				.findViewById(R.id.btn_player_disable_item);

		// The remove_shoe text carries a ":shoetype" placeholder that is filled with getShoeType's
		// label; for a SHOE_SPEEDY inventory, the Speed label is inserted.
		String removeShoe = context.getString(R.string.remove_shoe);
		String newShoeType = removeShoe.replace(":shoetype",
				getShoeType(inventory));
		disable.setText(newShoeType);
		title.setText(context.getString(R.string.inventory));
		nameTitle.setText(context.getString(R.string.name) + " :");
		ageTitle.setText(context.getString(R.string.Age) + " :");
		runningTitle.setText(context.getString(R.string.Running) + " :");
		speedTitle.setText(context.getString(R.string.Speed) + " :");
		shootingTitle.setText(context.getString(R.string.Shooting) + " :");
		skillTitle.setText(context.getString(R.string.skill) + " :");
		name.setText(playerData.getName());
		age.setText(Integer.toString(playerData.getAge()));
		running.setText(Integer.toString((int) playerData.getRunning()));
		speed.setText(Integer.toString((int) playerData.getSpeed()));
		shooting.setText(Integer.toString((int) playerData.getShooting()));
		skill.setText(Integer.toString((int) playerData.getSkill()));
		dialog.show();
		// The listener is attached after show(), which still works because clicks are delivered
		// later on the UI thread.
		disable.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the player id travels with the request; the dialog closes at once while the
				// task shows its own progress dialog.
				NetworkConnection.executeTask(
						new DisableShoe(playerData.getId()), context);
				dialog.dismiss();
			}
		});

	}

	/**
	 * Runs in AsyncTask order: the constructor captures the session, onPreExecute fills in the
	 * TAKE_BACK_SHOE command and shows progress, doInBackground does the socket call, and
	 * onPostExecute handles the reply.
	 */
	private class DisableShoe extends AsyncTask<String, Void, String> {

		private ClientRequest message;
		private CustomProgressDialog pd;
		private String soccerPlayerId;

		@Override
		protected String doInBackground(String... params) {
			// Any exception from the socket call is printed and leaves the result null, which
			// onPostExecute treats the same way as an empty reply.
			String result = null;
			try {
				result = SocketConnector.connect(message.toJson(),
						"game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String jsonAsString) {
			pd.dismiss();
			// Util.checkIsServerUnAvailableMessage gets the first look at the reply; only when it
			// returns false is the reply handled here.
			if (!Util.checkIsServerUnAvailableMessage(jsonAsString, context,
					this, message.getCommand())) {
				if (Util.isEmptyStr(jsonAsString)) {
					// An empty or null reply starts a fresh DisableShoe for the same player, so
					// each retry rebuilds the request with the current session id.
					NetworkConnection
							.executeTask(new DisableShoe(soccerPlayerId),
									context);
				} else {

					ServerResponse response = ServerResponse
							.fromJson(jsonAsString);
					// Any parsed reply, success or not, resets the shared connection error
					// counter.
					NetworkConnection.connectionErrorCount = 0;
					if (response.isSuccess()) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.operation_succesful),
								Toast.LENGTH_LONG).show();

						// The local inventory is updated before the Activity is finished and
						// InventoryWithTabsActivity is relaunched on tab "0", passed as a string
						// extra.
						DataBaseManager database = new DataBaseManager(context);
						database.updateInventoryItemForRemoveShoe(soccerPlayerId);

						((Activity) context).finish();
						Intent intent = new Intent(context,
								InventoryWithTabsActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("tab_number", Integer.toString(0));
						context.startActivity(intent);

					} else {
						// Both failure branches show the same toast; a not-found reply also
						// requests GET_MY_PLAYERS_LIST through UpdateDatabaseInfosTask to refresh
						// the stored players.
						if (response.getMessage() == ResponseMessage.SOCCER_PLAYER_NOT_FOUND) {
							Toast.makeText(
									context,
									context.getString(R.string.operation_unsuccesful)
											+ response.getMessage().name(),
									Toast.LENGTH_LONG).show();
							StringBuilder sessionId = new StringBuilder();
							Util.setSessionIdFromSharedPref(context, sessionId);
							ClientRequest message = new ClientRequest(
									Util.getVersionCode(context),
									sessionId.toString());
							message.setCommand(Command.GET_MY_PLAYERS_LIST);
							new UpdateDatabaseInfosTask(message, context)
									.execute();
						} else {
							Toast.makeText(
									context,
									context.getString(R.string.operation_unsuccesful)
											+ response.getMessage().name(),
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Command and params are set here on the UI thread, before doInBackground serializes
			// the message.
			message.setCommand(Command.TAKE_BACK_SHOE);
			message.setParams(soccerPlayerId);
			pd = new CustomProgressDialog(context,
					Variables.getHintFromList(context));
			pd.show();
		}

		/**
		 * Runs on the caller's thread and reads the session id and version code from the adapter's
		 * context when the task is created.
		 */
		public DisableShoe(String soccerPlayerId) {
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(context, sessionId);
			message = new ClientRequest(Util.getVersionCode(context),
					sessionId.toString());

			this.soccerPlayerId = soccerPlayerId;
		}

	}

	/**
	 * SHOE_SHOOTER gives the Shooting label, SHOE_SPEEDY gives the Speed label, and any other name
	 * gives the shooter_shoe label. As a switch on an enum, a null name throws
	 * NullPointerException.
	 */
	private String getShoeType(Inventory inventory) {
		String str = "";
		switch (inventory.getName()) {
		case SHOE_SHOOTER:
			str = context.getString(R.string.Shooting);
			break;
		case SHOE_SPEEDY:
			str = context.getString(R.string.Speed);
			break;
		default:
			str = context.getString(R.string.shooter_shoe);
			break;
		}
		return str;
	}

	/**
	 * Asks for confirmation before applying the item named by itemName to the player; No only
	 * closes the dialog.
	 */
	protected void openDialogForApplyItem(final SoccerPlayerData playerData,
			final String itemName) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.use_item_dialog);

		dialog.setCancelable(true);
		dialog.closeOptionsMenu();
		dialog.setCanceledOnTouchOutside(true);

		TextView title = (TextView) dialog
				.findViewById(R.id.txt_inventory_use_item_title);
		TextView playerName = (TextView) dialog
				.findViewById(R.id.txt_inventory_use_item_name);
		final Button btnYes = (Button) dialog
				.findViewById(R.id.btn_dialog_yes_use_item);
		final Button btnNo = (Button) dialog
				.findViewById(R.id.btn_dialog_no_use_item);

		title.setText(itemName);
		playerName.setText(playerData.getName());
		dialog.show();
		btnNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// getStoreItemName returns null when itemName matches none of the known resources,
				// and that null is passed on into the request.
				NetworkConnection.executeTask(new UseStoreItems(
						getStoreItemName(itemName), playerData.getId()),
						context);
				dialog.dismiss();

			}
		});

	}

	/**
	 * Matches the display name exactly against each localized resource in turn; the injection
	 * resource always maps to INJECTION1.
	 */
	private StoreItemName getStoreItemName(String itemName) {
		StoreItemName name = null;
		if (itemName.equals(context.getString(R.string.coach))) {
			name = StoreItemName.COACH;
		} else if (itemName.equals(context.getString(R.string.doctor))) {
			name = StoreItemName.DOCTOR;
		} else if (itemName.equals(context.getString(R.string.injection))) {
			name = StoreItemName.INJECTION1;
		} else if (itemName.equals(context.getString(R.string.shooter_shoe))) {
			name = StoreItemName.SHOE_SHOOTER;
		} else if (itemName.equals(context.getString(R.string.speed_shoe))) {
			name = StoreItemName.SHOE_SPEEDY;
		} else if (itemName.equals(context.getString(R.string.Doping))) {
			name = StoreItemName.DOPING;
		}
		return name;
	}

	/**
	 * Returns the first inventory in list order whose soccer player id equals id, or null when
	 * none does or the list is empty.
	 */
	protected Inventory getUsedInventoryForPlayer(String id) {
		Iterator<Inventory> iterator = inventories.getList().iterator();
		while (iterator.hasNext()) {
			Inventory inventory = iterator.next();
			if (inventory.getSoccerPlayerId() != null
					&& inventory.getSoccerPlayerId().equals(id)) {
				return inventory;
			}
		}
		return null;
	}

	/**
	 * Sends APPLY_STORE_ITEM_ON_PLAYER for one player and item, follows the same retry and reply
	 * handling as DisableShoe, and also refreshes local data for some items.
	 */
	private class UseStoreItems extends AsyncTask<String, Void, String> {

		private ClientRequest message;
		private CustomProgressDialog pd;
		private StoreItemName storeItemName;
		private String soccerPlayerId;

		public UseStoreItems(StoreItemName storeItemName, String soccerPlayerId) {

			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(context, sessionId);
			message = new ClientRequest(Util.getVersionCode(context),
					sessionId.toString());
			this.storeItemName = storeItemName;
			this.soccerPlayerId = soccerPlayerId;
		}

		@Override
		protected void onPreExecute() {
			// Without NewMainActivity.fmPLayerId the command cannot be built, so the task reopens
			// NewMainActivity, asks the user to retry and cancels itself.
			if (NewMainActivity.fmPLayerId == null) {
				Intent playerIntent = new Intent(context, NewMainActivity.class);
				playerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(playerIntent);
				Toast.makeText(
						context,
						context.getString(R.string.operation_unsuccesful) + " "
								+ context.getString(R.string.retry),
						Toast.LENGTH_LONG).show();
				// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so pd
				// is left unset only on this path.
				cancel(true);
			} else {
				// The manager id, the player id and the item are packed into the command's JSON,
				// which becomes the message params.
				ApplyStoreItemOnPlayerCommand cmd = new ApplyStoreItemOnPlayerCommand(
						NewMainActivity.fmPLayerId, soccerPlayerId, storeItemName);
				message.setCommand(Command.APPLY_STORE_ITEM_ON_PLAYER);
				message.setParams(cmd.toJson());
				pd = new CustomProgressDialog(context,
						Variables.getHintFromList(context));
				pd.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = SocketConnector.connect(message.toJson(),
						"game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String jsonAsString) {
			pd.dismiss();
			if (!Util.checkIsServerUnAvailableMessage(jsonAsString, context,
					this, message.getCommand())) {
				if (Util.isEmptyStr(jsonAsString)) {
					// An empty or null reply re-sends the same item and player with a newly built
					// request.
					NetworkConnection.executeTask(new UseStoreItems(
							storeItemName, soccerPlayerId), context);
				} else {
					ServerResponse serverResponse = ServerResponse
							.fromJson(jsonAsString);
					NetworkConnection.connectionErrorCount = 0;
					if (serverResponse.isSuccess()) {
						Toast.makeText(
								context,
								context.getResources().getString(
										R.string.operation_succesful),
								Toast.LENGTH_LONG).show();

						// For INJECTION1 and both shoes, the reply carries the full inventory list
						// in exData and the updated player in data, and the local copies are
						// replaced with them.
						if (storeItemName == StoreItemName.INJECTION1
								|| storeItemName == StoreItemName.SHOE_SHOOTER
								|| storeItemName == StoreItemName.SHOE_SPEEDY) {

							DataBaseManager database = new DataBaseManager(
									context);

							Inventories inventories = Inventories
									.fromJson(serverResponse.getExData());

							SQLiteDatabase db = database
									.getWritableDatabase();
							// All inventory rows are deleted before saving, so the table then
							// holds exactly the server's list and no duplicates.
							db.delete("inventory", null, null);
							db.close();

							database.saveInventoriesDatas(inventories);

							SoccerPlayerData soccerPlayerData = SoccerPlayerData
									.fromJson(serverResponse.getData());

							database.updateSoccerPlayerData(soccerPlayerData);
						}
						((Activity) context).finish();
						Intent intent = new Intent(context,
								InventoryWithTabsActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Shoes reopen tab "0", and doctor, doping and injection items reopen tab
						// "1". COACH matches neither branch, so no tab_number extra is set.
						if (storeItemName == StoreItemName.SHOE_SHOOTER
								|| storeItemName == StoreItemName.SHOE_SPEEDY) {
							intent.putExtra("tab_number", Integer.toString(0));
						} else if (storeItemName == StoreItemName.DOCTOR
								|| storeItemName == StoreItemName.DOPING
								|| storeItemName == StoreItemName.INJECTION1
								|| storeItemName == StoreItemName.INJECTION20
								|| storeItemName == StoreItemName.INJECTION60) {

							intent.putExtra("tab_number", Integer.toString(1));
						}
						context.startActivity(intent);

					} else {
						ResponseMessage responseMssage = serverResponse
								.getMessage();
						// SOCCER_IS_NOT_INJURY gets its own alert; every other failure message
						// gets the generic one.
						if (responseMssage == ResponseMessage.SOCCER_IS_NOT_INJURY) {
							Util.alert(context,
									context.getString(R.string.No_injuries));
						} else {
							Util.alert(context,
									context.getString(R.string.operation_unsuccesful));
						}
					}
				}
			}
		}
	}

	/**
	 * Caches a row's child views in the row's tag. running, shooting and speed are set only for
	 * the non-injection layout, and injuryState only for the injury layout.
	 */
	class ViewHolder {
		public LinearLayout row;
		public TextView number;
		public TextView name;
		public TextView position;
		public TextView running;
		public TextView shooting;
		public TextView speed;
		public TextView injuryState;
	}
}
