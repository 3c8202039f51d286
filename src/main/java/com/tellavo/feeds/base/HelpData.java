/*
 * Holds the text and button labels shown on one feed activity's help screen, and converts itself
 * to and from JSON with a default Gson, so every non-transient field is written, helpType
 * included.
 */
package com.tellavo.feeds.base;

import com.google.gson.Gson;

import java.util.Arrays;

public class HelpData
{
	private HelpType helpType;
	private String information;
	private String suggestion;
	private String[] options;

	/**
	 * helpType stays null until setHelpType is called; the options array is stored by reference,
	 * not copied.
	 */
	public HelpData(String information, String suggestion, String[] options)
	{
		this.information = information;
		this.suggestion = suggestion;
		this.options = options;
	}

	public void setHelpType(HelpType helpType)
	{
		this.helpType = helpType;
	}

	public void setInformation(String information)
	{
		this.information = information;
	}

	public void setSuggestion(String suggestion)
	{
		this.suggestion = suggestion;
	}

	public void setOptions(String[] options)
	{
		this.options = options;
	}

	public HelpType getHelpType()
	{
		return helpType;
	}

	public String getInformation()
	{
		return information;
	}

	public String getSuggestion()
	{
		return suggestion;
	}

	public String[] getOptions()
	{
		return options;
	}

	@Override
	public String toString()
	{
		// Arrays.toString prints the option contents rather than the array's identity.
		return "HelpData [helpType=" + helpType + ", information=" + information + ", suggestion=" + suggestion + ", options=" + Arrays.toString(options) + "]";
	}

	public String toJson()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public static HelpData fromJson(String jsonData)
	{
		Gson gson = new Gson();
		return gson.fromJson(jsonData, HelpData.class);
	}
}
