/*
 * Names the kinds of feed activity, from energy and injury notices to league summaries.
 */
package com.tellavo.feeds;

public enum ActivityTypes
{
	ENERGY,
	INJURY,
	FRIENDLY_MATCHES,
	RETIRED_PLAYER,
	TRANSFER_OFFERS,
	ASSISTANT_MESSAGES,
	BOARD_MESSAGES,
	CHALLENGES,
	MATCH_EVENTS,
	LEAGUE_FINISH_SUMMARY,
	MORALE,
	PROPERTY;

}
