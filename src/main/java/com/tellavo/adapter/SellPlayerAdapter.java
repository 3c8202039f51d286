/*
 * Shows the team's players as list rows and lets the user put a player on the transfer list at a
 * chosen price or take them off it. getView fills each row and attaches a click handler. A tap
 * opens a price dialog or a removal dialog, or shows an alert when the squad minimum would be
 * broken. Confirming starts a SellPlayerTask through NetworkConnection.executeTask. On success the
 * task sets the player's transfer-list flag in memory and in the local database, then refreshes
 * the list. The dialog field is shared between the row dialogs and the task, which dismisses it
 * when the server answers.
 */
package com.tellavo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.act.CustomProgressDialog;
import com.tellavo.act.NewMainActivity;
import com.tellavo.act.R;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.database.UpdateDatabaseInfosTask;
import com.tellavo.match.PutPlayerOnSaleCommand;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.SoccerTeamData;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;

public class SellPlayerAdapter extends BaseAdapter {

	/**
	 * The adapter holds the team itself, and every count and lookup reads its player list again,
	 * so changes to the players show after notifyDataSetChanged.
	 */
	private SoccerTeamData team;
	private Context context;
	/**
	 * Holds the most recently built dialog, whether sell or removal; SellPlayerTask dismisses
	 * whatever this points to when its response arrives.
	 */
	private Dialog dialog;
	
	public SellPlayerAdapter(SoccerTeamData team, Context context){
		this.team = team;
		this.context = context;		
	}
	
	@Override
	public int getCount() {
		// Rows map one-to-one onto the team's players, so a position is also an index into that
		// list.
		return team.getPlayers().size();
	}

	@Override
	public Object getItem(int position) {
		return team.getPlayers().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Row views are recycled: a new row is inflated only when none is offered, and its child
		// views are cached in a ViewHolder kept as the view's tag.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.sell_list_row, null);
			
			holder = new ViewHolder();
			holder.position = (TextView) convertView.findViewById(R.id.txt_player_list_position);
			holder.number = (TextView) convertView.findViewById(R.id.txt_player_numberr);
			holder.playerName = (TextView) convertView.findViewById(R.id.txt_player_namee);
			holder.price = (TextView) convertView.findViewById(R.id.txt_list_price);
			holder.skill = (TextView) convertView.findViewById(R.id.txt_player_list_skill);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_sell_list_icon);
			
			convertView.setTag(holder);		
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final SoccerPlayerData player = (SoccerPlayerData) getItem(position);
		
		holder.position.setText(Util.getPositionStringInResource(player.getPosition()));
		holder.number.setText(Integer.toString(player.getNumber()));
		holder.playerName.setText(player.getName());
		holder.price.setText(Util.decimalFormat(Double.valueOf(player.getPrice()))+"$");
		holder.skill.setText(Double.toString(player.getSkill()));
		// The icon is picked from the player's transfer-list flag, so it must be set on every
		// bind; otherwise a recycled row would keep the previous player's icon.
		if(!player.isInTransferList()){
			setTransferListIcon(holder);
		}else{
			setNotTransferListIcon(holder);
		}

		// The click listener is replaced on every bind because a recycled row now stands for a
		// different position than the one it was created for.
		showDialog(convertView, position);
			
