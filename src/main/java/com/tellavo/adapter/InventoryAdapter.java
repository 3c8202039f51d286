/*
 * Shows a player's store inventory as a list of rows and runs the server actions reachable from
 * each row. getView recycles row views through a ViewHolder, and itemActions fills each row and
 * binds its detail button according to the item name. The button opens one of two dialogs.
 * openInfoDialog describes the item and can open the player list or use a doping item.
 * openDisableItemDialog shows the player wearing a shoe and can take the shoe back. Both actions
 * run as AsyncTasks through NetworkConnection.executeTask. On success they update the local
 * database, finish the current Activity and restart InventoryWithTabsActivity on a chosen tab.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.act.CustomProgressDialog;
import com.tellavo.act.InventoryPlayerListActivity;
import com.tellavo.act.InventoryWithTabsActivity;
import com.tellavo.act.R;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.database.UpdateDatabaseInfosTask;
import com.tellavo.feeds.DecisionMaker;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.SoccerTeamData;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.store.Inventories;
import com.tellavo.socket.store.Inventory;
import com.tellavo.socket.store.StoreItemName;

import java.util.List;

public class InventoryAdapter extends BaseAdapter {

	/**
	 * Backing data for the list. Every count, item and row lookup reads inventories.getList()
	 * directly, so its size and order decide what the list shows.
	 */
	private Inventories inventories;
	/**
	 * Used to inflate rows, read strings and drawables, build dialogs and start activities. It is
	 * also cast to Activity and finished after a successful server call, so it must be an Activity
	 * whenever those tasks succeed.
	 */
	private Context context;

	public InventoryAdapter(Inventories inventories, Context context) {
		this.inventories = inventories;
		this.context = context;
	}

	@Override
	public int getCount() {
		
		return inventories.getList().size();
	}

	@Override
	public Object getItem(int position) {
		
		return inventories.getList().get(position);
	}

	/**
	 * Every position reports id 0, so row ids cannot tell items apart.
	 */
	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View theView;
		ViewHolder viewHolder;

		// A null convertView means no row is available to reuse. The row is inflated and its three
		// views are looked up once, then stored in the tag so later reuse skips findViewById.
		if (convertView == null) {
			theView = View.inflate(context, R.layout.inventory_row, null);
			viewHolder = new ViewHolder();
			viewHolder.itemImage = (ImageView) theView.findViewById(R.id.img_inventory_item_image);
			viewHolder.itemName = (TextView) theView.findViewById(R.id.txt_inventory_item_name);
			viewHolder.itemDetail = (ImageButton) theView.findViewById(R.id.btn_inventory_item_detail);
			theView.setTag(viewHolder);
		} else {
			theView = convertView;
			viewHolder = (ViewHolder) theView.getTag();
		}

		// The view is filled anew on every call, because a recycled row still carries the text,
		// image and listener of whatever item it showed before.
		final Inventory inventory = (Inventory) inventories.getList().get(position);

		itemActions(inventory, viewHolder);

		return theView;
	}

	/**
	 * Fills the row with a localized label followed by the item count, for example a count of 3
	 * gives "<label>( 3 )". It also sets an image and replaces the detail button's click listener,
	 * so a reused row never keeps the previous item's handler. Any item name not listed leaves the
	 * holder's views exactly as they were.
	 */
	private void itemActions(final Inventory inventory, ViewHolder viewHolder) {
		
		StoreItemName itemName = inventory.getName();
		switch (itemName) {

		case COACH:
			viewHolder.itemName.setText(context.getString(R.string.coach) + "( " + inventory.getCount() + " )");
			viewHolder.itemImage.setImageDrawable(context.getResources().getDrawable(R.drawable.antrenor));
			viewHolder.itemDetail.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					openInfoDialog(inventory.getName());
				}
			});
			break;

		case DOCTOR:
			viewHolder.itemName.setText(context.getString(R.string.doctor) + "( " + inventory.getCount() + " )");
			viewHolder.itemImage.setImageDrawable(context.getResources().getDrawable(R.drawable.doktor));
			viewHolder.itemDetail.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					openInfoDialog(inventory.getName());
				}
			});
			break;

		case INJECTION20:
			viewHolder.itemName.setText(context.getString(R.string.injection) + "( " + inventory.getCount() + " )");
			viewHolder.itemImage.setImageDrawable(context.getResources().getDrawable(R.drawable.igne_1));
			viewHolder.itemDetail.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					openInfoDialog(inventory.getName());
				}
			});
			break;

		case SHOE_SHOOTER:
			viewHolder.itemName.setText(context.getString(R.string.shooter_shoe) + "( " + inventory.getCount() + " )");
			viewHolder.itemImage.setImageDrawable(context.getResources().getDrawable(R.drawable.krampon_3));
			viewHolder.itemDetail.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					// A null player id means the shoe is not assigned, so only the generic info
					// dialog opens. Otherwise the player is looked up in the locally stored team
					// data. If no player with that id is found, the click does nothing.
					if (inventory.getSoccerPlayerId() == null) {
						openInfoDialog(inventory.getName());
					} else {
						DataBaseManager db = new DataBaseManager(context);
						SoccerTeamData soccerTeamData = db.getSoccerTeamDataFromDatabase();
						String soccerPlayerId = inventory.getSoccerPlayerId();
						SoccerPlayerData soccerPlayerData = SoccerTeamData.getSoccerPlayerData(soccerTeamData, soccerPlayerId);
						if (soccerPlayerData != null) {
							openDisableItemDialog(soccerPlayerData, inventory);
						}
					}
				}
			});
			break;

		case SHOE_SPEEDY:
			viewHolder.itemName.setText(context.getString(R.string.speed_shoe) + "( " + inventory.getCount() + " )");
			viewHolder.itemImage.setImageDrawable(context.getResources().getDrawable(R.drawable.krampon_1));
			viewHolder.itemDetail.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					if (inventory.getSoccerPlayerId() == null) {
						openInfoDialog(inventory.getName());
					} else {
						DataBaseManager db = new DataBaseManager(context);
						SoccerTeamData soccerTeamData = db.getSoccerTeamDataFromDatabase();
						String soccerPlayerId = inventory.getSoccerPlayerId();
						SoccerPlayerData soccerPlayerData = SoccerTeamData.getSoccerPlayerData(soccerTeamData, soccerPlayerId);
						if (soccerPlayerData != null) {
							openDisableItemDialog(soccerPlayerData, inventory);
						}
					}
				}
			});
			break;

		case INJECTION60:
			viewHolder.itemName.setText(context.getString(R.string.injection) + "( " + inventory.getCount() + " )");
			viewHolder.itemImage.setImageDrawable(context.getResources().getDrawable(R.drawable.igne_1));
			viewHolder.itemDetail.setOnClickListener(new OnClickListener() {
				// For this item the click only writes to standard output; no dialog opens.
				public void onClick(View v) {
					
					System.out.println("Injection 60");
				}
			});
			break;

		case INJECTION1:
			viewHolder.itemName.setText(context.getString(R.string.injection) + "( " + inventory.getCount() + " )");
			viewHolder.itemImage.setImageDrawable(context.getResources().getDrawable(R.drawable.igne_1));
			viewHolder.itemDetail.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					// Same branching as the shoe rows. An injection tied to a player opens the
					// shoe-removal dialog, whose button text comes from getShoeType's default
					// branch.
					if (inventory.getSoccerPlayerId() == null) {
						openInfoDialog(inventory.getName());
					} else {
						DataBaseManager db = new DataBaseManager(context);
						SoccerTeamData soccerTeamData = db.getSoccerTeamDataFromDatabase();
						String soccerPlayerId = inventory.getSoccerPlayerId();
						SoccerPlayerData soccerPlayerData = SoccerTeamData.getSoccerPlayerData(soccerTeamData, soccerPlayerId);
						if (soccerPlayerData != null) {
							openDisableItemDialog(soccerPlayerData, inventory);
						}
					}
				}
			});
			break;
			
		case DOPING:
			viewHolder.itemName.setText(context.getString(R.string.Doping)+"( " + inventory.getCount() + " )");
			viewHolder.itemImage.setImageDrawable(context.getResources().getDrawable(R.drawable.doping));
			viewHolder.itemDetail.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					openInfoDialog(inventory.getName());
				}
			});
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds a cancelable, title-less dialog with a transparent background (colour int 0), showing
	 * the player's stats and a button that sends TAKE_BACK_SHOE for this player. Tapping outside
	 * or pressing back just closes the dialog with no server call.
	 */
	protected void openDisableItemDialog(final SoccerPlayerData soccerPlayerData, final Inventory inventory) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.soccer_player_inventory_dialog);
		dialog.setCancelable(true);
		dialog.closeOptionsMenu();
		dialog.setCanceledOnTouchOutside(true);

		TextView inventoryTitle = (TextView) dialog.findViewById(R.id.txt_soccer_player_inventory_title);
		
		TextView nameTextView = (TextView) dialog.findViewById(R.id.txt_soccer_player_name_inventory);
		TextView nameResultTextView = (TextView) dialog.findViewById(R.id.txt_soccer_player_name_result_inventory);
		TextView ageTextView = (TextView) dialog.findViewById(R.id.txt_soccer_player_age_inventory);
		TextView ageResultTextView = (TextView) dialog.findViewById(R.id.txt_soccer_player_age_result_inventory);
		TextView runningTextView = (TextView) dialog.findViewById(R.id.txt_soccer_player_running_inventory);
		TextView runningResultTextView = (TextView) dialog.findViewById(R.id.txt_soccer_player_running_result_inventory);
		TextView speedTextView = (TextView) dialog.findViewById(R.id.txt_soccer_player_speed_inventory);
		TextView speedResultTextView = (TextView) dialog.findViewById(R.id.txt_soccer_player_speed_result_inventory);
		TextView shootingTextView = (TextView) dialog.findViewById(R.id.txt_soccer_player_shooting_inventory);
		TextView shootingResultTextView = (TextView) dialog.findViewById(R.id.txt_soccer_player_shooting_result_inventory);
		TextView skillTextView = (TextView) dialog.findViewById(R.id.txt_soccer_player_skill_inventory);
		TextView skillResultTextView = (TextView) dialog.findViewById(R.id.txt_soccer_player_skill_result_inventory);
		

		Button disableButton = (Button) dialog.findViewById(R.id.btn_player_disable_item);
		String disable_item_str = context.getString(R.string.remove_shoe);
		// The remove_shoe string carries a ":shoetype" placeholder, which is replaced by the label
		// getShoeType picks for this item.
		String disable_item_str_2 = disable_item_str.replace(":shoetype", getShoeType(inventory));
		
		disableButton.setText(disable_item_str_2);
		inventoryTitle.setText(context.getString(R.string.inventory));

		nameTextView.setText(context.getString(R.string.name) + " :");
		ageTextView.setText(context.getString(R.string.Age) + " :");
		runningTextView.setText(context.getString(R.string.Running) + " :");
		speedTextView.setText(context.getString(R.string.Speed) + " :");
		shootingTextView.setText(context.getString(R.string.Shooting) + " :");
		skillTextView.setText(context.getString(R.string.skill) + " :");
	

		nameResultTextView.setText(soccerPlayerData.getName());
		ageResultTextView.setText(Integer.toString(soccerPlayerData.getAge()));
		// The stats are numeric values cast to int, so fractions are dropped, not rounded. For
		// example, a running value of 72.9 is shown as "72".
		runningResultTextView.setText(Integer.toString((int) soccerPlayerData.getRunning()));
		speedResultTextView.setText(Integer.toString((int) soccerPlayerData.getSpeed()));
		shootingResultTextView.setText(Integer.toString((int) soccerPlayerData.getShooting()));
		skillResultTextView.setText(Integer.toString((int) soccerPlayerData.getSkill()));
	

		dialog.show();

		// The listener is bound after show(). This still happens on the UI thread before any tap
		// can be processed, so no click is missed.
		disableButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// The task gets only the player id; the session and version are read when the task
				// is built.
				NetworkConnection.executeTask(new DisableShoe(soccerPlayerData.getId()), context);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Asks the server to take a shoe back from one player, identified by soccerPlayerId. Because
	 * an AsyncTask instance can run only once, each retry builds a new DisableShoe with the same
	 * id.
	 */
	private class DisableShoe extends AsyncTask<String, Void, String> {

		private CustomProgressDialog pd;

		private ClientRequest message;

		private String soccerPlayerId;

		public DisableShoe(String soccerPlayerId) {
			// setSessionIdFromSharedPref fills the passed StringBuilder, which is how the stored
			// session id reaches the request.
			StringBuilder sessionIdStr = new StringBuilder();
			Util.setSessionIdFromSharedPref(context, sessionIdStr);
			this.message = new ClientRequest(Util.getVersionCode(context), sessionIdStr.toString());
			this.soccerPlayerId = soccerPlayerId;
		}

		@Override
		protected void onPreExecute() {
			// The command and parameter are set here instead of in the constructor. They are still
			// set on the UI thread before doInBackground serializes the message.
			message.setCommand(Command.TAKE_BACK_SHOE);
			message.setParams(soccerPlayerId);
			pd = new CustomProgressDialog(context, Variables.getHintFromList(context));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			
			String response = null;
			// Any exception during the socket exchange is printed and swallowed. The method then
			// returns null, and onPostExecute handles that like any other empty reply.
			try {
				response = SocketConnector.connect(message.toJson(), "gameserver1.example", 5360);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// Processing continues only when this check returns false. A true result means the
			// helper has already handled the reply for this task and command.
			if (!Util.checkIsServerUnAvailableMessage(result, context, this, message.getCommand())) {
				if (Util.isEmptyStr(result)) {
					// An empty or null reply triggers an immediate retry with a fresh task for the
					// same player.
					NetworkConnection.executeTask(new DisableShoe(soccerPlayerId), context);
				} else {
					ServerResponse serverResponse = ServerResponse.fromJson(result);
					// The shared error counter is reset as soon as any reply parses, before
					// success is checked, so a server-side refusal also counts as a working
					// connection.
					NetworkConnection.connectionErrorCount = 0;
					if (serverResponse.isSuccess()) {
						Toast.makeText(context, context.getResources().getString(R.string.operation_succesful), Toast.LENGTH_LONG).show();
						DataBaseManager dm = new DataBaseManager(context);
						// The local inventory is updated only after the server confirms. The
						// current Activity is then finished and the tabbed inventory is restarted
						// on tab "0", passed as a string extra.
						dm.updateInventoryItemForRemoveShoe(soccerPlayerId);
			
						((Activity) context).finish();
						Intent intent = new Intent(context, InventoryWithTabsActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("tab_number", Integer.toString(0));
						context.startActivity(intent);
					}
					else if(serverResponse.getMessage() == ResponseMessage.SOCCER_PLAYER_NOT_FOUND) {
						Toast.makeText(context, context.getString(R.string.operation_unsuccesful) + serverResponse.getMessage().name(), Toast.LENGTH_LONG).show();
						
						// Refresh the local player list from the server
						final StringBuilder sessionIdStr = new StringBuilder();
						Util.setSessionIdFromSharedPref(context, sessionIdStr);
						final ClientRequest message = new ClientRequest(Util.getVersionCode(context), sessionIdStr.toString());
						message.setCommand(Command.GET_MY_PLAYERS_LIST);
						
						// This refresh is executed directly, not through
						// NetworkConnection.executeTask like the other tasks here.
						new UpdateDatabaseInfosTask(message, context).execute();
					}
					else {
						Toast.makeText(context, context.getString(R.string.operation_unsuccesful) + serverResponse.getMessage().name(), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Picks the label substituted into the remove-shoe text. SHOE_SPEEDY gives the Speed label,
	 * SHOE_SHOOTER the Shooting label, and every other item, including INJECTION1, gets the
	 * shooter-shoe label.
	 */
	private String getShoeType(Inventory inventory) {
		
		String shoetype = null;
		
		switch (inventory.getName()) {
		case SHOE_SPEEDY:
			shoetype = context.getString(R.string.Speed);
			break;
		case SHOE_SHOOTER:
			shoetype = context.getString(R.string.Shooting);
			break;

		default:
			shoetype = context.getString(R.string.shooter_shoe);
			break;
		}
		
		return shoetype;
	}

	/**
	 * Fills a title-less, cancelable info dialog for the given item and shows it only after the
	 * switch, so every text and listener is set before it appears. Items whose case sets neither
	 * visibility nor a listener keep the layout's default button.
	 */
	protected void openInfoDialog(StoreItemName storeItemName) {
		
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.inventory_info_dialog);
		dialog.setCancelable(true);
		dialog.closeOptionsMenu();
		dialog.setCanceledOnTouchOutside(true);

		TextView infoTextView = (TextView) dialog.findViewById(R.id.txt_inventory_info_title);
		TextView infoTextViewAll = (TextView) dialog.findViewById(R.id.txt_inventory_info);
		Button listPlayersButton = (Button) dialog.findViewById(R.id.btn_player_list_inventory);

		switch (storeItemName) {
		case COACH:
			infoTextView.setText(context.getString(R.string.coach));
			infoTextViewAll.setText(context.getString(R.string.info_store_1));
			// INVISIBLE hides the players button but keeps its space in the layout.
			listPlayersButton.setVisibility(View.INVISIBLE);
			break;

		case DOCTOR:
			String infoDoctorAll = context.getString(R.string.info_doctor_1);
			// The doctor text has a ":number" placeholder, which is filled with the fixed value
			// "15".
			infoDoctorAll = infoDoctorAll.replace(":number", "15");
			infoTextView.setText(context.getString(R.string.doctor));
			infoTextViewAll.setText(infoDoctorAll);
			listPlayersButton.setVisibility(View.INVISIBLE);
			break;

		case INJECTION20:
			infoTextView.setText(context.getString(R.string.injection));
			infoTextViewAll.setText(context.getString(R.string.info_injection_2));
			listPlayersButton.setText(context.getString(R.string.Players));
			listPlayersButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					
					// The player list is opened with the localized item label as the "itemName"
					// extra, so the receiving screen gets the display text, not the enum name.
					Intent i = new Intent(context, InventoryPlayerListActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("itemName", context.getString(R.string.injection));
					context.startActivity(i);
					dialog.dismiss();
				}
			});
			break;

		case SHOE_SHOOTER:
			String infoShooterAll = context.getString(R.string.info_shoe_1);
			infoShooterAll = infoShooterAll.replace(":x", context.getString(R.string.Shooting));
			// The ":x" placeholder in the shoe text gets the stat name. The result is then
			// prefixed with a fixed bonus line, so a shooter shoe reads "<benefits> +15 <Shooting>
			// +10 <Speed> +10<Strength>. " followed by that text.
			infoShooterAll = context.getString(R.string.benefits) + " +15 " + context.getString(R.string.Shooting) + " +10 "
					+ context.getString(R.string.Speed) + " +10" + context.getString(R.string.Strength) + ". "
					+ infoShooterAll;
			infoTextView.setText(context.getString(R.string.shooter_shoe));
			infoTextViewAll.setText(infoShooterAll);
			listPlayersButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					Intent i = new Intent(context, InventoryPlayerListActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("itemName", context.getString(R.string.shooter_shoe));
					context.startActivity(i);
					dialog.dismiss();
				}
			});
			break;

		case SHOE_SPEEDY:
			String infoSpeedAll = context.getString(R.string.info_shoe_1);
			infoSpeedAll = infoSpeedAll.replace(":x", context.getString(R.string.Speed));
			// The speed shoe uses the same construction with bonuses of +25 Speed, +10 Shooting
			// and +7 Strength.
			infoSpeedAll = context.getString(R.string.benefits) + " +25 " + context.getString(R.string.Speed) + " +10 "
					+ context.getString(R.string.Shooting) + " +7 " + context.getString(R.string.Strength) + ". "
					+ infoSpeedAll;
			infoTextView.setText(context.getString(R.string.speed_shoe));
			infoTextViewAll.setText(infoSpeedAll);
			listPlayersButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					Intent i = new Intent(context, InventoryPlayerListActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("itemName", context.getString(R.string.speed_shoe));
					context.startActivity(i);
					dialog.dismiss();
				}
			});
			break;

		case INJECTION60:
			infoTextView.setText(context.getString(R.string.injection));
			infoTextViewAll.setText(context.getString(R.string.info_injection_2));
			listPlayersButton.setVisibility(View.INVISIBLE);
			break;

		case INJECTION1:
			infoTextView.setText(context.getString(R.string.injection));
			infoTextViewAll.setText(context.getString(R.string.info_injection_2));
			listPlayersButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					Intent i = new Intent(context, InventoryPlayerListActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("itemName", context.getString(R.string.injection));
					context.startActivity(i);
					dialog.dismiss();
				}
			});
			break;
		case DOPING:
			// The description and the confirmation question are joined with one space, and the
			// button is relabelled as "use item". Tapping it sends USE_DOPING at once, with no
			// further prompt.
			String infoDopingStr = context.getString(R.string.info_doping);
			String infoDopingStr2 =	context.getString(R.string.sure_use_item);
			String add = " ";
			infoDopingStr = infoDopingStr + add + infoDopingStr2;
			infoTextView.setText(context.getString(R.string.Doping));
			infoTextViewAll.setText(infoDopingStr);
			listPlayersButton.setText(context.getString(R.string.use_item));
			listPlayersButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					NetworkConnection.executeTask(new UseDopingItem(), context);
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}

		dialog.show();
	}

	// Restores every stored player to full energy by rewriting the players table
	public void increasePlayersEnergy(){
	
		// The rows are read into memory before the table is cleared. Reversing that order would
		// lose every player.
		DataBaseManager dataBaseManager = new DataBaseManager(context);
		List<SoccerPlayerData> soccerPlayerDataList = dataBaseManager.getSoccerPlayerDatasFromDatabase();
		
		for (SoccerPlayerData soccerPlayerData : soccerPlayerDataList) {
			soccerPlayerData.setEnergy(100.0);
		}
		// Deletes every row of "soccer_players" and writes the whole list back with energy set to
		// 100.0. If the stored list is empty, the table simply stays empty.
		SQLiteDatabase dataBase = dataBaseManager.getWritableDatabase();
		dataBase.delete("soccer_players", null, null);
		dataBase.close();
		dataBaseManager.saveSoccerPlayerDatas(soccerPlayerDataList);
	}
	
	/**
	 * Sends USE_DOPING with no parameters. On success it spends one doping item locally, refills
	 * player energy, and restarts the tabbed inventory on tab "1".
	 */
	private class UseDopingItem extends AsyncTask<String, Void, String> {

		private CustomProgressDialog pd;

		private ClientRequest message;

		public UseDopingItem() {
			StringBuilder sessionIdStr = new StringBuilder();
			Util.setSessionIdFromSharedPref(context, sessionIdStr);
			this.message = new ClientRequest(Util.getVersionCode(context), sessionIdStr.toString());
		}

		@Override
		protected void onPreExecute() {
			message.setCommand(Command.USE_DOPING);
			pd = new CustomProgressDialog(context, Variables.getHintFromList(context));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				// Same exchange as DisableShoe. Failures are printed, and a null result leads to a
				// retry in onPostExecute.
				response = SocketConnector.connect(message.toJson(), "gameserver1.example", 5360);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			if (!Util.checkIsServerUnAvailableMessage(result, context, this, message.getCommand())) {
				if (Util.isEmptyStr(result)) {
					NetworkConnection.executeTask(new UseDopingItem(), context);
				} else {
					ServerResponse serverResponse = ServerResponse.fromJson(result);
					NetworkConnection.connectionErrorCount = 0;
					if (serverResponse.isSuccess()) {
						Toast.makeText(context, context.getResources().getString(R.string.operation_succesful), Toast.LENGTH_LONG).show();
						final DataBaseManager dm = new DataBaseManager(context);
						// The doping row is deleted and reinserted with one less when more than
						// one remains. For example, a count of 3 becomes a row with 2, while a
						// count of 1 leaves no row at all.
						final Inventory usedInventory = dm.getDopingsFromDatabase();
						dm.deleteUsedInventoryFromDatabase(usedInventory);
						int invCount = usedInventory.getCount();
						if(invCount > 1){
							usedInventory.setCount(invCount-1);
							dm.insertInventoryToDatabase(usedInventory);
						}
						// Energy is refilled only after the inventory change. The energy check
						// runs only after that, so it sees the refilled players.
						increasePlayersEnergy();
						DecisionMaker.checkEnergyTaskCompleted();
						
						((Activity) context).finish();
						Intent intent = new Intent(context, InventoryWithTabsActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("tab_number", Integer.toString(1));
						context.startActivity(intent);
					}
					else {
						// Every unsuccessful reply gets the same generic alert, with no
						// per-message handling like DisableShoe's player-not-found branch.
						Util.alert(context,
								context.getString(R.string.operation_unsuccesful));
					}
				}
				}
			}
	}

	/**
	 * Holds a row's image, label and detail button. getView stores it in the row's tag so recycled
	 * rows skip the lookups.
	 */
	class ViewHolder {
		public ImageView itemImage;
		public TextView itemName;
		public ImageButton itemDetail;

	}

}
