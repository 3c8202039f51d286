// Stand-in for the Facebook SDK 3.x FacebookException: the error type the SDK reports to callbacks.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException() {
    }

    public FacebookException(String message) {
        super(message);
    }
}
