package com.ralnelia.lohsy.sdk.google.iab;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a
 * message (String). You can get the response code by calling
 * {@link #getResponse()}. You can also inquire whether a result is a
 * success by calling {@link #isSuccess()}.
 */
public final class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        // A null, empty or whitespace-only message is replaced by the response description;
        // otherwise the description is appended after the message.
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public final int getResponse() {
        return response;
    }

    public final boolean isSuccess() {
        // Only response code 0 counts as success.
        return response == 0;
    }

    public final String toString() {
        return "IabResult: " + message;
    }
}
