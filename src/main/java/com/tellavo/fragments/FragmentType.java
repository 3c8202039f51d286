/*
 * Declares four fragment kind constants with no extra fields or behavior.
 */
package com.tellavo.fragments;

public enum FragmentType {
	STORE,INVENTORY,FRIENDS,FM_PLAYER_PROFILE
}
