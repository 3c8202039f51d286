/*
 * Shows a message passed in by the starting intent. When the update extra equals "update", it also
 * reveals a button that opens the app's store page. Both extras must be present, since the update
 * value is compared without a null check. Back is disabled, so the button is the only thing that
 * finishes this screen.
 */
package com.tellavo.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellavo.api.Variables;
import com.google.analytics.tracking.android.EasyTracker;

public class ServerMessageActivity extends Activity {
	private TextView txtServerMessage;
	private Button updateApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_message);

		setBackgroundImage(R.id.linear_serverMessageActivity);		

		Bundle extras = getIntent().getExtras();
		String serverMsg = extras.getString("server_message");
		String isUpdate = extras.getString("update");

		updateApp = (Button) findViewById(R.id.btn_send_play_store);

		// Any other value leaves the button with the visibility set in the layout.
		if (isUpdate.equals("update")) {
			updateApp.setVisibility(View.VISIBLE);
		}

		txtServerMessage = (TextView) findViewById(R.id.txt_server_message);
		txtServerMessage.setText(serverMsg);

		updateApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The market: scheme opens the app's listing in a store app, and this screen
				// finishes right after launching it.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tellavo.act"));
				startActivity(intent);
				finish();						
			}
		});

	}
	
	/**
	 * The view with this id must be a RelativeLayout, or the cast throws.
	 */
	private void setBackgroundImage(int elementResourceId){
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(elementResourceId );		
		relativeLayout.setBackgroundDrawable(Variables.getBackgroundImage(this));
	}
	
	@Override
	public void onBackPressed(){
		
	}
	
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
