/*
 * Lists the player's health items from local storage: onCreateView reads all stored inventory
 * through DataBaseManager, keeps only the doctor, doping and injection entries, and hands them to
 * an InventoryAdapter. When none match, a non-selectable header with a warning text is placed
 * above the list before the adapter is set.
 */
package com.tellavo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tellavo.act.R;
import com.tellavo.adapter.InventoryAdapter;
import com.tellavo.database.DataBaseManager;
import com.tellavo.socket.store.Inventories;
import com.tellavo.socket.store.Inventory;
import com.tellavo.socket.store.StoreItemName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class shows HealthInventoryFragment fragment.
 * It is management of HealthInventoryFragment fragment.
 * 
 * */
public class HealthInventoryFragment extends SherlockFragment {
	

	/**
	 * All stored inventory rows, loaded again on each view creation; a null value is treated as
	 * empty by fillSportiveInventoryItems.
	 */
	private Inventories inventories;
	/**
	 * The filtered subset that the list adapter displays.
	 */
	private Inventories healthInventories;
	private ListView listInventoryItems;

	public HealthInventoryFragment() {
	}

	@Override
	public SherlockFragmentActivity getSherlockActivity() {
		return super.getSherlockActivity();
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.sportive_inventory_fragment, container, false);

		listInventoryItems = (ListView) view
				.findViewById(R.id.listview_inventory_list_sportive);

		healthInventories = new Inventories();

		DataBaseManager database = new DataBaseManager(getSherlockActivity());
		inventories = database.getInventoryDatasFromDatabase();

		healthInventories.setList(fillSportiveInventoryItems(inventories));

		// An empty filtered list gets a warning header; addHeaderView is called before setAdapter,
		// which older ListView versions require.
		if (healthInventories.getList().size() <= 0) {
			LayoutInflater mInflater = getSherlockActivity()
					.getLayoutInflater();
			ViewGroup headerView = (ViewGroup) mInflater.inflate(
					R.layout.no_offers_header, listInventoryItems, false);

			TextView empty = (TextView) headerView
					.findViewById(R.id.empty_list_warning);
			empty.setText(R.string.info_inventory_1);

			// Passing false for isSelectable keeps the warning header from reacting to taps.
			listInventoryItems.addHeaderView(headerView, null, false);

		}

		InventoryAdapter inventoryAdapter = new InventoryAdapter(
				healthInventories, getSherlockActivity());
		listInventoryItems.setAdapter(inventoryAdapter);

		return view;
	}

	/**
	 * This method collects the health items (doctor, doping, injections) into a list.
	 * 
	 * @param inventories
	 *            : Inventories object to pick the health items from.
	 * @return List
	 * */
	private List<Inventory> fillSportiveInventoryItems(
			Inventories inventories) {
		List<Inventory> sportiveList = new ArrayList<Inventory>();
		// A null argument yields an empty list, which triggers the warning header in onCreateView.
		if (inventories != null) {
			for (Inventory i : inventories.getList()) {
				// Matches by enum identity and keeps the stored order; every item outside these
				// five names is dropped.
				if (i.getName() == StoreItemName.DOCTOR
						|| i.getName() == StoreItemName.DOPING
						|| i.getName() == StoreItemName.INJECTION1
						|| i.getName() == StoreItemName.INJECTION20
						|| i.getName() == StoreItemName.INJECTION60) {
					sportiveList.add(i);
				}
			}

		}
		return sportiveList;
	}

	

}
