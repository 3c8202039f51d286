/*
 * Carries a user's feedback message, category, email and phone model to the server as JSON using
 * Gson.
 */
package com.tellavo.socket;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SendFeedback implements Convertable<SendFeedback> {
	/**
	 * The serialized names give the short wire keys id, msg, fc, eml and pm, and fromJson reads
	 * the same keys back.
	 */
	@SerializedName("id")
	private String fmPlayerId;
	@SerializedName("msg")
	private String userMessage;
	/**
	 * Gson writes the enum by constant name, so fc carries NOT_FUNNY rather than the category code
	 * 3.
	 */
	@SerializedName("fc")
	private FeedbackCategory feedbackCategory;
	@SerializedName("eml")
	private String email;
	@SerializedName("pm")
	private String phoneModel;

	public String getFmPlayerId() {
		return fmPlayerId;
	}

	public void setFmPlayerId(String fmPlayerId) {
		this.fmPlayerId = fmPlayerId;
	}

	public String getUserMessage() {
		return userMessage;
	}

	public void setUserMessage(String userMessage) {
		this.userMessage = userMessage;
	}

	public FeedbackCategory getFeedbackCategory() {
		return feedbackCategory;
	}

	public void setFeedbackCategory(FeedbackCategory feedbackCategory) {
		this.feedbackCategory = feedbackCategory;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	@Override public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * A missing key leaves its field null.
	 */
	public static SendFeedback fromJson(String json) {
		return new Gson().fromJson(json, SendFeedback.class);
	}
}
