// Stand-in for the Facebook SDK 3.x GraphUser: the signed-in user's id, user name and e-mail.
package com.facebook.model;

public class GraphUser {

    private final String id;
    private final String username;
    private final String email;

    public GraphUser(String id, String username, String email) {
        this.id = id;
        this.username = username;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public Object getProperty(String name) {
        // Only email answers, unlike the SDK.
        return "email".equals(name) ? email : null;
    }
}
