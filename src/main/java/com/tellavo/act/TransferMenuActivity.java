/*
 * Shows the transfer menu: a hint, a notification icon driven by a shared flag, and three buttons.
 * Each button logs an analytics event, opens its transfer screen and finishes this menu. The
 * activity is its own click listener, and clicks on any other view go to MenuActivity's handler.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavo.api.Variables;
import com.tellavo.match.Util;
import com.google.analytics.tracking.android.EasyTracker;

public class TransferMenuActivity extends MenuActivity implements
		View.OnClickListener {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_menu);

		Util.setBackgroundImageToActivity(this, R.id.linear_transferMenuActivity);

	    // The three hint strings are joined with spaces, and the result feeds both the hint view
	    // set up by Util.initHint and the plain hint TextView.
	    String hintTransfer = getString(R.string.info_transfer_1) + " " + getString(R.string.info_transfer_2) + " " +getString(R.string.info_transfer_3);		
		Util.initAds(this, R.id.ll_adMob_transferMenuActivity);
		Util.initHint(this,R.id.fl_hint_transfer,hintTransfer);
		
		TextView txtHint = (TextView)findViewById(R.id.txt_hint_transfer);
		txtHint.setText(hintTransfer);

		// TransferOffersActivity clears this flag when it is created, so after offers are opened
		// the icon stays hidden unless the flag is set again.
		if(Variables.notifyFlags.isHasTransferNotif() == true){
			
			ImageView imgNotifBuilding = (ImageView)findViewById(R.id.img_notif_view_transfer_icon);
			imgNotifBuilding.setVisibility(View.VISIBLE);
			
		}
		
		if(Variables.isFirstTransferMenu){
		
			
			 
			Variables.isFirstTransferMenu = false;

		}
		
			
		((Button) findViewById(R.id.btn_buy_player)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_sell_player)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_see_offers)).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		// Buttons are told apart by view id; each handled id finishes this menu after starting the
		// next screen.
		switch (view.getId()) {
			
		case R.id.btn_buy_player:			
			
			trackEvent("TransferMenuActivity", "button_press", "buy_player_button_pressed", 1);
			
			startActivity(new Intent(this, BuyPlayerActivity.class));
			finish();
			break;

		case R.id.btn_sell_player:
			
			trackEvent("TransferMenuActivity", "button_press", "sell_player_button_pressed", 1);
				
			startActivity(new Intent(this, SellPlayerActivity.class));
			finish();
			break;

		case R.id.btn_see_offers:
			
			trackEvent("TransferMenuActivity", "button_press", "see_offers_button_pressed", 1);
			
			startActivity(new Intent(this, TransferOffersActivity.class));
			finish();
			break;

		default:
			// Ids not handled here are passed on to MenuActivity's click handling.
			super.onClick(view);
			break;
		}
	}
	public static void trackEvent(String category, String action, String label, long value) {

		 EasyTracker easyTracker = EasyTracker.getTracker();
		   easyTracker.trackEvent(category, action, label, value);

	}
	@Override
	protected void onStart() {
		super.onStart();

		// Paired with activityStop in onStop so EasyTracker records when this screen is visible.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance().activityStop(this);
	}
}
