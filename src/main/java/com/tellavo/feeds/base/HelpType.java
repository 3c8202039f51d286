/*
 * Four help layouts that an activity's setAction receives as its first argument.
 */
package com.tellavo.feeds.base;

public enum HelpType
{
	INFORMATION, INFORMATION_OPTIONS, INFORMATION_EXPLANATION, INFORMATION_EXPLANATION_OPTIONS;
}
