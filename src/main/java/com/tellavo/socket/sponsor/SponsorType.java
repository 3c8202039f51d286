/*
 * Kinds of sponsor deal held in SponsorData's type field.
 */
package com.tellavo.socket.sponsor;

public enum SponsorType {
	TEAM, STADIUM, SHIRT
}
