/*
 * Sponsor hub screen that shows a hint which changes on each visit and sends its two buttons to
 * the sponsor list screens, logging an analytics event before each switch. A static counter shared
 * by all instances picks the hint, so the rotation carries on across visits for as long as the
 * process lives. onStart and onStop report the screen to EasyTracker, and Back opens
 * PresidentActivity.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellavo.match.Util;
import com.google.analytics.tracking.android.EasyTracker;

public class SponsorActivity extends MenuActivity {

	private Button mySponsors;
	private Button sponsorOffers;
	/**
	 * Static, so its value survives between instances, and each onCreate moves it one step on
	 * through getInfoStrings.
	 */
	private static int counter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sponsor);

		Util.setBackgroundImageToActivity(this, R.id.linear_sponsorActivity);
		Util.initAds(this, R.id.ll_adMob_sponsorActivity);

		String info = getInfoStrings();

		// The same hint string is passed to the hint overlay and set on the text view below it.
		Util.initHint(this, R.id.fl_hint_sponsor_menu, info);

		TextView txtInfo = (TextView) this.findViewById(R.id.txt_hint_sponsor);
		txtInfo.setText(info);

		mySponsors = (Button) findViewById(R.id.btn_my_sponsor);
		sponsorOffers = (Button) findViewById(R.id.btn_sponsor_offers);
		mySponsors.setOnClickListener(this);
		sponsorOffers.setOnClickListener(this);
	}

	/**
	 * Cycles through five hints: counter 0 becomes 1 and shows hint 1, and so on up to 5, which
	 * shows hint 5 and resets to 0, so the sixth visit shows hint 1 again; any other value also
	 * resets it and shows hint 1.
	 */
	private String getInfoStrings() {
		counter++;
		String infoString;
		if (counter == 1) {
			infoString = getString(R.string.info_sponsor_1);
		} else if (counter == 2) {
			infoString = getString(R.string.info_sponsor_2);
		} else if (counter == 3) {
			infoString = getString(R.string.info_sponsor_3);
		} else if (counter == 4) {
			infoString = getString(R.string.info_sponsor_4);
		} else if (counter == 5) {
			counter = 0;
			infoString = getString(R.string.info_sponsor_5);
		} else {
			counter = 0;
			infoString = getString(R.string.info_sponsor_1);
		}
		return infoString;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_my_sponsor:
			SponsorActivity.trackEvent("SponsorActivity", "button_press",
					"my_sponsor_button_pressed", 1);
			startActivity(new Intent(SponsorActivity.this,
					MySponsorsActivity.class));
			// Finishing here leaves this screen off the stack; SponsorOffersActivity reopens it
			// explicitly from its own back handler.
			finish();
			break;
		case R.id.btn_sponsor_offers:
			SponsorActivity.trackEvent("SponsorActivity", "button_press",
					"sponsor_offers_button_pressed", 1);
			startActivity(new Intent(SponsorActivity.this,
					SponsorOffersActivity.class));
			finish();
			break;

		default:
			// Ids this screen does not handle go to MenuActivity's click handler.
			super.onClick(v);
			break;
		}

	}

	public static void trackEvent(String category, String action, String label,
			long value) {
		EasyTracker easyTracker = EasyTracker.getTracker();

		easyTracker.trackEvent(category, // Category
				action, // Action
				label, // Label
				value); // Event value
	}

	/**
	 * activityStart here and activityStop in onStop are paired so EasyTracker sees when the screen
	 * is visible.
	 */
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public void onBackPressed() {
		// Back always opens PresidentActivity and finishes, rather than returning to whatever
		// screen came before.
		Intent intent = new Intent(SponsorActivity.this,
				PresidentActivity.class);
		startActivity(intent);
		finish();
	}

}
