/*
 * Describes who sent a feed message and picks the drawable for that sender kind from the app
 * resources; the id is set separately through setSenderId and is null until then.
 */
package com.tellavo.feeds;

import android.graphics.drawable.Drawable;

import com.tellavo.act.Application;
import com.tellavo.act.R;

public class ActivitySender
{
	private String				id;
	private MessageSender		type;

	public ActivitySender(MessageSender type)
	{
		this.type = type;

	}

	/**
	 * Loads a new Drawable through the application context on every call; a type with no case here
	 * returns null, and a null type throws NullPointerException at the switch.
	 */
	public Drawable getImage()
	{
		Drawable image = null;
		switch (type)
		{
		case BOARD:

			image = Application.getContext().getResources().getDrawable(R.drawable.board_icon);
			break;
		case ASSISTANT_MANAGER:
			image = Application.getContext().getResources().getDrawable(R.drawable.assistant_manager);
			break;

		case HINT:
			image = Application.getContext().getResources().getDrawable(R.drawable.son_hint_maskot);
			break;

		case OTHER_USERS:
			image = Application.getContext().getResources().getDrawable(R.drawable.default_avatar);
			break;

		case OWN:
			image = Application.getContext().getResources().getDrawable(R.drawable.kartal_130);
			break;
		}
		return image;
	}

	public String getId()
	{
		return id;
	}

	public MessageSender getType()
	{
		return type;
	}

	public void setSenderId(String id)
	{
		this.id = id;	
	}

}
