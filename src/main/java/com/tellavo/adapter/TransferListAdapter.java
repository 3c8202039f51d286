/*
 * Binds a list of players offered for sale to list rows and lets the user either open a seller's
 * player profile or buy a player. Each row shows name, formatted price, skill and position. The
 * detail button and the row click both compare the seller id with NewMainActivity.fmPLayerId, so
 * the user's own listing only opens an info dialog. For anyone else's player, a row tap checks the
 * squad size stored locally, asks for confirmation and runs BuyPlayerTask. The task sends the buy
 * command over a socket; on success it drops the item from the list, stores the new player,
 * subtracts the price from cash and refreshes the rows.
 */
package com.tellavo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tellavo.act.BuyPlayerActivity;
import com.tellavo.act.NewMainActivity;
import com.tellavo.act.R;
import com.tellavo.act.SoccerPlayerProfileActivity;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commands.SoccerPlayerMarketData;
import com.tellavo.socket.commands.SoccerPlayerMarketDataList;

import java.util.List;

public class TransferListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Backing list that BuyPlayerTask edits directly, so its removals show in getCount and getItem
	 * once notifyDataSetChanged runs.
	 */
	private SoccerPlayerMarketDataList forSalePlayerItemList;
	/**
	 * Holds the latest purchase confirmation dialog so the yes and no handlers, which run later,
	 * dismiss that instance; each row tap replaces it.
	 */
	private Dialog dialog;

	public TransferListAdapter(SoccerPlayerMarketDataList forSalePlayerItemList, Context context) {
		this.forSalePlayerItemList = forSalePlayerItemList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return forSalePlayerItemList.getForSalePlayers().size();
	}

	@Override
	public Object getItem(int position) {
		return forSalePlayerItemList.getForSalePlayers().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when no recycled view is given; recycled rows reuse the
		// ViewHolder kept in the tag, so every field below must be set again for the new position.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.transfer_list_row, null);
			holder = new ViewHolder();
			holder.playerName = (TextView) convertView.findViewById(R.id.txt_player_name_transfer);
			holder.price = (TextView) convertView.findViewById(R.id.txt_price_transfer);
			holder.skill = (TextView) convertView.findViewById(R.id.txt_player_skill_transfer);
			holder.position = (TextView) convertView.findViewById(R.id.txt_player_position_transfer);
			holder.detail = (Button) convertView.findViewById(R.id.img_soccer_player_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SoccerPlayerMarketData forSalePlayerItem = (SoccerPlayerMarketData) getItem(position);
		holder.playerName.setText(forSalePlayerItem.getSoccerPlayerName());
		holder.price.setText(Util.decimalFormat(Double.valueOf(forSalePlayerItem.getPrice())) + "$");
		holder.skill.setText(Double.toString(forSalePlayerItem.getSkill()));
		holder.position.setText(Util.getPositionStringInResource(forSalePlayerItem.getPosition()));
		// Reattached on every bind because a recycled row would otherwise keep the listener, and
		// captured item, of its previous position.
		holder.detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user's own listing never opens the profile screen from here; the info dialog
				// is shown instead.
				if (forSalePlayerItem.getFmPlayerId().equals(NewMainActivity.fmPLayerId)) {
					openDialogBox();
				} else {
					Intent intent = new Intent(context, SoccerPlayerProfileActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that need not
					// be an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("PLAYER_ID", forSalePlayerItem.getSoccerPlayerId());
					intent.putExtra("Other_FmPlayerId", forSalePlayerItem.getFmPlayerId());
					// Passed as the string "true", not a boolean, so the receiving side must read
					// it with getString.
					intent.putExtra("isTransferList", "true");
					context.startActivity(intent);
				}
			}
		});

		// Installs the row's purchase click handling for the item at this position on each bind.
		showDialog(convertView, forSalePlayerItem);
		return convertView;
	}

	/**
	 * Builds a dialog with no title bar and a transparent background that closes on back or an
	 * outside touch, and fills its title and message from string resources.
	 */
	private void openDialogBox() {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.profile_dialog);
		dialog.setCancelable(true);
		dialog.closeOptionsMenu();
		dialog.setCanceledOnTouchOutside(true);
		TextView title = (TextView) dialog.findViewById(R.id.txt_title_offer);
		title.setText(context.getResources().getString(R.string.Transfers));
		TextView confirm = (TextView) dialog.findViewById(R.id.txt_offer_result);
		confirm.setText(context.getResources().getString(R.string.player_already_have));
		dialog.show();
	}

	/**
	 * Only installs the row click listener; the confirmation dialog is built later, when the row
	 * is tapped.
	 */
	private void showDialog(View convertView, final SoccerPlayerMarketData forSalePlayerItem) {
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				((Activity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Same own-listing check as the detail button.
						if (forSalePlayerItem.getFmPlayerId().equals(NewMainActivity.fmPLayerId)) {
							openDialogBox();
						} else {
							DataBaseManager dataBase = new DataBaseManager(context);
							List<SoccerPlayerData> fromDatabaseList = dataBase.getSoccerPlayerDatasFromDatabase();
							// The squad limit is checked against the local database before the
							// server is asked; because the test is >=, a stored count equal to the
							// limit already blocks the purchase.
							if (fromDatabaseList.size() >= Variables.MAX_PLAYER_COUNT_IN_THE_SQUAD) {
								String message = context.getString(R.string.max_player_count);
								// The :number placeholder in the message is replaced by the squad
								// limit.
								String msg = Util.tryMultiReplace(message, ":number", Integer.toString(Variables.MAX_PLAYER_COUNT_IN_THE_SQUAD));
								Util.alert(context, msg);
							} else {
								// Stored in the field so the button handlers below dismiss this
								// dialog.
								dialog = new Dialog(context);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
								dialog.setContentView(R.layout.training_dialog);
								TextView player = (TextView) dialog.findViewById(R.id.txt_are_your_sure);
								player.setText(context.getResources().getString(R.string.want_to_buy) + " " + forSalePlayerItem.getSoccerPlayerName());
								TextView training = (TextView) dialog.findViewById(R.id.txt_training_title);
								training.setText(context.getResources().getString(R.string.Transfers));
								Button yesButton = (Button) dialog.findViewById(R.id.btn_dialog_yes);
								Button noButton = (Button) dialog.findViewById(R.id.btn_dialog_no);
								yesButton.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Each tap starts a new task; the dialog closes at once
										// without waiting for the server reply.
										NetworkConnection.executeTask(new BuyPlayerTask(forSalePlayerItem), context);
										dialog.dismiss();
									}
								});
								noButton.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.show();
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Performs one buy request: onPreExecute builds it on the UI thread, doInBackground sends it,
	 * and onPostExecute applies the reply on the UI thread.
	 */
	private class BuyPlayerTask extends AsyncTask<String, Void, String> {

		private ClientRequest message;
		private SoccerPlayerMarketData forSalePlayerItem;

		public BuyPlayerTask(SoccerPlayerMarketData forSalePlayerItem) {
			this.forSalePlayerItem = forSalePlayerItem;
		}

		@Override
		protected void onPreExecute() {
			// The session id is read from shared preferences into the builder before the request
			// is built.
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(context, sessionId);
			message = new ClientRequest(Util.getVersionCode(context), sessionId.toString());
			message.setCommand(Command.BUY_PLAYER_FROM_SALE);
			// The whole market item is sent as the command parameters.
			message.setParams(forSalePlayerItem.toJson());
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null if the socket call throws; the exception is only printed.
			String result = null;
			try {
				result = SocketConnector.connect(message.toJson(), "socket.game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String json) {

			// Util.checkIsServerUnAvailableMessage receives this task and the command; when it
			// returns true, handling stops here.
			if (Util.checkIsServerUnAvailableMessage(json, context, this, message.getCommand()))
				return;

			// An empty response means the request did not get through, so it is sent again
			if (Util.isEmptyStr(json))
				NetworkConnection.executeTask(new BuyPlayerTask(forSalePlayerItem), context);
			else {
				// Any non-empty reply resets the shared connection error counter.
				NetworkConnection.connectionErrorCount = 0;

				ServerResponse response = ServerResponse.fromJson(json);
				if (response.isSuccess()) {
					// List.remove(Object) matches by equals, removing the bought item from the
					// shared list.
					forSalePlayerItemList.getForSalePlayers().remove(forSalePlayerItem);

					SoccerPlayerData plData = SoccerPlayerData.fromJson(response.getData());
					DataBaseManager db = new DataBaseManager(context);
					db.insertNewSoccerPlayerToTeam(plData);
					int currentCash = db.getTeamCashFromDatabase();
					// Cash is recomputed locally, not taken from the reply: 1000 stored and a
					// price of 300 give 700, which is shown in BuyPlayerActivity.cash and saved.
					int totalCash = currentCash - forSalePlayerItem.getPrice();
					BuyPlayerActivity.cash.setText(Integer.toString(totalCash));
					db.updateTeamCash(totalCash);
					Util.alert(context, context.getString(R.string.buy_transfer_list));
				} else {
					ResponseMessage message = response.getMessage();
					if (message == ResponseMessage.NOT_ENOUGH_CASH) {
						Util.alert(context, context.getString(R.string.not_enough_money));
					} else if (message == ResponseMessage.SOCCER_PLAYER_NOT_FOUND || message == ResponseMessage.FMPLAYER_NOT_FOUND) {
						// The player or its seller no longer exists, so the row is removed and
						// reported as already sold.
						forSalePlayerItemList.getForSalePlayers().remove(forSalePlayerItem);
						Util.alert(context, context.getString(R.string.already_sale));
					} else if (message == ResponseMessage.MAX_PLAYER_COUNT_REACHED) {
						String msg = context.getString(R.string.max_player_count);
						String tryMultiReplace = Util.tryMultiReplace(msg, ":number", Integer.toString(Variables.MAX_PLAYER_COUNT_IN_THE_SQUAD));
						Util.alert(context, tryMultiReplace);
					} else {
						Util.alert(context, context.getString(R.string.operation_unsuccesful));
					}
				}
				// Runs after success and after every failure branch, so any removed row disappears
				// from the list.
				notifyDataSetChanged();
			}
		}

	}

	/**
	 * Caches the row's view lookups; it is kept as the row view's tag.
	 */
	class ViewHolder {
		public TextView playerName;
		public TextView price;
		public TextView skill;
		public TextView position;
		public Button detail;
	}

}
