/*
 * Lists the team's players so an inventory item, named by the intent extra "itemName", can be
 * applied to one of them. onCreate reads team and inventory data from the local database and hands
 * them to InventoryPlayerListAdapter with the item name and a flag marking the injection item. For
 * the injection the injury header replaces the normal header, and when no player is injured a
 * dialog replaces the list; its button goes back to InventoryWithTabsActivity and finishes this
 * screen.
 */
package com.tellavo.act;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.adapter.InventoryPlayerListAdapter;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.SoccerTeamData;
import com.tellavo.match.Util;
import com.tellavo.socket.store.Inventories;

import java.util.List;

/**
 * 
 * Class which lists player list of team
 * 
 */
public class InventoryPlayerListActivity extends MenuActivity {

	private ListView lstPlayerList;
	private LinearLayout title, injuryTitle;
	/**
	 * Tells the adapter whether the item being applied is the injection.
	 */
	private boolean isInjection;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inventory_player_list);

		Util.setBackgroundImageToActivity(this, R.id.linear_inventoryPlayerListActivity);

		// The launching intent must carry extras with itemName; without them this line throws.
		String itemName = getIntent().getExtras().getString("itemName");
		title = (LinearLayout) findViewById(R.id.ll_item_title);
		injuryTitle = (LinearLayout) findViewById(R.id.ll_injury_title);

		// adMob
		Util.initAds(this, R.id.ll_adMob_inventoryPlayerListActivity);
		lstPlayerList = (ListView) findViewById(R.id.listview_inventory_player_list);

		DataBaseManager database = new DataBaseManager(this);
		SoccerTeamData soccerTeamData = database.getSoccerTeamDataFromDatabase();
		Inventories inventories = database.getInventoryDatasFromDatabase();

		// Compared against the localized string resource, so the caller must pass the same
		// localized text for the injection to be recognized.
		if (itemName.equals(getString(R.string.injection))) {
			isInjection = true;

			title.setVisibility(View.GONE);
			injuryTitle.setVisibility(View.VISIBLE);

			// If no player has an injury, showing no Injuries popup
			if (hasInjuredPlayers(soccerTeamData)) {
				InventoryPlayerListAdapter playerListAdapter = new InventoryPlayerListAdapter(soccerTeamData, this,
						inventories, itemName, isInjection);
				lstPlayerList.setAdapter(playerListAdapter);
			} else {
				openDialogBox();
			}
		} else {
			isInjection = false;
			title.setVisibility(View.VISIBLE);
			injuryTitle.setVisibility(View.GONE);

			InventoryPlayerListAdapter playerListAdapter = new InventoryPlayerListAdapter(soccerTeamData, this,
					inventories, itemName, isInjection);
			lstPlayerList.setAdapter(playerListAdapter);

		}
	}

	/**
	 * Reuses the sponsor dialog layout with its title, text and button label replaced. The dialog
	 * is cancelable, so Back closes it and leaves the list empty.
	 */
	public void openDialogBox() {
		// Reuses the no_sponsor dialog layout
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Removing black background from dialog box
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.no_sponsor_dialog);
		dialog.setCancelable(true);
		dialog.closeOptionsMenu();
		dialog.show();

		TextView title = (TextView) dialog.findViewById(R.id.txt_no_sponsor_title);
		title.setText(getString(R.string.Injury));
		TextView info = (TextView) dialog.findViewById(R.id.txt_no_sponsor_info);
		info.setText(getString(R.string.No_injuries));

		// Go back to the inventory page
		Button btnGoOffersPage = (Button) dialog.findViewById(R.id.btn_view_sponsor_offers_dialog);
		btnGoOffersPage.setText(getString(R.string.next));
		btnGoOffersPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// stop dialog
				dialog.dismiss();

				// Opens the inventory tabs and finishes this activity so Back does not return to
				// the empty list.
				startActivity(new Intent(InventoryPlayerListActivity.this, InventoryWithTabsActivity.class));

				finish();
			}
		});
	}

	// If any player has an injury, this method returns true
	private boolean hasInjuredPlayers(SoccerTeamData soccerTeamData) {
		// A player counts as injured when getInjury() is above zero; the loop stops at the first
		// one. An empty player list gives false, so the dialog is shown.
		boolean hasInjuredPlayer = false;
		List<SoccerPlayerData> players = soccerTeamData.getPlayers();

		for (SoccerPlayerData player : players) {
			if (player.getInjury() > 0) {
				hasInjuredPlayer = true;
				break;
			}
		}
		return hasInjuredPlayer;
	}
}
