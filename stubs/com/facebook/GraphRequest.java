// Stand-in for the Facebook SDK's com.facebook.GraphRequest, answering the Graph paths the app asks
// for from the local account (see login.LoginManager) and from pictures the run provides in the
// folder named by the system property facebook.pictures: image files directly in it are the
// "photos of me" (/me/photos/tagged), each sub-folder is an album (/me/albums, /{album}/photos).
package com.facebook;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me",
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public GraphResponse executeAndWait() {
        try {
            return new GraphResponse(answer().toString(), false);
        } catch (FacebookException | JSONException e) {
            return new GraphResponse("{\"error\":{\"message\":" + JSONObject.quote(e.getMessage()) + ",\"code\":2500}}", true);
        }
    }

    /**
     * The SDK runs the request on a background thread and returns a task; here it runs to
     * completion on the calling thread, and only the callback is posted to the main looper.
     */
    public void executeAsync() {
        GraphResponse response = executeAndWait();
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }

    private JSONObject answer() throws JSONException {
        if (accessToken == null || accessToken.isExpired()) {
            throw new FacebookException("An active access token must be used to query information about the current user.");
        }
        String[] path = graphPath.replaceAll("^/+|/+$", "").split("/+");
        if (path.length == 1 && path[0].equals("me")) return me();
        File root = new File(System.getProperty("facebook.pictures", "facebook-pictures"));
        if (path.length == 2 && path[0].equals("me") && path[1].equals("albums")) {
            JSONArray albums = new JSONArray();
            for (File dir : sorted(root)) {
                List<File> photos = images(dir);
                if (!dir.isDirectory() || photos.isEmpty()) continue;
                albums.put(new JSONObject().put("id", dir.getName()).put("name", dir.getName())
                        .put("count", photos.size())
                        .put("picture", new JSONObject().put("data",
                                new JSONObject().put("url", Uri.fromFile(photos.get(0)).toString()))));
            }
            return new JSONObject().put("data", albums);
        }
        if (path.length == 3 && path[0].equals("me") && path[1].equals("photos") && path[2].equals("tagged")) {
            return photos(root);
        }
        if (path.length == 2 && path[1].equals("photos") && new File(root, path[0]).isDirectory()) {
            return photos(new File(root, path[0]));
        }
        // Any other path becomes an error answer with code 2500, where the SDK would send the
        // request to the Graph server.
        throw new FacebookException("Unsupported get request: " + graphPath);
    }

    /** The fields asked for ("fields" parameter) of the local account. */
    private JSONObject me() throws JSONException {
        JSONObject me = new JSONObject().put("id", accessToken.getUserId());
        String fields = parameters.getString("fields", "id,name");
        for (String field : fields.split(",")) {
            String value = System.getProperty("facebook." + field.trim());
            if (value != null) me.put(field.trim(), value);
        }
        return me;
    }

    private static JSONObject photos(File dir) throws JSONException {
        JSONArray photos = new JSONArray();
        for (File file : images(dir)) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            photos.put(new JSONObject().put("id", file.getName()).put("name", file.getName())
                    .put("images", new JSONArray().put(new JSONObject()
                            .put("source", Uri.fromFile(file).toString()).put("width", bounds.outWidth))));
        }
        return new JSONObject().put("data", photos);
    }

    private static List<File> images(File dir) {
        List<File> images = new ArrayList<>();
        for (File file : sorted(dir)) {
            if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp|gif)")) images.add(file);
        }
        return images;
    }

    private static List<File> sorted(File dir) {
        File[] files = dir.listFiles();
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort(null);
        return list;
    }
}
