package com.tellavo.match;

/**
 * Element of RequestList. No field of it is read anywhere.
 */
public class UserRequest
{
	public UserRequest()
	{}
}
