/*
 * Enumerates selectable languages, with DEFAULT placed among them rather than first or last.
 */
package com.tellavo.socket.commandresults;

public enum CRServerMessageLanguage{
	ARABIC, 
	CHINESE, 
	ENGLISH, 
	FRENCH, 
	GERMAN, 
	ITALIAN, 
	JAPANESE,
	KOREAN,
	PORTUGUESE_BRAZIL,
	RUSSIAN,
	SPANISH,
	TURKISH,
	THAI,
	DEFAULT,
	INDONESIA,
	NETHERLAND,
	POLISH,
	VIETNAMESE,
	MALAY
}
