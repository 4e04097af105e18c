/*
 * Stand-in for Branch's link service (api.branch.io), which the real Branch SDK calls. Installed with
 * Branch.getInstance().setBranchRemoteInterface(...), it answers the SDK in-process: v1/install and
 * v1/open start a session (an opened link that it made hands its data back as referring params),
 * v1/url makes a short link under the given domain and keeps the link data given with it, v1/close
 * is acknowledged. Other requests are not served (404).
 */
package io.branch;

import io.branch.referral.network.BranchRemoteInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class LocalBranchService extends BranchRemoteInterface {

    private final String linkDomain;
    private final AtomicLong ids = new AtomicLong();
    private final Map<String, JSONObject> links = new ConcurrentHashMap<>();

    /** linkDomain: where short links live, e.g. "https://myapp.app.link". */
    public LocalBranchService(String linkDomain) {
        this.linkDomain = linkDomain;
    }

    /** The data a short link made here was given, or null for a link it did not make. */
    public JSONObject linkData(String url) {
        return url == null ? null : links.get(url.split("\\?")[0]);
    }

    @Override
    public BranchResponse doRestfulGet(String url) {
        return new BranchResponse("{}", 404);
    }

    @Override
    public BranchResponse doRestfulPost(String url, JSONObject post) {
        try {
            if (url.endsWith("v1/install") || url.endsWith("v1/open")) {
                return new BranchResponse(startSession(post, url.endsWith("v1/install")).toString(), 200);
            } else if (url.endsWith("v1/url")) {
                return new BranchResponse(new JSONObject().put("url", makeLink(post)).toString(), 200);
            } else if (url.endsWith("v1/close")) {
                return new BranchResponse("{}", 200);
            }
            return new BranchResponse("{}", 404);
        } catch (JSONException e) {
            return new BranchResponse("{}", 400);
        }
    }

    private JSONObject startSession(JSONObject post, boolean install) throws JSONException {
        String identity = post.optString("identity_id", "");
        if (identity.isEmpty() || "bnc_no_value".equals(identity)) identity = String.valueOf(ids.incrementAndGet());
        String opened = post.optString("android_app_link_url", post.optString("external_intent_uri", null));
        JSONObject clicked = linkData(opened);
        JSONObject data = new JSONObject(clicked == null ? "{}" : clicked.toString())
                .put("+clicked_branch_link", clicked != null)
                .put("+is_first_session", install);
        if (clicked != null) data.put("~referring_link", opened);
        return new JSONObject()
                .put("session_id", String.valueOf(ids.incrementAndGet()))
                .put("identity_id", identity)
                .put("device_fingerprint_id", post.optString("device_fingerprint_id", identity))
                .put("link", linkDomain + "/a/" + post.optString("branch_key") + "?%24identity_id=" + identity)
                .put("data", data.toString());
    }

    private String makeLink(JSONObject post) {
        String url = linkDomain + "/" + Long.toString(ids.incrementAndGet(), 36);
        JSONObject data = post.optJSONObject("data");
        links.put(url, data == null ? new JSONObject() : data);
        return url;
    }
}
