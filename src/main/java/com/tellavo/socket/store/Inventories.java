/*
 * Wraps a list of Inventory entries for JSON transfer with a default Gson.
 */
package com.tellavo.socket.store;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Inventories implements Convertable<Inventories> {
	
	private List<Inventory> list;
	
	
	public List<Inventory> getList() {
		return list;
	}


	public void setList(List<Inventory> list) {
		this.list = list;
	}


	/**
	 * Gson also calls this constructor when reading, so JSON without a list key still yields an
	 * empty list.
	 */
	public Inventories() {
		list = new ArrayList<Inventory>();
	}


	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	public static Inventories fromJson(String json) {
		return new Gson().fromJson(json, Inventories.class);
	}
}