		return convertView;
	}
	
	/**
	 * Counts the players whose transfer-list flag is set; an empty team gives 0.
	 */
	private int getNumberOfPlayersInTransferList(){
		int playersInList = 0;
		for(SoccerPlayerData player : team.getPlayers()){
			if(player.isInTransferList()){
				playersInList++;
			}
		}
		return playersInList;
	}

	@SuppressLint("NewApi")
	private void setTransferListIcon(ViewHolder holder){
		// setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable; the lint suppression covers the newer call.
		if (android.os.Build.VERSION.SDK_INT < 16)
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tick_icon1));
		else
			holder.icon.setBackground(context.getResources().getDrawable(R.drawable.tick_icon1));
	}

	@SuppressLint("NewApi")
	private void setNotTransferListIcon(ViewHolder holder){
		if (android.os.Build.VERSION.SDK_INT < 16)
			holder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.satilik_oyuncu_ikonu));
		else
			holder.icon.setBackground(context.getResources().getDrawable(R.drawable.satilik_oyuncu_ikonu));
	}

	private void showDialog(View convertView, final int position){
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				
				// These values are read at tap time rather than bind time, so they reflect any
				// listings confirmed since the row was drawn.
				final int countOfTransferList = getNumberOfPlayersInTransferList();
				final SoccerPlayerData soccerPlayerData = (SoccerPlayerData) getItem(position);
				// How many players may be listed while leaving the squad minimum untouched; for
				// example, 22 players with a minimum of 18 gives 4.
				final int allowedAmount = team.getPlayers().size()-Variables.MIN_PLAYER_COUNT_IN_THE_SQUAD;
				
				// Continuing that example, with 3 players listed the dialogs below are offered,
				// and with 4 listed only removal is still allowed.
				if(countOfTransferList < allowedAmount){
					((Activity)context).runOnUiThread(new Runnable() {
	                    public void run() {
		                    
							dialog = new Dialog(context);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));	  	
							dialog.setContentView(R.layout.player_sell_dialog);
							
							// The price can move by diffPrice either way. The bounds are rounded
							// inward so both are whole amounts inside that range: a price of 1000
							// with a diff of 300 gives 700 and 1300.
							double diffPrice = Util.getPriceDiffer(soccerPlayerData.getPrice(), 30.0D);
							final int minSaleValue = (int)(Math.ceil(soccerPlayerData.getPrice() - diffPrice));
							final int maxSaleValue = (int)Math.floor(soccerPlayerData.getPrice() + diffPrice);
							final TextView seekValue = (TextView)dialog.findViewById(R.id.seekbar_value);
							final SeekBar seekBar = (SeekBar)dialog.findViewById(R.id.seekBar_price);
							// The seek bar runs from 0 to max minus min and starts in the middle,
							// so in that example it runs 0 to 600 and starts at 300, which stands
							// for 1000.
							seekBar.setMax(maxSaleValue - minSaleValue);
							seekBar.setProgress((maxSaleValue - minSaleValue) / 2);
							seekValue.setText(v.getResources().getString(R.string.sale_price)+soccerPlayerData.getPrice());
							
							TextView playerName = (TextView) dialog.findViewById(R.id.sell_player_name);
							playerName.setText(soccerPlayerData.getName());
							
							Button yesButton = (Button)dialog.findViewById(R.id.sell_yes);
							Button noButton = (Button)dialog.findViewById(R.id.sell_no);
							
							seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
								
								@Override
								public void onStopTrackingTouch(SeekBar seekBar) {}
								
								@Override
								public void onStartTrackingTouch(SeekBar seekBar) {}

								@Override
								public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
									
									// Progress is an offset from the lowest allowed price, so
									// progress 0 means minSaleValue and full progress means
									// maxSaleValue.
									int calculateSaleValue = minSaleValue + progress;
									seekValue.setText(v.getResources().getString(R.string.sale_price)+Integer.toString(calculateSaleValue));
								   
								}
							});
							
							yesButton.setOnClickListener(new View.OnClickListener(){
								
								public void onClick(View v){
									
									// the shown text is "<label>:<price>", the price follows the colon
									String calculateSaleValue = seekValue.getText().toString();
									// The price sent is read back from the label, so it is
									// whatever text was last written into seekValue.
									String[] saleValue = calculateSaleValue.split(":");
									NetworkConnection.executeTask(new SellPlayerTask(soccerPlayerData.getId(), Integer.parseInt(saleValue[1]), Command.PUT_PLAYER_ON_SALE, soccerPlayerData), context);
									dialog.dismiss();
								}
							});
				
							noButton.setOnClickListener(new View.OnClickListener(){
								public void onClick(View v){
									dialog.dismiss();	
								}
							});
							
							// The sell dialog is built for every tap within the limit but shown
							// only for unlisted players; a listed player gets the removal dialog
							// instead.
							if(!soccerPlayerData.isInTransferList()){
								dialog.show();
							}else if(soccerPlayerData.isInTransferList()){
								removeDialogBox(soccerPlayerData.getId(),soccerPlayerData);
							}
	                    }
	    			});
				}else {
					
					// Once the limit is reached, listed players can still be removed, since that
					// lowers the count; unlisted players only get the minimum-squad alert.
					if(soccerPlayerData.isInTransferList()){
						removeDialogBox(soccerPlayerData.getId(),soccerPlayerData);
					}else{
						String atLeast = context.getString(R.string.number_of_player);
						// The ":number" placeholder is filled with the same 15 used for
						// allowedAmount.
						String stringNumberOfPlayer = atLeast.replace(":number", Integer.toString(Variables.MIN_PLAYER_COUNT_IN_THE_SQUAD));
						Util.alert(context, stringNumberOfPlayer);
					}
					
				}
			}
		});
	}

	/**
	 * Overwrites the shared dialog field, so a later task response dismisses this dialog.
	 */
	private void removeDialogBox(final String soccerId,final SoccerPlayerData soccerPlayerData){
		dialog= new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.training_dialog);
		
		final TextView sureText = (TextView) dialog.findViewById(R.id.txt_are_your_sure);
		TextView titleText = (TextView) dialog.findViewById(R.id.txt_training_title);
		titleText.setText(context.getString(R.string.Transfer));
		sureText.setText(context.getString(R.string.remove_transfer_list));
		
		final Button yesButton = (Button) dialog.findViewById(R.id.btn_dialog_yes);		
		Button noButton = (Button) dialog.findViewById(R.id.btn_dialog_no);
		
		yesButton.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				// Removal reuses the sale task with a price of 0 and a different command; the
				// server tells the two apart by the command.
				NetworkConnection.executeTask(new SellPlayerTask(soccerId, 0, Command.REMOVE_PLAYER_FROM_SALE, soccerPlayerData), context);
				dialog.dismiss();				
			}
		});
		
		noButton.setOnClickListener(new View.OnClickListener(){			
			public void onClick(View v){					
				dialog.dismiss();				
			}			
		});
		
		dialog.show();
	}
	
	/**
	 * Sends one put-on-sale or remove-from-sale request. It is built on the UI thread, sent on a
	 * background thread, and its result is applied back on the UI thread.
	 */
	private class SellPlayerTask extends AsyncTask<String, Void, String> {

		private String soccerId;
		private int cost;
		private ClientRequest message;
		private PutPlayerOnSaleCommand saleCommand;
		private Command command;
		private CustomProgressDialog progressDialog;
		private SoccerPlayerData soccerPlayerData;

		public SellPlayerTask(String soccerId, int cost, Command command, SoccerPlayerData soccerPlayerData){
			this.soccerId = soccerId;
			this.cost = cost;
			this.command = command;
			this.soccerPlayerData = soccerPlayerData;
		}
		
		@Override
		protected void onPreExecute() {
			
			// Without a signed-in player id, no request is built: the main screen is restarted, a
			// retry message is shown and the task is cancelled.
			if (NewMainActivity.fmPLayerId == null) {
				
				Intent mainIntent = new Intent(context, NewMainActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mainIntent);
				Toast.makeText(context, context.getString(R.string.operation_unsuccesful) + " " + context.getString(R.string.retry), Toast.LENGTH_LONG).show();
				cancel(true);
				
			} else {
			
				StringBuilder sessionId = new StringBuilder();
				Util.setSessionIdFromSharedPref(context, sessionId);
				// The same parameter object carries the player id and price for both commands, and
				// its id is used again when the database is updated.
				saleCommand = new PutPlayerOnSaleCommand(soccerId,cost);			
				message = new ClientRequest(Util.getVersionCode(context), sessionId.toString());
				message.setCommand(command);
				message.setParams(saleCommand.toJson());
				
				progressDialog = new CustomProgressDialog(context,
						Variables.getHintFromList(context));
				progressDialog.show();
				
			}
		
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				response = SocketConnector.connect(message.toJson(), "game-server.example", 5360);
			}catch(Exception e){
				e.printStackTrace();
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {

			// AsyncTask does not call onPostExecute after a cancel, so this runs only when
			// onPreExecute built the message and the progress dialog.
			progressDialog.dismiss();
			// Handling goes on only when this check returns false for the reply.
			if(!Util.checkIsServerUnAvailableMessage(result, context, this, message.getCommand())){
				if(Util.isEmptyStr(result)){
					// An empty reply is retried by queuing a fresh task with the same arguments,
					// since an AsyncTask instance cannot run twice.
					NetworkConnection.executeTask(new SellPlayerTask(soccerId,cost, command, soccerPlayerData), context);
				}else{
					// A non-empty reply resets the shared connection error counter before it is
					// parsed.
					NetworkConnection.connectionErrorCount = 0;
					ServerResponse serverResponse = ServerResponse.fromJson(result);
					if(serverResponse.isSuccess()){		
						dialog.dismiss();						
						Util.alert(context, context.getString(R.string.operation_succesful));
						DataBaseManager database = new DataBaseManager(context);
						// Any command other than put-on-sale is treated as a removal, so the flag
						// is cleared both on the player object and in the database row.
						if (command == Command.PUT_PLAYER_ON_SALE){
							soccerPlayerData.setInTransferList(true);							
							database.updateSoccerPlayerIsInTransferListProperty(saleCommand.getSoccerId(), true);							
						} else {
							soccerPlayerData.setInTransferList(false);
							database.updateSoccerPlayerIsInTransferListProperty(saleCommand.getSoccerId(), false);
						}
						// Rebinding the rows redraws the icon for the new flag and makes later
						// taps see the new transfer-list count.
						notifyDataSetChanged();	
						
					} else {
						
						// When the server does not find the player, the local player list is
						// refreshed from the server, the main screen is started and the current
						// activity is finished.
						if( serverResponse.getMessage() == ResponseMessage.FMPLAYER_NOT_FOUND ){
							Toast.makeText(context, context.getResources().getString(R.string.operation_unsuccesful), Toast.LENGTH_LONG).show();
							StringBuilder sessionId = new StringBuilder();
							Util.setSessionIdFromSharedPref(context, sessionId);
							ClientRequest message = new ClientRequest( Util.getVersionCode(context), sessionId.toString());
							message.setCommand(Command.GET_MY_PLAYERS_LIST);
							UpdateDatabaseInfosTask updateDatabaseInfosTask = new UpdateDatabaseInfosTask(message, context);
							updateDatabaseInfosTask.execute();
							Intent mainIntent = new Intent(context , NewMainActivity.class);
							mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(mainIntent);
							((Activity) context).finish();
						}
						// The failure message and dismissal run for every unsuccessful response,
						// including the case above.
						Toast.makeText(context, context.getResources().getString(R.string.operation_unsuccesful), Toast.LENGTH_LONG).show();
						dialog.dismiss();
					}
				}
			}
		}
		
	}

	/**
	 * Caches one row's child views so that recycled rows skip findViewById; it is stored as the
	 * row's tag.
	 */
	class ViewHolder{
		public TextView position;
		public TextView number;
		public TextView playerName;
		public TextView price;
		public TextView skill;
		public ImageView icon;	
	}

}
