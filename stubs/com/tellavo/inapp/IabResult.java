// Stand-in for the Google Play in-app billing helper's IabResult: the response code and message of
// a billing operation (code 0 is success).
package com.tellavo.inapp;

public class IabResult {

    private final int response;
    private final String message;

    /**
     * Keeps message as given, unlike the billing helper, which appends the response's description.
     */
    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
