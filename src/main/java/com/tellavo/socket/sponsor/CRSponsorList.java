/*
 * Holds sponsors both as a list of SponsorData and as a map from sponsor id to deal date,
 * converted to and from JSON with a default Gson that writes every non-null field.
 */
package com.tellavo.socket.sponsor;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CRSponsorList implements Convertable<CRSponsorList> {
	@Expose
	private HashMap<Integer, Date> list = new HashMap<Integer, Date>();

	@Expose
	private List<SponsorData> sponsorList = new ArrayList<SponsorData>();

	
	
	public List<SponsorData> getSponsorList() {
		return sponsorList;
	}

	public void setSponsorList(List<SponsorData> sponsorList) {
		this.sponsorList = sponsorList;
	}

	public HashMap<Integer, Date> getList() {
		return list;
	}

	public void setList(HashMap<Integer, Date> list) {
		this.list = list;
	}
	
	/**
	 * Linear scan that returns the first list entry with this id, or null; the date map is not
	 * consulted.
	 */
	public SponsorData getData(int id){
		for(SponsorData data:sponsorList){
			if(data.getId()==id){
				return data;
			}
		}
		return null;
	}
	
	
	/**
	 * The map entry is written before the list append, so a repeated id replaces its date but adds
	 * a second list entry.
	 */
	public void addSponsor(SponsorData sponsor,Date dealDate){
		list.put(sponsor.getId(), dealDate);
		sponsorList.add(sponsor);
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	public static CRSponsorList fromJson(String json) {
		return new Gson().fromJson(json, CRSponsorList.class);
	}

}
