/*
 * Shows two shoe buttons on a store screen. Tapping one opens a confirmation dialog that describes
 * the item's stat benefits, and confirming starts StoreBuyTask, which sends a BUY_STORE_ITEM
 * request over a socket. On success the task writes the bought quantity into the local inventory
 * database and then starts GetCoinInfo. That task asks the server for the coin balance, saves it
 * in shared preferences and shows it in the menu's coin text. Both tasks build their request from
 * the stored session id and version code in onPreExecute, do the network call in doInBackground,
 * and submit a new instance when the reply is empty.
 */
package com.tellavo.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tellavo.act.Application;
import com.tellavo.act.CustomProgressDialog;
import com.tellavo.act.MenuActivity;
import com.tellavo.act.NewMainActivity;
import com.tellavo.act.R;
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

public class SportiveFragment extends SherlockFragment implements OnClickListener{
	
	private ImageButton speedShoe,shooterShoe;
	/**
	 * Holds only the most recently opened dialog; the yes and no handlers dismiss whatever this
	 * field refers to at the moment they are tapped.
	 */
	private Dialog dialog;
	
	
	@Override
	public SherlockFragmentActivity getSherlockActivity() {
		return super.getSherlockActivity();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached to the container because the fragment manager attaches the
		// returned view itself.
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.sportive_fragment, container, false);
		
		speedShoe=(ImageButton) view.findViewById(R.id.btn_speed_shoe_store_sportive);
		shooterShoe=(ImageButton) view.findViewById(R.id.btn_shooter_shoe_store_sportive);
		
		// The fragment is the listener for both buttons, and onClick tells them apart by view id.
		speedShoe.setOnClickListener(this);
		shooterShoe.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		// Both the localized display name and the enum are passed: the dialog picks its text by
		// comparing the name with string resources, while the enum decides what is bought.
		case R.id.btn_speed_shoe_store_sportive : openDialogBox(getSherlockActivity().getResources().getString(R.string.speed_shoe),StoreItemName.SHOE_SPEEDY);
		break;
		
