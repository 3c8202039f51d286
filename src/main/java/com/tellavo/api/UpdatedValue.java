/*
 * Names the kinds of client data that can go stale, each with a fixed integer from 1 to 9, and
 * maps incoming notification types onto them. getUpdatedValue(NotificationType) returns null for
 * any type not listed in its switch, and isUpdatedValue reports whether a mapping exists.
 */
package com.tellavo.api;

import com.tellavo.socket.notification.NotificationType;

public enum UpdatedValue {
	
	TEAM(1),
	TEAM_PLAYERS(2),
	PROFILE(3),
	MATCH_LIST(4),
	FRIENDSHIP(5),
	TRANSFERS(6),
	MATCH_RESULTS(7),
	DEVICE_ID(8),
	ACITIVITY_LIST(9);
	
	private int value;
	
	public static boolean isUpdatedValue(NotificationType type){
		return (UpdatedValue.getUpdatedValue(type) != null);
	}
	
	/**
	 * Several notification types share a target; for example, both match-played types give
	 * MATCH_RESULTS. A null type throws NullPointerException at the switch.
	 */
	public static UpdatedValue getUpdatedValue(NotificationType type){
		UpdatedValue value = null;
		
		switch (type) {
        case QUICKMATCH_MATE_FOUND:
        case FRIENDLY_MATCH_MATE_FOUND:
            value = UpdatedValue.MATCH_LIST;
            break;
        case QUICKMATCH_MATCH_PLAYED:
        case FRIENDLY_MATCH_PLAYED:
            value = UpdatedValue.MATCH_RESULTS;
            break;
        case MATCH_FRIEND_OFFER:
            value = UpdatedValue.FRIENDSHIP;
            break;
        case TRANSFER_OFFER:
            value = UpdatedValue.TRANSFERS;
            break;
        case CHALLENGES:
        case LEAGUE_IS_FINISHED:
            value = UpdatedValue.PROFILE;
            break;
        case TRANSFER_OFFER_ANSWER:
            value = UpdatedValue.TEAM_PLAYERS;
            break;
		}
		
		return value;
	}
	
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	
	private UpdatedValue(int value){
		this.value = value;
	}
	
	/**
	 * Linear search by integer; values outside 1 to 9, such as 0 or 10, give null.
	 */
	public static UpdatedValue getUpdatedValue(int value){
		for(UpdatedValue val : UpdatedValue.values())
			if(val.getValue() == value)
				return val;
		return null;
	}
}
