/*
 * A reply to a transfer offer, holding the answer flag and message, the interaction id, the target
 * fm player, and the soccer player's id, name and offer cost. Both toJson and fromJson use a Gson
 * that handles only @Expose fields, so every field here needs @Expose to appear in the JSON.
 */
package com.tellavo.socket.commands;

import com.tellavo.match.Convertable;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransferOfferAnswerCommand implements Convertable<TransferOfferAnswerCommand> {

	/**
	 * Four fields use short keys (msg, sid, snm and ocs), while the others use their field names
	 * as keys, so renaming either kind changes the wire format.
	 */
	@Expose
	@SerializedName("msg")
	private String offerAnswerMessage;

	/**
	 * This is a boxed Long, so it can be null, and it is then left out of the JSON. Its key is
	 * TransferOfferInteractionId with a capital T, taken from the field name.
	 */
	@Expose
	private Long TransferOfferInteractionId;

	@Expose
	private boolean offerAnswer;

	@Expose
	private String toPlayerId;

	@Expose
	@SerializedName("sid")
	private String soccerId;

	@Expose
	@SerializedName("snm")
	private String soccerName;

	@Expose
	@SerializedName("ocs")
	private int offerCost;



	public String getSoccerId() {
		return this.soccerId;
	}

	public void setSoccerId(String soccerId) {
		this.soccerId = soccerId;
	}

	public String getSoccerName() {
		return this.soccerName;
	}

	public void setSoccerName(String soccerName) {
		this.soccerName = soccerName;
	}

	public int getOfferCost() {
		return this.offerCost;
	}

	public void setOfferCost(int offerCost) {
		this.offerCost = offerCost;
	}

	public Long getTransferOfferInteractionId() {
		return this.TransferOfferInteractionId;
	}

	public void setTransferOfferInteractionId(Long transferOfferInteractionId) {
		this.TransferOfferInteractionId = transferOfferInteractionId;
	}

	public String getToPlayerId() {
		return this.toPlayerId;
	}

	public void setToPlayerId(String toPlayerId) {
		this.toPlayerId = toPlayerId;
	}

	public boolean getOfferAnswer() {
		return this.offerAnswer;
	}

	public void setOfferAnswer(boolean offerAnswer) {
		this.offerAnswer = offerAnswer;
	}

	public String getOfferAnswerMessage() {
		return this.offerAnswerMessage;
	}

	public void setOfferAnswerMessage(String offerAnswerMessage) {
		this.offerAnswerMessage = offerAnswerMessage;
	}

	@Override
	public String toJson() {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}

	public static TransferOfferAnswerCommand fromJson(String json) {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, TransferOfferAnswerCommand.class);
	}
}
