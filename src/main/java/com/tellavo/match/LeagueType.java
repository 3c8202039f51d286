/*
 * Kinds of league: against the computer, friendly, or tournament.
 */
package com.tellavo.match;

public enum LeagueType
{
	COMPUTER, FRIENDLY, TOURNAMENT;
}
