/*
 * Lists the message senders, each with an integer code; getSender maps a code back to its
 * constant.
 */
package com.tellavo.feeds;

public enum MessageSender {
	BOARD(1), ASSISTANT_MANAGER(2), HINT(3), OTHER_USERS(4), OWN(5);

	private int value;

	MessageSender(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int data) {
		this.value = data;
	}

	/**
	 * Linear search on current codes; returns null when no constant matches.
	 */
	public static MessageSender getSender(int value) {
		for (MessageSender sender : MessageSender.values()) {
			if (sender.getValue() == value) {
				return sender;
			}
		}
		return null;
	}
}