		case R.id.btn_shooter_shoe_store_sportive : openDialogBox(getSherlockActivity().getResources().getString(R.string.shooter_shoe),StoreItemName.SHOE_SHOOTER);
		break;
		
        }
		
	}
	
	//Dialog box open
		private void openDialogBox(String itemName, final StoreItemName storeItemName){
			// A new dialog is built on every tap and replaces the field's previous value.
			dialog = new Dialog(getSherlockActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// With no title bar and a transparent window, only the layout's own background
			// drawable is visible.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.training_dialog);
			RelativeLayout rl = (RelativeLayout) dialog.findViewById(R.id.rl_training_dialog);
			rl.setBackgroundDrawable(getSherlockActivity().getResources().getDrawable(R.drawable.recuest_2));
			String infoText="",changedText="";
			TextView title = (TextView) dialog.findViewById(R.id.txt_training_title);
			Button yes_dialog = (Button) dialog.findViewById(R.id.btn_dialog_yes);
			Button no_dialog = (Button) dialog.findViewById(R.id.btn_dialog_no);
			TextView confirm = (TextView) dialog.findViewById(R.id.txt_are_your_sure);
		    title.setText(itemName);
			// The text branch is chosen by comparing the shown name with localized strings, so a
			// name that matches none of them leaves infoText empty and the dialog shows only the
			// title.
			if(itemName.equals(getSherlockActivity().getString(R.string.shooter_shoe))){
				// The ":x" placeholder in the shared shoe sentence is replaced by the stat the
				// shoe boosts, here Shooting.
				changedText=getSherlockActivity().getString(R.string.info_shoe_1).replace(":x",getSherlockActivity().getString(R.string.Shooting));
			    String changedTextT=(getSherlockActivity().getString(R.string.go_to_section)).replace(":sectionname",getSherlockActivity().getString(R.string.inventory));
				// The bonus figures are literal text in this string, not values read from
				// StoreItemName, so changing a shoe's stats means editing these literals.
				infoText=getSherlockActivity().getString(R.string.benefits)+" "+"+15"+" "+getSherlockActivity().getString(R.string.Shooting)+" "+
			    "+10"+" "+getSherlockActivity().getString(R.string.Speed)+" "+"+10"+getSherlockActivity().getString(R.string.Strength)+"."+" "+changedText+" "+changedTextT;
			}else if(itemName.equals(getSherlockActivity().getString(R.string.speed_shoe))){
				changedText=getSherlockActivity().getString(R.string.info_shoe_1).replace(":x",getSherlockActivity().getString(R.string.Speed));
			    String changedTextT=(getSherlockActivity().getString(R.string.go_to_section)).replace(":sectionname",getSherlockActivity().getString(R.string.inventory));
				// For the speed shoe the figures are +25 Speed, +10 Shooting and +7 Strength,
				// followed by the same inventory hint sentence.
				infoText=getSherlockActivity().getString(R.string.benefits)+" "+"+25"+" "+getSherlockActivity().getString(R.string.Speed)+" "+
			    "+10"+" "+getSherlockActivity().getString(R.string.Shooting)+" "+"+7"+" "+getSherlockActivity().getString(R.string.Strength)+"."+" "+changedText+" "+changedTextT;
		    }else if (itemName.equals(getSherlockActivity().getString(R.string.doctor))){
		    	// The ":number" placeholder is filled with the literal 15.
		    	infoText=getSherlockActivity().getString(R.string.info_doctor_1).replace(":number","15");
		    }else if (itemName.equals(getSherlockActivity().getString(R.string.injection))){
		    	String changedTextT=(getSherlockActivity().getString(R.string.go_to_section)).replace(":sectionname",getSherlockActivity().getString(R.string.inventory));
				infoText=getSherlockActivity().getString(R.string.info_injection_1)+" "+getSherlockActivity().getString(R.string.info_injection_2)+" "+changedTextT;
				// The injection text gets a 30-pixel top margin, because setMargins takes pixels.
				// LinearLayout params are used, which match a LinearLayout parent.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 30, 0, 0);
				confirm.setLayoutParams(params);
		    }else if (itemName.equals(getSherlockActivity().getString(R.string.Doping))){
		    	String changedTextT=(getSherlockActivity().getString(R.string.go_to_section)).replace(":sectionname",getSherlockActivity().getString(R.string.inventory));
				infoText=getSherlockActivity().getString(R.string.info_doping)+" "+changedTextT;
		    }
		    confirm.setText(infoText);
		    dialog.show();
		    // storeItemName is final so that this anonymous listener can capture it.
		    yes_dialog.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The purchase runs asynchronously, and the dialog closes at once without
					// waiting for the server's answer.
					NetworkConnection.executeTask(new StoreBuyTask(storeItemName), getSherlockActivity());
					dialog.dismiss();
					
				}
			});
		    
		    no_dialog.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		    
		    
		}
		
		/**
		 * Maps an item to the localized label used in alert messages. All three injection sizes
		 * share one label, and any other value falls back to the enum's own item name.
		 */
		public String getItemName(StoreItemName itemName) {
			String name = null;
			switch (itemName) {
			case COACH:
				name = getSherlockActivity().getString(R.string.coach);
				break;
			case DOCTOR:
				name = getSherlockActivity().getString(R.string.doctor);
				break;
			case INJECTION20:
				name = getSherlockActivity().getString(R.string.injection);
				break;
			case SHOE_SHOOTER:
				name = getSherlockActivity().getString(R.string.shooter_shoe);
				break;

			case SHOE_SPEEDY:
				name = getSherlockActivity().getString(R.string.speed_shoe);
				break;
			case INJECTION60:
				name = getSherlockActivity().getString(R.string.injection);
				break;
			case INJECTION1:
				name = getSherlockActivity().getString(R.string.injection);
				break;
			case DOPING:
				name = getSherlockActivity().getString(R.string.Doping);
				break;

			default:
				name = itemName.getItemName();
				break;
			}
			return name;
		}
		
		
		/**
		 * Fetches the coin balance. It is started by StoreBuyTask after a successful purchase, and
		 * by itself when a reply is empty.
		 */
		private class GetCoinInfo extends AsyncTask<String, Void, String> {

			private ClientRequest message;

			public GetCoinInfo() {

			}

			@Override
			protected void onPreExecute() {
				StringBuilder sessionId = new StringBuilder();
				// Util writes the stored session id into the builder, which then becomes the
				// request's session string.
				Util.setSessionIdFromSharedPref(getSherlockActivity(), sessionId);
				message = new ClientRequest(Util.getVersionCode(getSherlockActivity()), sessionId
						.toString());
				message.setCommand(Command.GET_MY_COIN);

			}

			@Override
			protected String doInBackground(String... params) {
				String response = null;
				try {

					// Any exception is printed and swallowed, so response stays null and
					// onPostExecute handles it.
					response = SocketConnector.connect(message.toJson(),
							"game-server.example", 5360);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				// Util is given the reply, this task and the command so it can handle a
				// server-unavailable message. The reply is processed only when that check returns
				// false.
				if (!Util.checkIsServerUnAvailableMessage(result, getSherlockActivity(), this, message
						.getCommand())) {
					if (Util.isEmptyStr(result)) {
						// A new instance is needed because an AsyncTask can be executed only once.
						NetworkConnection.executeTask(new GetCoinInfo(), getSherlockActivity());
					} else {
						// Any non-empty reply resets the shared connection error counter.
						NetworkConnection.connectionErrorCount = 0;
						final ServerResponse serverResponse = ServerResponse.fromJson(result);
						if (serverResponse.isSuccess()) {
							// The response data is expected to be a decimal integer string, for
							// example "350", which becomes coin 350.
							final int coin = Integer.parseInt(serverResponse.getData());
							SharedPreferences sp = Application.getContext().getSharedPreferences(
									"FanaticProfileData", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = sp.edit();
							// The balance is stored as a string under Coin_Info in the
							// FanaticProfileData preferences so other screens can read it.
							edit.putString("Coin_Info", Integer.toString(coin));
							edit.commit();
							// The menu activity may not exist, so the label is updated only when
							// it does.
							if(MenuActivity.currentMenuActivity!=null)
								MenuActivity.currentMenuActivity.txtCoin.setText(Integer.toString(coin));
						} else {
							Toast.makeText(getSherlockActivity(),getSherlockActivity().getString(R.string.operation_unsuccesful), Toast.LENGTH_LONG).show();
							// After a failed balance query the user is sent to NewMainActivity
							// following the toast.
							Intent intent = new Intent(getSherlockActivity() ,NewMainActivity.class);
						    startActivity(intent);
						}
					}
				}
			}
		}
	
	/**
	 * Buys one store item. The item name is fixed at construction, so a retry creates a new task
	 * for the same item.
	 */
	public class StoreBuyTask extends AsyncTask<String, Void, String> {

		private CustomProgressDialog pd;
		private ClientRequest message;
		private StoreItemName storeItemName;

		public StoreBuyTask(StoreItemName storeItemName) {
			super();
			this.storeItemName = storeItemName;
		}

		@Override
		protected void onPreExecute() {

			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(getSherlockActivity(), sessionId);
			message = new ClientRequest(Util.getVersionCode(getSherlockActivity()), sessionId
					.toString());
			message.setCommand(Command.BUY_STORE_ITEM);
			// The server receives the enum's item name string as the request parameter.
			message.setParams(storeItemName.getItemName());
			// A progress dialog with a hint stays on screen until onPostExecute dismisses it.
			pd = new CustomProgressDialog(getSherlockActivity(), Variables.getHintFromList(getSherlockActivity()));
			pd.show();

		}

		@Override
		protected String doInBackground(String... params) {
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
			// The dialog is dismissed before the activity check so it closes even when the
			// fragment has been detached.
			pd.dismiss();
			// Every later step needs the activity, so the task stops here if the fragment is no
			// longer attached.
			if (getSherlockActivity() == null) {
				return;
			}
			if (!Util.checkIsServerUnAvailableMessage(result, getSherlockActivity(), this, message
					.getCommand())) {
				if (Util.isEmptyStr(result)) {
					NetworkConnection.executeTask(new StoreBuyTask(storeItemName), getSherlockActivity());
				} else {
					NetworkConnection.connectionErrorCount = 0;
					final ServerResponse serverResponse = ServerResponse.fromJson(result);
					if (serverResponse.isSuccess()) {
						Util.alert(getSherlockActivity(), getSherlockActivity().getString(R.string.operation_succesful)+"-"+getItemName(storeItemName));
						Inventory inventory=new Inventory();
						// All injection packs are stored under INJECTION1, so their counts go to
						// one inventory entry. For example, INJECTION20 is saved as name
						// INJECTION1 with count 20 from getCountOfItem.
						if(storeItemName==StoreItemName.INJECTION1||storeItemName==StoreItemName.INJECTION20||storeItemName==StoreItemName.INJECTION60){
							inventory.setName(StoreItemName.INJECTION1);
						}else{
							inventory.setName(storeItemName);
						}
						inventory.setCount(getCountOfItem(storeItemName));
						DataBaseManager database = new DataBaseManager(getSherlockActivity());
						database.updateInventoryCountInDatabase(inventory);
						// The coin balance is refreshed only after a successful purchase.
						NetworkConnection.executeTask(new GetCoinInfo(), getSherlockActivity());
					} else {
								// Only NOT_ENOUGH_COIN gets its own message naming the item; every
								// other response shows the generic failure text.
								final ResponseMessage responseMessage = serverResponse.getMessage();
								if (responseMessage == ResponseMessage.FMPLAYER_NOT_FOUND) {
									Util.alert(getSherlockActivity(), getSherlockActivity().getString(R.string.operation_unsuccesful));
								} else if (responseMessage == ResponseMessage.FMPLAYER_ID_IS_EMPTY) {
									Util.alert(getSherlockActivity(), getSherlockActivity().getString(R.string.operation_unsuccesful));
								} else if (responseMessage == ResponseMessage.ERROR) {
									Util.alert(getSherlockActivity(), getSherlockActivity().getString(R.string.operation_unsuccesful));
								} else if (responseMessage == ResponseMessage.NOT_ENOUGH_COIN) {

									Util.alert(getSherlockActivity(), getSherlockActivity().getString(R.string.not_enough_money) + "-"
											+ getItemName(storeItemName));
								} else {
									Util.alert(getSherlockActivity(), getSherlockActivity().getString(R.string.operation_unsuccesful));
								}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the number of units one purchase adds: 20 for INJECTION20, 60 for INJECTION60, and 1
	 * for any other item.
	 */
	public int getCountOfItem(StoreItemName storeItemName){
		int count=1;
		if(storeItemName==StoreItemName.INJECTION20)
			count=20;
		else if(storeItemName==StoreItemName.INJECTION60)
			count=60;
		return count;
	}
	

}
