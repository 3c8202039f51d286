/*
 * Groups UserRequest entries with a flag saying whether they are friend requests, and converts the
 * whole object to and from JSON with a plain Gson instance, which writes both fields.
 */
package com.tellavo.match;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RequestList implements Convertable<RequestList> {
    private List<UserRequest> requests;
    private boolean isFriendRequest;

    /**
     * Starts with an empty, mutable list and the flag false.
     */
    public RequestList() {
        requests = new ArrayList<UserRequest>();
    }
    
	public RequestList(boolean isFriendRequest) {
		this.isFriendRequest = isFriendRequest;
		requests = new ArrayList<UserRequest>();
	}

	/**
	 * Stores the caller's list itself, so later changes to it show here; the flag stays false.
	 */
	public RequestList(List<UserRequest> requests) {
		this.setRequests(requests);
	}

	public List<UserRequest> getRequests() {
        return requests;
    }

    public void setRequests(List<UserRequest> requests) {
        this.requests = requests;
    }

    public boolean isFriendRequest() {
		return isFriendRequest;
	}

	public void setFriendRequest(boolean isFriendRequest) {
		this.isFriendRequest = isFriendRequest;
	}

	public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static RequestList fromJson(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, RequestList.class);
    }

	@Override
	public String toString() {
		return "RequestList [requests=" + requests + ", isFriendRequest="
				+ isFriendRequest + "]";
	}
}
