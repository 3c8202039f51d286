package com.tellavo.match;

/**
 * Each implementing class also offers a static fromJson, which the interface cannot enforce.
 */
public interface Convertable<T>
{
	public String toJson();

	/*This static is in every class that implements convertable for
	 deserialize json to class */
}
