/*
 * Maps string keys to ProfileData values and converts the map to and from JSON with a Gson limited
 * to @Expose fields.
 */
package com.tellavo.socket.commandresults;

import com.tellavo.match.Convertable;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.HashMap;

public class CRProfileDataList implements Convertable<CRProfileDataList> {
	
	@Expose
	private HashMap<String, ProfileData> list = new HashMap<String, ProfileData>();	
	
	

	@Override
	public String toJson() {
		// The @Expose filter applies to the nested ProfileData too, so its fields appear only if
		// they carry the annotation.
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}

	public static CRProfileDataList fromJson(String json) {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, CRProfileDataList.class);
	}
	
	public HashMap<String, ProfileData> getList() {
		return list;
	}

	public void setList(HashMap<String, ProfileData> list) {
		this.list = list;
	}
	


}
