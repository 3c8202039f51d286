/*
 * Feed event from the assistant manager, with a single message kind whose help screen offers to
 * open the team view. Its text, suggestion and button label come from Android string resources
 * chosen by assistantMessageType. Gson stores that field under its own name, with the constant's
 * name as the value.
 */
package com.tellavo.feeds.customevents;

import com.tellavo.act.Application;
import com.tellavo.act.R;
import com.tellavo.act.ViewMyTeamActivity;
import com.tellavo.feeds.ActivitySender;
import com.tellavo.feeds.ActivityTypes;
import com.tellavo.feeds.CustomClassType;
import com.tellavo.feeds.MessageSender;
import com.tellavo.feeds.base.Event;
import com.tellavo.feeds.base.HelpData;
import com.tellavo.feeds.base.HelpType;
import com.google.gson.annotations.Expose;

// ID: asst:HI
public class AssistantEventActivity extends Event
{
	public enum AssistantMessageType
	{
		HI
	}

	@Expose
	private AssistantMessageType assistantMessageType;

	public AssistantEventActivity(AssistantMessageType assistantMessageType)
	{
		super(CustomClassType.ASSISTANT_EVENT_ACTIVITY);
		this.assistantMessageType = assistantMessageType;
	}

	@Override
	public String getMessage()
	{
		// Stays null unless the kind is HI, for example when the instance was built with a null
		// kind.
		String msg = null;
		if (assistantMessageType == AssistantMessageType.HI)
		{
			msg = Application.getContext().getResources().getString(R.string.assistant_messages_hi_feed);
		}
		return msg;
	}

	@Override
	public String getId()
	{
		// A null kind yields "asst:null" through string concatenation.
		return "asst:" + assistantMessageType;
	}

	@Override
	public HelpData getHelpData(String encodedInformation)
	{
		String information = getMessage();
		String suggestion = "";
		// One slot. It holds the View Team label only for HI; otherwise it stays null and the
		// suggestion stays empty.
		String[] options = new String[1];
		if (assistantMessageType == AssistantMessageType.HI)
		{
			information = getMessage();
			suggestion = Application.getContext().getResources().getString(R.string.want_view_team);
			options[0] = Application.getContext().getString(R.string.View_Team);
		}

		HelpData helpData = new HelpData(information, suggestion, options);
		return helpData;
	}

	@Override
	public Class<?> setAction(HelpType helpType, int option)
	{
		Class<?> cls = null;
		// Option 0 is the single View Team button built in getHelpData.
		if ((assistantMessageType == AssistantMessageType.HI) && (option == 0))
		{
			cls = ViewMyTeamActivity.class;
		}
		return cls;
	}

	@Override
	public ActivitySender getSender()
	{
		return new ActivitySender(MessageSender.ASSISTANT_MANAGER);
	}

	@Override
	public ActivityTypes getActivityType()
	{
		return ActivityTypes.ASSISTANT_MESSAGES;
	}
}
