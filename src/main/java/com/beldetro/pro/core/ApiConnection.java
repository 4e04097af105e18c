package com.beldetro.pro.core;

import com.beldetro.pro.exceptions.BeldeTroException;
import com.beldetro.pro.models.CurrentUser;
import com.beldetro.pro.repo.CurrentUserRepo;
import com.beldetro.pro.utils.BeldeTroUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * REST client of the chat backend. Base URL: the system property "beldetro.api.url" when set
 * (e.g. http://localhost:8090/v1/), otherwise https://api-REGION.beldetro.example/v1/. Every
 * request sends the headers appId, resource and, once logged in, authToken. Bodies are JSON;
 * answers are {"data": ...}, errors carry {"error": {"code", "message"}} with a status >= 400.
 * Endpoints (answers' "data" in brackets): GET settings [{chatHost, jidHost, chatWSPort, mode,
 * pollingInterval}]; POST login {uid, authKey} [{user, authToken, identity, secret}]; POST logout;
 * POST tokens {fcmToken}; GET users/{uid} [user]; POST messages (message JSON, or multipart
 * "message" + "file" for media) [message]; PUT/DELETE messages/{id} [message]; POST
 * messages/{id}/read; GET messages?uid&limit&id&timestamp&affix [messages; affix "prepend" = older
 * than id, "append" = newer than id, oldest first]; GET conversations?conversationType&limit&page
 * [conversations]; DELETE conversations/{uid}?conversationType; POST/DELETE blockedusers
 * {blockedUids} [{uid: result}]. Message JSON: see BaseMessage. XMPP: a user's JID local part is
 * the uid in lower case; the backend delivers each message as a chat message whose body is the
 * message JSON.
 */
public class ApiConnection {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static ApiConnection apiConnection;
    private final OkHttpClient client = new OkHttpClient();
    private String baseUrl;
    private String appId;

    private ApiConnection() {
    }

    public static synchronized ApiConnection getInstance() {
        if (apiConnection == null)
            apiConnection = new ApiConnection();
        return apiConnection;
    }

    void configure(String appId, String region) {
        this.appId = appId;
        String url = System.getProperty("beldetro.api.url", "https://api-" + region + ".beldetro.example/v1/");
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    static String enc(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void pollMessages(long timestamp, int messageId, int limit, String affix, APIConnectionListener listener) {
        call("GET", "messages?timestamp=" + timestamp + "&id=" + messageId + "&limit=" + limit + "&affix=" + enc(affix), null, null, listener);
    }

    /**
     * Sends the request on OkHttp's threads; the listener gets the body text or the error there.
     * A file turns the body into a multipart form of the JSON ("message") and the file ("file").
     */
    void call(String method, String path, JSONObject body, File file, final APIConnectionListener listener) {
        RequestBody requestBody = null;
        if (file != null) {
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("message", body.toString())
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mime != null ? mime : "application/octet-stream"), file))
                    .build();
        } else if (body != null || method.equals("POST") || method.equals("PUT")) {
            requestBody = RequestBody.create(JSON, body != null ? body.toString() : "{}");
        }
        Request.Builder request = new Request.Builder().url(baseUrl + path).method(method, requestBody)
                .header("appId", appId)
                .header("resource", BeldeTroUtils.getResource(false));
        CurrentUser currentUser = CurrentUserRepo.getCurrentUser();
        if (currentUser != null)
            request.header("authToken", currentUser.getAuthToken());
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                listener.onResponse(null, new BeldeTroException("ERR_NETWORK", e.getMessage()));
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    listener.onResponse(text, null);
                    return;
                }
                String code = "ERR_HTTP_" + response.code();
                String message = response.message();
                try {
                    JSONObject error = new JSONObject(text).getJSONObject("error");
                    code = error.optString("code", code);
                    message = error.optString("message", message);
                } catch (Exception ignored) {
                    // not the backend's error body
                }
                listener.onResponse(null, new BeldeTroException(code, message));
            }
        });
    }

    public interface APIConnectionListener {
        void onResponse(String response, BeldeTroException e);
    }
}
