/*
 * Shows the sponsors stored in the local database in a list or, when none are stored, a dialog
 * that offers to open the sponsor offers screen instead. onCreate reads the list once, and onStart
 * and onStop report the screen's visibility to Google Analytics. Back always leads to
 * SponsorActivity, not to whatever screen opened this one.
 */
package com.tellavo.act;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.tellavo.adapter.MySponsorsAdapter;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.Util;
import com.tellavo.socket.sponsor.CRSponsorList;
import com.google.analytics.tracking.android.EasyTracker;

public class MySponsorsActivity extends MenuActivity {
	
	private  ListView listSponsor;
	private CRSponsorList mySponsors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_sponsors);
		
		Util.setBackgroundImageToActivity(MySponsorsActivity.this ,R.id.linear_mysponsorActivity);
		Util.initAds(MySponsorsActivity.this , R.id.ll_adMob_mySponsorsActivity);
		
		listSponsor = (ListView) findViewById(R.id.listView_my_sponsors);
		
		//This code part gets sponsor List from database and shows them
		DataBaseManager database = new DataBaseManager(MySponsorsActivity.this);
		CRSponsorList mySponsors = database.getSponsorDatasfromDatabase();

		//check for objects
		if(mySponsors.getList().size() == 0){
			// With no sponsors the list view gets no adapter and stays empty behind the dialog.
			openDialogBox();
		} else{
			MySponsorsAdapter sponsorAdapter = new MySponsorsAdapter(mySponsors , MySponsorsActivity.this);
			listSponsor.setAdapter(sponsorAdapter);
		}
		
	}
	
	//Google analytics track event function
	public static void trackEvent(String category, String action, String label, long  value  ){
		// Static helper that forwards one event straight to EasyTracker's tracker.
		EasyTracker.getTracker().trackEvent(category, action,label,value);
	}


	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(MySponsorsActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(MySponsorsActivity.this);
	}

	
	//This function opens dialog box
	public void openDialogBox(){
		final Dialog dialog = new Dialog(MySponsorsActivity.this);
		// Android requires the title feature to be removed before setContentView adds the dialog's
		// layout.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.no_sponsor_dialog);
		// Back or a touch outside closes the dialog without navigating, which leaves the user on
		// the empty list.
		dialog.setCancelable(true);
        dialog.closeOptionsMenu();
        dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		//get buttons  ids
		Button btnGoOffersPage = (Button) dialog.findViewById(R.id.btn_view_sponsor_offers_dialog);
		//set on click event for button
		btnGoOffersPage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent ıntent = new Intent(MySponsorsActivity.this, SponsorOffersActivity.class);
				startActivity(ıntent);
				// finish removes this screen, so back from the offers page does not return here.
				finish();	
			}
		});

	}
	
	//On back pressed operation
	@Override
	public void onBackPressed() {
		// super is not called, so back always opens SponsorActivity and closes this one.
		Intent intentSponsor = new Intent(MySponsorsActivity.this, SponsorActivity.class);
		startActivity(intentSponsor);
		finish();
	}
}
