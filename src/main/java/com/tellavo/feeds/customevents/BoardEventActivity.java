/*
 * Welcome message from the board. Its help screen lists the league goals and offers one button
 * that opens the challenges menu. The message kind is kept in an exposed enum field, and all text
 * comes from Android string resources.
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
import com.google.gson.annotations.Expose;

public class BoardEventActivity extends Event
{
	public enum BoardMessageType
	{
		WELCOME
	}

	@Expose
	private BoardMessageType boardMessageType;

	/**
	 * The no-argument form leaves the message kind null, so getMessage returns the empty string
	 * and getId gives "brd:null".
	 */
	public BoardEventActivity()
	{
		super(CustomClassType.BOARD_EVENT_ACTIVITY);
	}

	public BoardEventActivity(BoardMessageType boardMessageType)
	{
		super(CustomClassType.BOARD_EVENT_ACTIVITY);
		this.boardMessageType = boardMessageType;
	}

	@Override
	public String getMessage()
	{
		String msg = "";
		if (boardMessageType == BoardMessageType.WELCOME)
		{
			msg = Application.getContext().getResources().getString(R.string.board_welcome_feed);
		}
		return msg;
	}

	@Override
	public String getId()
	{
		return "brd:" + boardMessageType;
	}

	@Override
	public HelpData getHelpData(String encodedInformation)
	{
		String information = getMessage();
		String suggestion = "";
		// For any kind but WELCOME, options[0] stays null and the suggestion stays empty.
		String[] options = new String[1];
		if (boardMessageType == BoardMessageType.WELCOME)
		{
			// Builds the goal lines: ":number" becomes "3" in the first and "1000000" in the
			// second, since Integer.toString adds no separators; the best-player line has no
			// placeholder.
			String firstThree = Application.getContext().getResources().getString(R.string.finish_first_in_league).replace(":number", Integer.toString(3));
			String cashEndOfLeague = Application.getContext().getResources().getString(R.string.cash_end_of_league).replace(":number", Integer.toString(1000000));
			String star = Application.getContext().getResources().getString(R.string.buy_best_player);
			// Joins the welcome text and the three goals with CRLF line breaks, giving four lines.
			information = getMessage() + "\r\n" + firstThree + "\r\n" + cashEndOfLeague + "\r\n" + star;
			suggestion = Application.getContext().getString(R.string.board_challenges_sugestion);
			options[0] = Application.getContext().getString(R.string.challenges);
		}

		HelpData helpData = new HelpData(information, suggestion, options);
		return helpData;
	}

	@Override
	public Class<?> setAction(HelpType helpType, int option)
	{
		Class<?> cls = null;
		// Option 0 opens the challenges menu for any message kind, including null.
		if (option == 0)
		{
			cls = ChallengesMenuActivity.class;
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
		return ActivityTypes.BOARD_MESSAGES;
	}
}
