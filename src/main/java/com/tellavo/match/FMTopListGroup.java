/*
 * Choices for grouping a top list: all, by nation or by level.
 */
package com.tellavo.match;

public enum FMTopListGroup
{
	ALL, GROUP_BY_NATION, GROUP_BY_LEVEL;
}
