/*
 * Feed event sent by the board for a challenge. The challenge is identified by a ChallengeType
 * whose numeric value is what gets saved, under "e_ct". The message text is chosen per type from
 * MessageFactory, a fixed literal or Android string resources. The help screen offers a store
 * button for two of the types.
 */
package com.tellavo.feeds.customevents;

import com.tellavo.act.Application;
import com.tellavo.act.R;
import com.tellavo.act.StoreWithTabsActivity;
import com.tellavo.feeds.ActivitySender;
import com.tellavo.feeds.ActivityTypes;
import com.tellavo.feeds.CustomClassType;
import com.tellavo.feeds.MessageFactory;
import com.tellavo.feeds.MessageSender;
import com.tellavo.feeds.base.Event;
import com.tellavo.feeds.base.HelpData;
import com.tellavo.feeds.base.HelpType;
import com.tellavo.match.Util;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// IDs are "chllng:" followed by the numeric value of the challenge type
public class ChallengeEventActivity extends Event
{
	/*
	 * DO NOT CHANGE BELOW VALUES, as it might lead to unexpected behaviour
	 */

	public enum ChallengeType
	{
		/**
		 * Each value is the stored code and appears in getId; for example, MATCH_KING is saved as
		 * 2 and gives "chllng:2".
		 */
		SHARED_ON_FACEBOOK(1), MATCH_KING(2), TOURNAMENT_CHAMPION(3), COLLECT_A_MILLION(4), BUY_SKILLFUL_SOCCERPLAYER(5), FIRST_ON_LEAGUE(6), SECOND_ON_LEAGUE(7), THIRD_ON_LEAGUE(8);

		private int value;

		private ChallengeType(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}

		/**
		 * Linear scan over the constants; any unknown code, such as the -1 stored for a null type,
		 * returns null.
		 */
		public static ChallengeType getChallengeType(int value)
		{
			for (ChallengeType t : ChallengeType.values())
			{
				if (t.getValue() == value)
					return t;
			}
			return null;
		}
	}

	@Expose
	@SerializedName("e_ct")
	private int challengeType;

	public ChallengeEventActivity(ChallengeType challengeType)
	{
		super(CustomClassType.CHALLENGE_EVENT_ACTIVITY);
		setChallengeType(challengeType);
	}

	@Override
	public String getMessage()
	{
		String msg = null;
		// An unknown code gives null, which yields a null message.
		ChallengeType ct = ChallengeType.getChallengeType(challengeType);
		if (ct == null)
			return msg;
		switch (ct)
		{
		case SHARED_ON_FACEBOOK:
			msg = MessageFactory.getFeedsString(CustomClassType.CHALLENGE_EVENT_ACTIVITY, ChallengeType.SHARED_ON_FACEBOOK);
			break;
		case MATCH_KING:
			msg = MessageFactory.getFeedsString(CustomClassType.CHALLENGE_EVENT_ACTIVITY, ChallengeType.MATCH_KING);
			break;
		case TOURNAMENT_CHAMPION:
			msg = "Tournament Champ";
			break;
		case COLLECT_A_MILLION:
			// The challenge-completed text and the cash goal are joined by a CRLF line break.
			String message = Application.getContext().getString(R.string.challenge_completed) + "\r\n" +  Application.getContext().getString(R.string.cash_end_of_league);
			// Replaces ":number" in the joined text with "1.000.000", written with dot separators.
			msg = Util.tryMultiReplace(message, ":number", "1.000.000");
			break;
		case BUY_SKILLFUL_SOCCERPLAYER:
			msg = Application.getContext().getString(R.string.challenge_completed) + "\r\n" +  Application.getContext().getString(R.string.buy_best_player);
			break;
		// All three league positions fall through to the same text, with ":number" set to 3.
		case FIRST_ON_LEAGUE:
		case SECOND_ON_LEAGUE:
		case THIRD_ON_LEAGUE:
			String messageFirst = Application.getContext().getString(R.string.challenge_completed) + "\r\n" +  Application.getContext().getString(R.string.finish_first_in_league);
			msg = Util.tryMultiReplace(messageFirst, ":number", "3");
			break;
		}
		return msg;
	}

	@Override
	public String getId()
	{
		return "chllng:" + challengeType;
	}

	public ChallengeType getChallengeType()
	{
		return ChallengeType.getChallengeType(challengeType);
	}

	/**
	 * Stores the code, or -1 for null, so a later read gives null for both the type and the
	 * message.
	 */
	public void setChallengeType(ChallengeType challengeType)
	{
		if (challengeType != null)
			this.challengeType = challengeType.getValue();
		else
			this.challengeType = -1;
	}

	@Override
	public HelpData getHelpData(String encodedInformation)
	{
		String information = getMessage();
		String suggestion = "";
		String[] options = new String[1];
		// Only MATCH_KING and SHARED_ON_FACEBOOK get a suggestion and a store label; for every
		// other type options[0] stays null and the suggestion stays empty.
		if ((getChallengeType() == ChallengeType.MATCH_KING) || (getChallengeType() == ChallengeType.SHARED_ON_FACEBOOK))
		{
			information = getMessage();
			suggestion = MessageFactory.getSuggestionString(CustomClassType.CHALLENGE_EVENT_ACTIVITY, (Object) null);
			options[0] = Application.getContext().getString(R.string.store);
		}

		HelpData helpData = new HelpData(information, suggestion, options);
		return helpData;
	}

	@Override
	public Class<?> setAction(HelpType helpType, int option)
	{
		Class<?> cls = null;

		// Option 0 opens the store for every challenge type.
		if (option == 0)
		{
			cls = StoreWithTabsActivity.class;
		}
		return cls;
	}

	@Override
	public ActivitySender getSender()
	{
		return new ActivitySender(MessageSender.BOARD);
	}

	@Override
	public ActivityTypes getActivityType()
	{
		return ActivityTypes.CHALLENGES;
	}
}
