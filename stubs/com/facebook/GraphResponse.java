// Stand-in for the Facebook SDK's com.facebook.GraphResponse (see GraphRequest).
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphResponse {
    private final String rawResponse;
    private final boolean error;

    GraphResponse(String rawResponse, boolean error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    /** The answer's error, or null when it has none. */
    public FacebookRequestError getError() {
        if (!error) return null;
        try {
            return new FacebookRequestError(new JSONObject(rawResponse).getJSONObject("error").getString("message"));
        } catch (JSONException e) {
            return new FacebookRequestError(rawResponse);
        }
    }

    /** Null for an error answer, as in the SDK. */
    public JSONObject getJSONObject() {
        try {
            return error ? null : new JSONObject(rawResponse);
        } catch (JSONException e) {
            return null;
        }
    }
}
