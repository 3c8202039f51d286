/*
 * Wraps a list of CRTaskItem for JSON transfer with Gson, under the key crTaskItems.
 */
package com.tellavo.socket.commandresults;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CRTaskItemList implements Convertable<CRTaskItemList>{

	/**
	 * Starts empty. Because Gson uses the implicit no-arg constructor, it stays empty rather than
	 * null when the JSON omits the key.
	 */
	private List<CRTaskItem> crTaskItems = new ArrayList<CRTaskItem>();

	public List<CRTaskItem> getCrTaskItems()
	{
		return crTaskItems;
	}

	public void setCrTaskItems(List<CRTaskItem> crTaskItems)
	{
		this.crTaskItems = crTaskItems;
	}

	@Override
	public String toString()
	{
		return "CRTaskItemList [crTaskItems=" + crTaskItems + "]";
	}	
	
	@Override
	public String toJson() {
		return (new Gson()).toJson(this);
	}
	
	public static CRTaskItemList fromJson(String json){
		Gson gson = new Gson();
		return gson.fromJson(json, CRTaskItemList.class);
	}
	
}
