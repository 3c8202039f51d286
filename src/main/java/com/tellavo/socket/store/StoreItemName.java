/*
 * Kinds of store item.
 */
package com.tellavo.socket.store;

public enum StoreItemName {
	COACH,
	DOCTOR,
	INJECTION20,
	SHOE_SHOOTER,
	SHOE_SPEEDY,
	INJECTION60,
	INJECTION1,
	DOPING;
	
	public String getItemName(){
		return this.toString();
	}
	
	/**
	 * Exact, case-sensitive match on the constant name, returning null rather than throwing for no
	 * match or null input.
	 */
	public static StoreItemName getItemName(String itemName){
		for(StoreItemName item:StoreItemName.values()){
			if(item.getItemName().equals(itemName)){
				return item;
			}
		}
		return null;
	}
}
