/*
 * Wraps a list of SponsorData offers as one JSON object under the key list; the items are written
 * by this Gson, not through SponsorData.toJson.
 */
package com.tellavo.socket.sponsor;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CRSponsorOfferList implements Convertable<CRSponsorOfferList> {
	private List<SponsorData> list = new ArrayList<SponsorData>();

	public List<SponsorData> getList() {
		return list;
	}

	public void setList(List<SponsorData> list) {
		this.list = list;
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	public static CRSponsorOfferList fromJson(String json) {
		return new Gson().fromJson(json, CRSponsorOfferList.class);
	}
}
