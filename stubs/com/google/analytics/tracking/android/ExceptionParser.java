// Stand-in for the Google Analytics v2 SDK's ExceptionParser: the interface that turns an uncaught
// exception into the description text an exception hit carries.
package com.google.analytics.tracking.android;

public interface ExceptionParser {

    String getDescription(String threadName, Throwable throwable);
}
