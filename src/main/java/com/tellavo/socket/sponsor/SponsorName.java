/*
 * Fixed set of sponsor names, each paired with a display string.
 */
package com.tellavo.socket.sponsor;

public enum SponsorName {
	THY("Turkish Airlines"),
	TURK_TELEKOM("Turk Telekom"),
	VESTEL("VESTEL"),
	ARCELIK("Arcelik"),
	BEKO("BEKO"),
	ULKER("ULKER"),
	MAVI("Mavi"),
	SARAR("Sarar"),
	LASSA("Lassa"),
	COLINS("Colins"),
	LCW("LC Waikiki");

	private String sponsorName;

	private SponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}

	public String getName() {
		return sponsorName;
	}
	
	/**
	 * Compares the display string exactly and case-sensitively, returning null for no match or
	 * null input; a constant name only matches where it equals its display text.
	 */
	public static SponsorName getSponsorName(String _sponsorName){
		for(SponsorName name:SponsorName.values()){
			if(name.getName().equals(_sponsorName)){
				return name;
			}
		}
		return null;
	}
}
