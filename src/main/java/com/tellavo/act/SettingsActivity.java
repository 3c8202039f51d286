/*
 * Settings menu with buttons for registration, match speed and profile settings, plus a label
 * showing the version name and code. The register button is hidden unless
 * NewMainActivity.playWithoutRegister is true. All three buttons share the onClick override, which
 * logs an analytics event and starts the matching activity; other view ids are passed on to
 * MenuActivity's onClick.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellavo.match.Util;
import com.google.analytics.tracking.android.EasyTracker;

public class SettingsActivity extends MenuActivity {
	private Button btnRegisterUnregistered;
	private Button btnMatchSpeed;
	private Button btnChangeProfileSettings;
	private TextView txtVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		Util.initAds(this, R.id.ll_adMob_settingsActivity);
		Util.setBackgroundImageToActivity(this, R.id.linear_settingsActivity);
		
		btnMatchSpeed = (Button) findViewById(R.id.btn_set_match_speed);
		btnRegisterUnregistered = (Button) findViewById(R.id.btn_register_unregistered_user);
		btnChangeProfileSettings  = (Button) findViewById(R.id.btn_change_profile_settings);		
		txtVersion = (TextView) findViewById(R.id.txt_version);

		String version = Util.getVersionName(this);
		int versionCode = Util.getVersionCode(this);
		if(version!= null){
			// With version name 1.2 and code 12, the label reads "Version: 1.2 (12)"; when the
			// name is null, the label keeps its layout text.
			txtVersion.setText(new StringBuilder().append("Version: ").append(version).append(" (").append(Integer.toString(versionCode)).append(")").toString());
		}
		
		if(NewMainActivity.playWithoutRegister == false){
			btnRegisterUnregistered.setVisibility(View.GONE);		
		}
		
		// The activity itself is passed as the listener, and the onClick override below dispatches
		// on the view id.
		btnRegisterUnregistered.setOnClickListener(this);
		btnMatchSpeed.setOnClickListener(this);
		btnChangeProfileSettings.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		// Ids not handled here reach the MenuActivity implementation through the default branch.
		switch (v.getId()) {
		
		case R.id.btn_register_unregistered_user:
			trackEvent("SettingsActivity", "button_press", "register_unregistered_user_button_pressed", 1);
			Intent activateProfileIntent = new Intent(SettingsActivity.this, ActivateAccountActivity.class);				
			startActivity(activateProfileIntent);	
			break;

		case R.id.btn_set_match_speed:
			trackEvent("SettingsActivity", "button_press", "register_unregistered_user_button_pressed", 1);					
			Intent matchSpeedIntent = new Intent(SettingsActivity.this, MatchSpeedActivity.class);
			startActivity(matchSpeedIntent);			
			break;
			
		case R.id.btn_change_profile_settings:
			trackEvent("SettingsActivity", "button_press", "change_team_name_button_pressed", 1);	
			Intent changeProfileSettingsIntent = new Intent(SettingsActivity.this, ChangeTeamNameActivity.class);
			startActivity(changeProfileSettingsIntent);
		default:
			super.onClick(v);
		}
	}
	
	/**
	 * Static helper that sends one Google Analytics event through the EasyTracker tracker; each
	 * call site here passes 1 as the value.
	 */
	public static void trackEvent(String category, String action, String label, long value){
	    EasyTracker tracker = EasyTracker.getTracker();
	    tracker.trackEvent(category, action, label, value);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
