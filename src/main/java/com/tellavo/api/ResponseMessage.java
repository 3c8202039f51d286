/*
 * Enumerates the result codes a response can carry, each paired with an integer. OK is 0, the
 * specific outcomes run from 1 to 54, and three general failures sit at 65533 to 65535.
 * getResponseMessage maps an integer back to its constant.
 */
package com.tellavo.api;

public enum ResponseMessage {
	OK(0),
	ERROR(65535),
	UNEXPECTED_RESULT(65534),
	FAILED(65533),
	SOCCER_PLAYER_NOT_FOUND(1),
	FMPLAYER_NOT_FOUND(2),
	GROUP_NAME_IS_EMPTY(3),
	MATCH_ALREADY_PLAYED(4),
	RESULT_IS_EMPTY(5),
	USERNAME_EMPTY(6),
	PASSWORD_EMPTY(7),
	EMAIL_EMPTY(8),
	TEAM_NAME_EMPTY(9),
	WRONG_USERNAME_OR_PASSWORD(10),
	FMPLAYER_ID_IS_EMPTY(11),
	SOCCER_PLAYER_ID_IS_EMPTY(12),
	ITEM_ALREADY_EXISTS(13),
	UNDER_CONSTRUCTION(14),
	FACEBOOK_ID_EMPTY(15),
	STORE_ITEM_IS_EMPTY(16),
	NOT_ENOUGH_COIN(17),
	UNDEFINED_STORE_ITEM(18),
	EMAIL_NOT_FOUND(19),
	REGISTERED(20),
	USER_MAIL_ALREADY_EXISTS(21),
	LOGIN_SUCCESSFUL(22),
	USERNAME_OR_PASSWORD_IS_WRONG(23),
	TEAM_NAME_ALREADY_EXISTS(24),
	USER_NAME_ALREADY_EXISTS(25),
	USER_FACEBOOK_ID_ALREADY_EXISTS(26),
	FMPLAYER_CAN_NOT_SAVED_TO_DATABASE(27),
	FACEBOOK_ID_NOT_FOUND(28),
	STORE_ITEM_NAME_IS_EMPTY(29),
	UNEXPECTED_ITEM_VALUE(30),
	PARAM_IS_NULL(31),
	MATCH_RESULT_NOT_FOUND(32),
	MATCH_NOT_FOUND(33),
	LEAGUE_IS_FINISHED(34),
	ITEM_NOT_FOUND(35), 
	SERVER_MESSAGE(36),
	NOT_ENOUGH_TEAM_COUNT(37),
	INVALID_COST_FOR_TRADE_ITEM(38),
	NOT_ENOUGH_CASH(39),
	SOCCER_IS_NOT_INJURY(40),
	NOT_ENOUGH_INJECTION(41), 
	FMPLAYER_ID_IS_INVALID(42), 
	INVALID_SESSION_ID(43), 
	INVALID_LOGIN_TYPE(44), 
	SOCCER_PLAYER_HAS_NO_SHOE(45),
    NOT_ENOUGH_DOPING(46),
    UNKNOWN_OR_EMPTY_COMMAND(47),
    INVALID_LEVEL(48),
    MAX_LIMIT_REACHED(49), 
    FB_USER(50),
    INVALID_CHAR_LENGTH(51),
    NOT_ENOUGH_ENERGY(52),
    MAX_PLAYER_COUNT_REACHED(53),
    MIN_PLAYER_COUNT_REACHED(54);
	
	/**
	 * Set by the constructor and by setMsgCode. Enum constants are single shared instances, so a
	 * change made through setMsgCode is seen everywhere and also changes what getResponseMessage
	 * matches.
	 */
	private int msgCode;
	
	public int getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(int msgCode) {
		this.msgCode = msgCode;
	}

	private ResponseMessage(int msgCode) {
		this.msgCode = msgCode;
	}
	
	/**
	 * Scans values() in declaration order and returns the first constant with that code, or null
	 * when none matches, for example for 100.
	 */
	public static ResponseMessage getResponseMessage(int msgCode){
		for (ResponseMessage x : ResponseMessage.values()) {
			if(x.getMsgCode() == msgCode)
				return x;
		}
		return null;
	}
}
