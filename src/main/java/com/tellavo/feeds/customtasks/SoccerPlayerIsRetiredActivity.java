/*
 * Describes a board-sent feed event announcing that a soccer player has retired, holding the
 * player's id, name, number and whether the system retired them. getMessage fills the player's
 * name into a resource string, and getHelpData pairs that text with a fixed suggestion. No action
 * is offered for any option.
 */
package com.tellavo.feeds.customtasks;

import com.tellavo.act.Application;
import com.tellavo.act.R;
import com.tellavo.feeds.ActivitySender;
import com.tellavo.feeds.ActivityTypes;
import com.tellavo.feeds.CustomClassType;
import com.tellavo.feeds.MessageSender;
import com.tellavo.feeds.base.Event;
import com.tellavo.feeds.base.HelpData;
import com.tellavo.feeds.base.HelpType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SoccerPlayerIsRetiredActivity  extends Event {

	@Expose
	@SerializedName("e_id")
	private String soccerPlayerId;
	
	@Expose
	@SerializedName("e_rs")
	private boolean retiredBySystem;
		
	@Expose
	@SerializedName("e_sn")
	private String soccerPlayerName;
	
	@Expose
	@SerializedName("e_nb")
	private int soccerPlayerNumber;
	
	public SoccerPlayerIsRetiredActivity() {
		super(CustomClassType.SOCCER_PLAYER_RETIRED_EVENT);
	}

	@Override
	public String getMessage() {
		String msg = Application.getContext().getString(R.string.retired_feed_soccer_player);
		// Replaces the literal :soccerPlayerName placeholder; number and retiredBySystem do not
		// affect the text.
		return msg.replace(":soccerPlayerName", soccerPlayerName);		
	}

	@Override
	public String getId() {		
		// One id per player, e.g. id p9 gives retired:p9.
		return "retired:"+soccerPlayerId;
	}

	public String getSoccerPlayerId() {
		return soccerPlayerId;
	}

	public void setSoccerPlayerId(String soccerPlayerId) {
		this.soccerPlayerId = soccerPlayerId;
	}

	public boolean isRetiredBySystem() {
		return retiredBySystem;
	}

	public void setRetiredBySystem(boolean retiredBySystem) {
		this.retiredBySystem = retiredBySystem;
	}

	public String getSoccerPlayerName() {
		return soccerPlayerName;
	}

	public void setSoccerPlayerName(String soccerPlayerName) {
		this.soccerPlayerName = soccerPlayerName;
	}
	
	public int getSoccerPlayerNumber() {
		return soccerPlayerNumber;
	}

	public void setSoccerPlayerNumber(int soccerPlayerNumber) {
		this.soccerPlayerNumber = soccerPlayerNumber;
	}

	@Override
	public HelpData getHelpData(String id) {
		String information = getMessage();
		String suggestion = Application.getContext().getString(R.string.retired_feed_suggestion);	
		// The single option slot is left null, consistent with setAction returning null for every
		// option.
		String options[] = new String[1];
		HelpData helpData = new HelpData(information, suggestion, options);
		return helpData;
	}

	@Override
	public Class<?> setAction(HelpType helpType, int option) {
		return null;
	}

	@Override
	public ActivitySender getSender() {
		// Reported as sent by the board, under retired-player activities.
		return new ActivitySender(MessageSender.BOARD);
	}
	
	@Override
	public ActivityTypes getActivityType() {
		return ActivityTypes.RETIRED_PLAYER;
	}
}
