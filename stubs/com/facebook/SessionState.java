// Stand-in for the Facebook SDK 3.x SessionState: the states a Session goes through.
package com.facebook;

/**
 * The SDK has more states than these three.
 */
public enum SessionState {
    CREATED,
    OPENED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
