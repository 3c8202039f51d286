/*
 * Plain mutable record for one sponsor offer; CRSponsorList and CRSponsorOfferList hold it in
 * their lists and find or key it by id.
 */
package com.tellavo.socket.sponsor;

import com.tellavo.match.Convertable;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class SponsorData implements Convertable<SponsorData> {
	/**
	 * Used as the map key in CRSponsorList and as the match value in its getData.
	 */
	@Expose
	private int id;
	
	@Expose
	private SponsorName name;
	
	@Expose
	private SponsorType type;
	
	@Expose
	private SponsorRule rule;
	
	@Expose
	private int duration;
	
	@Expose
	private int minumumLevel;
	
	@Expose
	private int basePrice;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public SponsorName getName() {
		return name;
	}

	public void setName(SponsorName name) {
		this.name = name;
	}

	public SponsorType getType() {
		return type;
	}

	public void setType(SponsorType type) {
		this.type = type;
	}

	public SponsorRule getRule() {
		return rule;
	}

	public void setRule(SponsorRule rule) {
		this.rule = rule;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getMinumumLevel() {
		return minumumLevel;
	}

	public void setMinumumLevel(int minumumLevel) {
		this.minumumLevel = minumumLevel;
	}
	
	
	
	public int getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(int basePrice) {
		this.basePrice = basePrice;
	}

	@Override
	public String toJson() {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}

	/**
	 * Enums are read by constant name, such as LCW, not by display text; missing numbers stay 0,
	 * and unknown enum strings leave the field null.
	 */
	public static SponsorData fromJson(String json) {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, SponsorData.class);
	}

}
