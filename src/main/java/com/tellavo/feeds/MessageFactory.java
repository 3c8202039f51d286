/*
 * Builds the localized text of a feed item, and the suggestion text shown with it, from string
 * resources. Each static method fetches the application Context and refreshes the shared manager
 * id before switching on the CustomClassType. The first entry of data picks a subtype, and for
 * some transfer outcomes the second entry is a team id that is compared with the manager id.
 * Unmatched cases yield null, and a missing Context yields a fixed literal.
 */
package com.tellavo.feeds;

import android.content.Context;

import com.tellavo.act.Application;
import com.tellavo.act.R;
import com.tellavo.feeds.customevents.ChallengeEventActivity;
import com.tellavo.feeds.customtasks.InjuryTaskActivity;
import com.tellavo.feeds.customtasks.TransferTaskActivity;
import com.tellavo.match.MatchType;
import com.tellavo.match.Util;

public class MessageFactory {
	/**
	 * my manager id
	 */
	private static String fmPlayerId;

	/**
	 * Return feed string for a custom class
	 */
	public static String getFeedsString(CustomClassType type,
			Object... data) {
		Context context = Application.getContext();
		// Refreshed on every call, so the team-id comparisons below use the current manager id.
		fmPlayerId = Util.getFmPlayerId();
		String result = null;
		// Without a Context no resource can be read, so a fixed literal is returned instead of
		// null.
		if (context == null)
			return "Context is NULL";
		switch (type) {
		case CHALLENGE_EVENT_ACTIVITY:
			// data[0] must be a ChallengeType here, otherwise the cast throws ClassCastException.
			ChallengeEventActivity.ChallengeType cType = (ChallengeEventActivity.ChallengeType) data[0];
			switch (cType) {
			case MATCH_KING:
				// The reward numbers are fixed in code: MATCH_KING fills ":number" with 5 in the
				// match text and 20 in the coin text, joined by a space.
				result = context.getString(R.string.match_king_feed).replace(
						":number", Integer.toString(5))
						+ " "
						+ context.getString(R.string.earn_coin_feed).replace(
								":number", Integer.toString(20));
				break;
			case SHARED_ON_FACEBOOK:
				result = context.getString(R.string.share_facebook_feed) + " "
						+ context.getString(R.string.earn_coin_feed).replace(
								":number", Integer.toString(3));
				break;
			default:
				break;
			}
			break;
		case INJURY_TASK_ACTIVITY:
			InjuryTaskActivity injuryTaskActivity = (InjuryTaskActivity) data[0];
			// A positive duration means the player is still injured, and the text names the player
			// and the duration; zero or below means recovered.
			if (injuryTaskActivity.getDuration() > 0) {
				result = context
						.getString(R.string.injury_feed)
						.replace(":soccerPlayerName",
								injuryTaskActivity.getSoccerPlayerName())
						.replace(":number",
								Integer.toString(injuryTaskActivity
										.getDuration()));
			} else {
				if (!injuryTaskActivity.isHealedByDoctor()) {
					result = context.getString(R.string.recovery_feed).replace(
							":soccerPlayerName",
							injuryTaskActivity.getSoccerPlayerName());
				} else {
					// Healing by the doctor appends the doctor sentence after the recovery
					// sentence.
					result = context.getString(R.string.recovery_feed).replace(
							":soccerPlayerName",
							injuryTaskActivity.getSoccerPlayerName())
							+ " "
							+ context.getString(R.string.recovery_with_doctor_feed);
				}
			}
			break;
		case TRANSFER_TASK_ACTIVITY:
			TransferTaskActivity.TransferTaskType transferTaskType = (TransferTaskActivity.TransferTaskType) data[0];
			String team = null;
			String offererTeamId = null;
			switch (transferTaskType) {
			case NEW:
				result = context.getString(R.string.offer_feed);
				break;
			case UPDATED:
				result = context.getString(R.string.update_feed);
				break;
			case ACCEPTED:
				// data[1] is the offerer's team id; if it equals the manager id, the accepted_feed
				// text is chosen, otherwise you_accepted_feed.
				offererTeamId = (String) data[1];
				result = fmPlayerId.equals(offererTeamId) ? context
						.getString(R.string.accepted_feed) : context
						.getString(R.string.you_accepted_feed);
				break;
			case WITHDRAWN:
				result = context.getString(R.string.withdraw_feed);
				break;
			case DECLINED:
				// data[1] is compared with the manager id to choose between declined_feed and
				// reject_feed.
				team = (String) data[1];
				result = fmPlayerId.equals(team) ? context
						.getString(R.string.declined_feed) : context
						.getString(R.string.reject_feed);
				break;
			default:
				break;
			}
			break;
		case NEW_MATCH_TASK_ACTIVITY:
			MatchType mType = (MatchType) data[0];
			switch (mType) {
			case FRIENDLY:
				// Ends with ": " so that the opponent's name can be appended to it.
				result = context.getString(R.string.Friendly_Match) + " "
						+ context.getString(R.string.Opponent_Team_Name)
						+ ": ";
				break;
			case QUICKMATCH:// or rival
				result = context.getString(R.string.rival_found) + " "
						+ context.getString(R.string.rival) + ": ";
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		// Null when a type or subtype has no case, for example a challenge type other than the two
		// handled.
		return result;
	}

	/**
	 * Return suggestion string for a custom class
	 */
	public static String getSuggestionString(CustomClassType type,
			Object... data) {
		Context context = Application.getContext();
		fmPlayerId = Util.getFmPlayerId();
		if (context == null)
			return "Context is NULL";
		String suggestion = null;
		switch (type) {
		case CHALLENGE_EVENT_ACTIVITY:

			suggestion = context.getString(R.string.challenge_feed_suggestion);
			break;
		case INJURY_TASK_ACTIVITY:

			suggestion = context.getString(R.string.recovery_feed_suggestion);

			break;
		case TRANSFER_TASK_ACTIVITY:

			TransferTaskActivity.TransferTaskType transferactivity_type = (TransferTaskActivity.TransferTaskType) data[0];
			// UPDATED and WITHDRAWN reach default, so their suggestion stays null.
			switch (transferactivity_type) {
			case NEW:
				suggestion = context.getString(R.string.new_feed_suggestion);
				break;
			case ACCEPTED:
				suggestion = context
						.getString(R.string.accept_feed_suggestion);

				break;
			case DECLINED:
				suggestion = context
						.getString(R.string.reject_feed_suggestion);

				break;
			default:
				break;
			}
			break;
		case NEW_MATCH_TASK_ACTIVITY:
			suggestion = context.getString(R.string.match_acceptted_feed_suggestion);
			break;
		default:
			break;
		}
		return suggestion;
	}
}
