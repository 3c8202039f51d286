/*
 * Describes one player listed for sale: name, fm player id, soccer player id, position, age, price
 * and skill, carried as JSON by Gson under the field names.
 */
package com.tellavo.socket.commands;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

public class SoccerPlayerMarketData implements Convertable<SoccerPlayerMarketData> {
	private String soccerPlayerName;
	private String fmPlayerId;
	private String soccerPlayerId;
	/**
	 * Position is free text, and nothing here checks it against a fixed set.
	 */
	private String position;
	private int age;
	private int price;
	private int skill;

	public String getSoccerPlayerName() {
		return this.soccerPlayerName;
	}

	public void setSoccerPlayerName(String soccerPlayerName) {
		this.soccerPlayerName = soccerPlayerName;
	}

	public String getFmPlayerId() {
		return this.fmPlayerId;
	}

	public String getSoccerPlayerId() {
		return this.soccerPlayerId;
	}

	public String getPosition() {
		return this.position;
	}

	public int getAge() {
		return this.age;
	}

	public int getPrice() {
		return this.price;
	}

	public int getSkill() {
		return this.skill;
	}

	public void setFmPlayerId(String fmPlayerId) {
		this.fmPlayerId = fmPlayerId;
	}

	public void setSoccerPlayerId(String soccerPlayerId) {
		this.soccerPlayerId = soccerPlayerId;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setSkill(int skill) {
		this.skill = skill;
	}

	/**
	 * Sets every field except soccerPlayerName, which stays null until setSoccerPlayerName is
	 * called. While it is null, toJson leaves the soccerPlayerName key out.
	 */
	public SoccerPlayerMarketData(String fmPlayerId, String soccerPlayerId, String position, int age, int price, int skill) {

		this.fmPlayerId = fmPlayerId;
		this.soccerPlayerId = soccerPlayerId;
		this.position = position;
		this.age = age;
		this.price = price;
		this.skill = skill;

	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * Gson does not run the constructor when parsing, so fields missing from the JSON stay null or
	 * 0.
	 */
	public static SoccerPlayerMarketData fromJson(String json) {
		return new Gson().fromJson(json, SoccerPlayerMarketData.class);
	}
}
