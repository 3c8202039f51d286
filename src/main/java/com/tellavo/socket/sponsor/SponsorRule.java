/*
 * Rule values held in the rule field of SponsorData.
 */
package com.tellavo.socket.sponsor;

public enum SponsorRule {
	All_MATCHES, WINNER_SIDE, FIRST_THREE, MIN_THREE_GOALS
}
