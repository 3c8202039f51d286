/*
 * Holds one page of a top list, with the position of its first entry in the full ranking and the
 * group the page belongs to, and converts to and from JSON with Gson.
 */
package com.tellavo.match;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TopListItemInfoList implements Convertable<TopListItemInfoList>  {

    private List<TopListItemInfo> list = new ArrayList<TopListItemInfo>();
    /**
     * Zero-based position in the full ranking of the first entry in list.
     */
    private int firstItemIndex = 0;
    private FMTopListGroup group;

    public TopListItemInfoList(int firstItemIndex) {
        super();
        this.firstItemIndex = firstItemIndex;
        // Without an explicit group, the page is treated as ALL.
        group = FMTopListGroup.ALL;
    }

    public TopListItemInfoList(int firstItemIndex, FMTopListGroup group) {
        super();
        this.firstItemIndex = firstItemIndex;
        this.group = group;
    }

    public FMTopListGroup getGroup() {
        return group;
    }

    public void setGroup(FMTopListGroup group) {
        this.group = group;
    }

    public int getFirstItemIndex() {
        return firstItemIndex;
    }

    public void setFirstItemIndex(int firstItemIndex) {
        this.firstItemIndex = firstItemIndex;
    }

    /**
     * Returns the live list, so callers fill the page by adding to it.
     */
    public List<TopListItemInfo> getList() {
        return list;
    }

    @Override
    public String toJson() {
        return new Gson().toJson(this);
    }

    public static TopListItemInfoList fromJson(String json) {
        return new Gson().fromJson(json, TopListItemInfoList.class);
    }

    /**
     * Returns the one-based overall rank of the first entry with the given id; with firstItemIndex
     * 20 and a match at index 2, the rank is 23, and -1 means the id is not on this page.
     */
    public int getRank(String fmPlayerId) {
        int rank = -1;
        for (int index = 0; index < list.size(); index++) {
            TopListItemInfo item = list.get(index);
            if (item.getFMPlayerId().equals(fmPlayerId)) {
                rank = firstItemIndex + index + 1;
                break;
            }
        }
        return rank;
    }
}
