/*
 * Receives the add and remove notifications ActivityTracker sends for each activity.
 */
package com.tellavo.feeds.base;

interface IConsumer
{
	void OnActivityAdded(IActivity activity);
	void OnActivityRemoved(IActivity activity);
}
