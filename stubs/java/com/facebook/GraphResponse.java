/* Stand-in for the Facebook SDK's GraphResponse (see GraphRequest). */
package com.facebook;

public final class GraphResponse {
    private final String rawResponse;

    GraphResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
