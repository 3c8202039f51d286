// Stand-in for the Facebook SDK 3.x FacebookOperationCanceledException: reported when the user
// closes a dialog without finishing it.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException() {
    }

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
