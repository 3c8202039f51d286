/*
 * Subscription contract through which ActivityTracker keeps its consumer list.
 */
package com.tellavo.feeds.base;

public interface IRegistrar
{
	void Subscribe(IConsumer consumer);
	boolean Unsubscribe(IConsumer consumer);
}
