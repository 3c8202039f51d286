package com.tellavo.feeds.base;

import com.tellavo.feeds.ActivitySender;
import com.tellavo.feeds.ActivityTypes;
import com.tellavo.feeds.CustomClassType;

public interface IActivity
{
	/**
	 * JSON key shared by Event and Task for the stored class type.
	 */
	public final static String classTypeSerializedName = "ct";

	String getMessage(); // return the complete message, not matter if it is details or just simple info
	/**
	 * Implementations shown here ignore encodedInformation.
	 */
	HelpData getHelpData(String encodedInformation);
	String getId();
	/**
	 * Returns the screen class for the chosen option, or null for none.
	 */
	Class<?> setAction(HelpType helpType, int option);
	ActivitySender getSender();
	ActivityTypes getActivityType();
	String toJson();
	CustomClassType getClassType();
}
