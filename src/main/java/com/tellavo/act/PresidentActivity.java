/*
 * Shows the president hub screen: on creation it sets the background, ads and a rotating hint
 * text, hides the sponsor notification icon once a sponsor exists, and makes this activity the
 * click listener of four buttons. Each button press logs an analytics event, starts the target
 * screen and finishes this one. The general-info button first loads the profile from the local
 * database and hands it over as JSON. Other view ids go to the superclass, and EasyTracker follows
 * the activity's start and stop.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.Util;
import com.tellavo.socket.commandresults.ProfileData;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;

public class PresidentActivity extends MenuActivity implements
View.OnClickListener {

	private Button players;
	private Button generalInfo;
	private Button sponsor;
	private Button tactics;
	/**
	 * Static, so it is shared by all instances and the hint advances each time the screen is
	 * created while the process lives; getInfoStrings keeps it between 0 and 3.
	 */
	private static int counter = 0;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_president);
		Util.setBackgroundImageToActivity(this, R.id.linear_presidentActivity);
		Util.initAds(this, R.id.ll_adMob_presidentActivity);

		String info = getInfoStrings();
		Util.initHint(this,R.id.fl_hint,info);
		
		checkNotifIcons();
		if (Variables.isFirstPresident == true) {
			Variables.isFirstPresident = false;
			
		}
		TextView txtHint = (TextView) findViewById(R.id.txt_hint_president);
		txtHint.setText(info);

		players = (Button) findViewById(R.id.btn_players_list_president);
		players.setOnClickListener(this);

		generalInfo = (Button) findViewById(R.id.btn_general_info);
		generalInfo.setOnClickListener(this);

		sponsor = (Button) findViewById(R.id.btn_sponsor);
		sponsor.setOnClickListener(this);

		tactics = (Button) findViewById(R.id.btn_tactics_president);
		tactics.setOnClickListener(this);

	}

	private void checkNotifIcons() {
		if(NewMainActivity.hasSponsor == true){
			ImageView img = (ImageView) findViewById(R.id.img_notif_sponsor_icon);
			img.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Advances the shared counter and picks the hint for the new value, so successive calls give
	 * hints 1, 2, 3, 1 and so on. On the third call counter becomes 3, is reset to 0 and hint 3 is
	 * returned, so the next call sees counter 1 again.
	 */
	private String getInfoStrings() {
		String str = null;
		counter++;
		if (counter == 1) {
			str = getString(R.string.info_president_1);
		} else if (counter == 2) {
			str = getString(R.string.info_president_2);
		} else if (counter == 3) {
			counter = 0;
			str = getString(R.string.info_president_3);
		} else {
			str = getString(R.string.info_president_1);
		}
		return str;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_general_info:
			Intent activityIntent = null;
			trackEvent("PresidentActivity", "button_press",
					"general_info_button_pressed", 1);
			// The profile is read from the local database and serialized with Gson under the "obj"
			// extra, which ProfileActivity turns back into an object with ProfileData.fromJson.
			DataBaseManager dbMan = new DataBaseManager(this);
			ProfileData profileData = dbMan.getProfileDataFromDatabase();
			activityIntent = new Intent(this, ProfileActivity.class);
			activityIntent.putExtra("obj", new Gson().toJson(profileData));
			startActivity(activityIntent);
			// Each branch finishes this activity after starting its target, so it leaves the back
			// stack; ProfileActivity starts it again on back or up.
			finish();
			break;
		case R.id.btn_sponsor:
			trackEvent("PresidentActivity", "button_press",
					"sponsor_button_pressed", 1);
			startActivity(new Intent(this, SponsorActivity.class));
			finish();
			break;
		case R.id.btn_players_list_president:
			trackEvent("PresidentActivity", "button_press",
					"players_button_pressed", 1);
			startActivity(new Intent(this, PlayerListActivity.class));
			finish();
			break;
		case R.id.btn_tactics_president:
			trackEvent("PresidentActivity", "button_press",
					"tactics_button_pressed", 1);
			startActivity(new Intent(this, ViewMyTeamActivity.class));
			finish();
			break;
		default:
			// Any view id not handled here is passed to MenuActivity's onClick.
			super.onClick(v);
			break;
		}
	}

	public static void trackEvent(String category, String action,
			String label, long value) {
		Tracker easyTracker = EasyTracker.getTracker();

		easyTracker.trackEvent(category, // Category
				action, // Action
				label, // Label
				value); // Value
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so EasyTracker records this screen's visible period.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
