/*
 * Board message inviting the player to share the game. Its help screen's only option opens the
 * challenges menu. It has no fields of its own beyond the inherited class code, so every instance
 * has the same id and text.
 */
package com.tellavo.feeds.customevents;

import com.tellavo.act.Application;
import com.tellavo.act.ChallengesMenuActivity;
import com.tellavo.act.R;
import com.tellavo.feeds.ActivitySender;
import com.tellavo.feeds.ActivityTypes;
import com.tellavo.feeds.CustomClassType;
import com.tellavo.feeds.MessageSender;
import com.tellavo.feeds.base.Event;
import com.tellavo.feeds.base.HelpData;
import com.tellavo.feeds.base.HelpType;
import com.tellavo.match.Util;

public class FacebookShareEventActivity extends Event
{
	public FacebookShareEventActivity()
	{
		super(CustomClassType.FACEBOOK_SHARE_EVENT_ACTIVITY);
	}

	@Override
	public String getMessage()
	{
		String message = Application.getContext().getString(R.string.share_facebook);
		return message;
	}

	@Override
	public String getId()
	{
		return "fcbShr";
	}

	@Override
	public ActivitySender getSender()
	{
		// Counted as a board message under the challenges activity type.
		return new ActivitySender(MessageSender.BOARD);
	}

	@Override
	public ActivityTypes getActivityType()
	{
		return ActivityTypes.CHALLENGES;
	}

	@Override
	public HelpData getHelpData(String encodedInformation)
	{
		String information = getMessage();
		String msgSuggestion = Application.getContext().getString(R.string.facebook_share_suggestion);
		// Puts 3 into ":number" and the app name into ":tellavo".
		String suggestion = Util.tryMultiReplace(msgSuggestion, ":number", Integer.toString(3), ":tellavo", Application.getContext().getString(R.string.app_name));
		// A one-label array, matching the single option that setAction accepts.
		String[] options = new String[] { Application.getContext().getString(R.string.challenges) };

		HelpData helpData = new HelpData(information, suggestion, options);
		return helpData;
	}

	@Override
	public Class<?> setAction(HelpType helpType, int option)
	{
		Class<?> cls = null;
		// Only option 0 maps to an activity class; any other option returns null, whatever
		// helpType is.
		if (option == 0)
		{
			cls = ChallengesMenuActivity.class;
		}
		return cls;
	}
}
