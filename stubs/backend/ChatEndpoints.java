/*
 * Stand-in endpoints of the app's backend for chat. POST beldetro makes the signed-in account a user of
 * the chat backend, through that backend's server API (POST users at the system property beldetro.api.url,
 * with the app's chat id and key from beldetro.app_id and beldetro.auth_key); getusersbyid answers the
 * profiles of the comma-separated ids.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

final class ChatEndpoints {

    private ChatEndpoints() {
    }

    static void register(BroBackend b) {
        b.endpoint("beldetro", true, (account, form, exchange) -> {
            JsonObject user = new JsonObject();
            user.addProperty("uid", String.valueOf(account.id));
            user.add("name", account.profile.get("username"));
            user.add("avatar", account.profile.get("avatar"));
            HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("beldetro.api.url") + "users"))
                    .header("appId", System.getProperty("beldetro.app_id"))
                    .header("apiKey", System.getProperty("beldetro.auth_key"))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(user.toString())).build();
            try {
                HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
                JsonObject answer = JsonParser.parseString(response.body()).getAsJsonObject();
                if (response.statusCode() >= 400)
                    throw new BroBackend.ApiError(502, BroBackend.ERROR_VALIDATION, answer.getAsJsonObject("error").get("message").getAsString());
                return answer.get("data");
            } catch (java.io.IOException | InterruptedException e) {
                throw new BroBackend.ApiError(502, BroBackend.ERROR_VALIDATION, "Chat backend unreachable: " + e.getMessage());
            }
        });
        b.endpoint("getusersbyid", true, (account, form, exchange) -> {
            JsonArray items = new JsonArray();
            for (String id : BroBackend.require(form, "ids").split(",")) {
                BroBackend.Account user = b.account(Long.parseLong(id.trim()));
                if (user != null) items.add(user.profile);
            }
            JsonObject page = new JsonObject();
            page.add("items", items);
            page.addProperty("count", items.size());
            return page;
        });
    }
}
