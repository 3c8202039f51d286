package com.tellavo.act;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.ExceptionParser;
import com.tellavo.api.Variables;

/**
 * Process-wide entry point. It keeps the application context for static helpers, tasks and
 * services that have no Activity at hand, restores the saved match speed, and reports uncaught
 * exceptions with the text built by AnalyticsExceptionParser before handing them on to the
 * previous handler.
 */
public class Application extends android.app.Application {

    private static Context context;

    private static boolean exceptionReporterInstalled = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getContext() already returns it for anything the handler or the
        // preferences code calls.
        context = getApplicationContext();
        installExceptionReporter();
        // The static default is kept when no speed has been saved yet.
        Variables.MATCH_SPEED_COMMENTARY = getSharedPreferences("FanaticProfileData", MODE_PRIVATE).getInt("Commentary_Speed", Variables.MATCH_SPEED_COMMENTARY);
    }

    /**
     * Never null once the application has been created, which happens before any Activity,
     * service or receiver runs.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Installed once per process, so a second Application instance does not wrap the handler
     * again.
     */
    private static synchronized void installExceptionReporter() {
        if (exceptionReporterInstalled) {
            return;
        }
        exceptionReporterInstalled = true;
        // Captured before replacing, so the exception still reaches the earlier handler, normally
        // the platform's crash handling.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        final ExceptionParser exceptionParser = new AnalyticsExceptionParser();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    // The second argument marks the exception as fatal.
                    EasyTracker.getTracker().sendException(
                            exceptionParser.getDescription(thread.getName(), throwable), true);
                } catch (Throwable t) {
                    // Reporting must never hide the original exception.
                }
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
