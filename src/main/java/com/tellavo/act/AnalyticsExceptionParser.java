/*
 * Gives EasyTracker a crash description made of the thread name followed by the full stack trace,
 * which Commons Lang's ExceptionUtils renders.
 */
package com.tellavo.act;

import com.google.analytics.tracking.android.ExceptionParser;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class AnalyticsExceptionParser implements ExceptionParser {

	  @Override
	  public String getDescription(String p_thread, Throwable p_throwable) {

	      String exception = "Thread: "
	    		  + p_thread + ", Exception: "
	    				+ ExceptionUtils.getStackTrace(p_throwable);

	       return exception;
	       
	  }

}
