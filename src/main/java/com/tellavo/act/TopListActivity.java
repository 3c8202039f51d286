/*
 * Menu screen with three buttons, each of which logs a Google Analytics event, opens another
 * screen and then finishes itself. Two buttons open PlayersTopListActivity and differ only in the
 * "COMMAND" extra they pass, and the third opens LeagueTableActivity. onStart and onStop tell
 * EasyTracker when the screen becomes visible and hidden.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellavo.api.Variables;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.google.analytics.tracking.android.EasyTracker;

public class TopListActivity extends MenuActivity {

	private Button btnTopList;
	private Button btnLeagueTable;
	private Button btnMeTopList;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_top_list);
		Util.setBackgroundImageToActivity(this, R.id.linear_topListActivity);
		Util.initAds(this, R.id.ll_adMob_topListActivity);
		Util.initHint(this, R.id.fl_hint_top_list,
				getString(R.string.info_ranking_1));
		TextView txtHint = (TextView) findViewById(R.id.txt_hint_toplist);
		txtHint.setText(getString(R.string.info_ranking_1));
		this.btnTopList = (Button) findViewById(R.id.btn_topList_menu);
		this.btnLeagueTable = (Button) findViewById(R.id.btn_league_table_menu);
		btnMeTopList = (Button) findViewById(R.id.btn_topList_me_menu);
		// Whatever value the shared flag had, it is false after this block.
		if (Variables.isFirstTopList == true) {
			Variables.isFirstTopList = false;
		}
		
		// Only the COMMAND extra, which is the command's toString name, tells
		// PlayersTopListActivity which list to request: GET_TOP_LIST here and GET_BESTS for the
		// other button.
		btnMeTopList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackEvent("TopListActivity", "button_press",
						"top_list_me_button_pressed", 1L);
				Intent intent = new Intent(TopListActivity.this,
						PlayersTopListActivity.class);
				intent.putExtra("COMMAND", Command.GET_TOP_LIST.toString());
				startActivity(intent);
				// finish() takes this menu off the back stack, so Back from the opened screen does
				// not return here.
				finish();
			}
		});
		btnTopList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {				
				trackEvent("TopListActivity", "button_press",
						"top_list_button_pressed", 1L);
				Intent intent = new Intent(TopListActivity.this,
						PlayersTopListActivity.class);
				intent.putExtra("COMMAND", Command.GET_BESTS.toString());
				startActivity(intent);
				finish();
			}
		});

		btnLeagueTable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackEvent("TopListActivity", "button_press",
						"league_table_button_pressed", 1L);
				Intent intent = new Intent(TopListActivity.this,
						LeagueTableActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	// GA
	public static void trackEvent(final String category,
			final String action, final String label, final long value) {
		// Sends one event through the shared EasyTracker tracker; every caller in this class
		// passes the value 1.
		EasyTracker.getTracker().trackEvent(category, action, label, value);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// activityStart here and activityStop in onStop mark the period when the screen is
		// visible, for EasyTracker's screen tracking.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
