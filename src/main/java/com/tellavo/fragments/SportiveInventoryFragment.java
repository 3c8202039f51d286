/*
 * Lists the shoe items found in the local inventory. onCreateView reads every inventory row from
 * the database, keeps only the shooter and speed shoe entries, and hands them to an
 * InventoryAdapter for the list view. When no shoes are found, a header with an informational
 * message is added to the list before the adapter is set.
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

public class SportiveInventoryFragment extends SherlockFragment{
	
	private ListView listInventoryItems;
	/**
	 * inventories holds the full database result, and sportiveInventories holds the filtered shoe
	 * subset shown in the list.
	 */
	private Inventories inventories,sportiveInventories;
	
	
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
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.sportive_inventory_fragment, container, false);
		
		listInventoryItems = (ListView) view.findViewById(R.id.listview_inventory_list_sportive);
		sportiveInventories=new Inventories();
		
		
		//Load stored inventory items from the local database
		DataBaseManager database = new DataBaseManager(getSherlockActivity());
		inventories=database.getInventoryDatasFromDatabase();
		sportiveInventories.setList(fillSportiveInventoryItems(inventories));
		
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		if (sportiveInventories.getList().size() <= 0) {
			final LayoutInflater layoutInflater = getSherlockActivity().getLayoutInflater();
			ViewGroup headerView = (ViewGroup) layoutInflater.inflate(R.layout.no_offers_header,listInventoryItems, false);
			TextView textView = (TextView) headerView.findViewById(R.id.empty_list_warning);
			textView.setText(R.string.info_inventory_1);
			// The null data and false selectable flag make the header message unclickable.
			listInventoryItems.addHeaderView(headerView, null, false);
		}
		final InventoryAdapter inventoryAdapter=new InventoryAdapter(sportiveInventories, getSherlockActivity());
		listInventoryItems.setAdapter(inventoryAdapter);
		
		
		return view;
	}
	
	//Put inventory item categorized
	private List<Inventory> fillSportiveInventoryItems(Inventories inventories){
		List<Inventory> sportiveList = new ArrayList<Inventory>();
		if(inventories!=null){
			for(Inventory i:inventories.getList()){
			// Enum values are compared by identity, and only the two shoe types pass.
			if(i.getName()==StoreItemName.SHOE_SHOOTER||i.getName()==StoreItemName.SHOE_SPEEDY)
			   sportiveList.add(i);
		    }
		    return sportiveList;
			
		}else{
			return sportiveList;
			
		}
		
	}

}
