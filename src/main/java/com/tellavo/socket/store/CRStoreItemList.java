/*
 * Maps each store item to an integer amount and round-trips through JSON, with Gson limited to
 * fields carrying @Expose.
 */
package com.tellavo.socket.store;

import com.tellavo.match.Convertable;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.HashMap;

public class CRStoreItemList implements Convertable<CRStoreItemList> {

	// amount of each store item, keyed by item name
	@Expose
	HashMap<StoreItemName, Integer> storeItems = new HashMap<StoreItemName, Integer>();

	public HashMap<StoreItemName, Integer> getStoreItems() {
		return storeItems;
	}

	public void setStoreItems(HashMap<StoreItemName, Integer> storeItems) {
		this.storeItems = storeItems;
	}

	@Override
	public String toJson() {
		// Enum map keys are written by constant name, e.g. {"storeItems":{"COACH":3}}, and read
		// back into StoreItemName keys.
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}

	public static CRStoreItemList fromJson(String json) {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, CRStoreItemList.class);
	}

}
