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

    /** Null for an error answer, as in the SDK. */
    public JSONObject getJSONObject() {
        try {
            return error ? null : new JSONObject(rawResponse);
        } catch (JSONException e) {
            return null;
        }
    }
}
