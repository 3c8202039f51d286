/*
 * Tracks which kinds of pending notification are flagged, with one public setter and getter pair
 * per kind, each mapped onto an UpdatedValue. A flag reads as set exactly when its value is in
 * list. ilist is a second list that setValue consults and adds to or removes from as flags change.
 */
package com.tellavo.api;

import java.util.ArrayList;
import java.util.List;

public class NotifyFlags {
    
    /**
     * Values currently flagged; getValue checks only this list.
     */
    private List<UpdatedValue> list = new ArrayList<UpdatedValue>();
    private List<UpdatedValue> ilist = new ArrayList<UpdatedValue>();
    
    private boolean getValue(UpdatedValue value) {
        return this.list.contains(value);
    }
    
    /**
     * Clearing removes the value from both lists. Setting an already-set value only drops it from
     * ilist. Setting an unset value adds it to both lists unless ilist already holds it. The
     * contains checks keep each list free of duplicates.
     */
    private void setValue(UpdatedValue value, boolean flag) {
        boolean oldVal = getValue(value);
        
        if (!flag) {
            if (this.ilist.contains(value)) {
                this.ilist.remove(value);
            }
            
            if (this.list.contains(value)) {
                this.list.remove(value);
            }
            
        } else if (oldVal) {
            if (this.ilist.contains(value)) {
                this.ilist.remove(value);
            }
        } else {
            if (this.ilist.contains(value)) {
                this.ilist.remove(value);
            } else {
                this.ilist.add(value);
                if (!this.list.contains(value)) {
                    this.list.add(value);
                }
            }
        }
    }
    
    public void setHasMatchNotif(boolean value) {
        setValue(UpdatedValue.MATCH_LIST, value);
    }
    
    public void setHasFriendshipNotif(boolean value) {
        setValue(UpdatedValue.FRIENDSHIP, value);
    }
    
    public void setHasTransferNotif(boolean value) {
        setValue(UpdatedValue.TRANSFERS, value);
    }
    
    /**
     * Challenge notifications use the PROFILE slot, so this pair reads and writes the same entry
     * as any other PROFILE flag.
     */
    public void setHasChallengeNotif(boolean value) {
        setValue(UpdatedValue.PROFILE, value);
    }
    
    public void setHasMatchResult(boolean value) {
        setValue(UpdatedValue.MATCH_RESULTS, value);
    }

	public void setHasActivityNotif(boolean value) {
		setValue(UpdatedValue.ACITIVITY_LIST, value);
	}
    
    public boolean isHasMatchNotif() {
        return getValue(UpdatedValue.MATCH_LIST);
    }
    
    public boolean isHasFriendshipNotif() {
        return getValue(UpdatedValue.FRIENDSHIP);
    }
    
    public boolean isHasTransferNotif() {
        return getValue(UpdatedValue.TRANSFERS);
    }
    
    public boolean isHasChallengeNotif() {
        return getValue(UpdatedValue.PROFILE);
    }
    
    public boolean isHasMatchResult() {
        return getValue(UpdatedValue.MATCH_RESULTS);
    }

	public boolean isHasActivityNotif() {
		return getValue(UpdatedValue.ACITIVITY_LIST);
	}
    
}
