/*
 * Wraps a list of strings for JSON transfer with Gson, under the key list.
 */
package com.tellavo.socket.commandresults;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

import java.util.List;

public class CRStringList implements Convertable<CRStringList> {
		
	private List<String> list;
	
	/**
	 * The field has no initializer, so fromJson on JSON that lacks list leaves it null.
	 */
	public CRStringList(List<String> list)
	{
		super();
		this.list = list;
	}

	@Override
	public String toJson() {
		return (new Gson()).toJson(this);
	}
	
	public static CRStringList fromJson(String json){
		Gson gson = new Gson();
		return gson.fromJson(json, CRStringList.class);
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}	

}
