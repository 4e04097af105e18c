/*
 * Stand-in for the backend's registration endpoints: sign-up by phone number (registerkituser),
 * the type lists (gettypelist), and the profile's pictures (uploadpicture, deletepicture,
 * reorderpictures, picture/skip), whose files it keeps in memory and serves over HTTP under
 * /pictures/ at the URLs the profile gives.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import backend.BroBackend.Account;
import backend.BroBackend.ApiError;

import static backend.BroBackend.require;

final class RegistrationEndpoints {

    private static final List<String> REPORT_TYPES = Arrays.asList("Offensive profile image(s)",
            "Offensive profile text", "Harassment / Mean Bro", "Spam/Solication/Bot ", "Impersonation/Catfishing",
            "Under Age of 18");

    private RegistrationEndpoints() {
    }

    static void register(BroBackend b) {
        // Stored picture files by their name in the URL.
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        long[] nextPicture = {1};
        b.context("/pictures/", exchange -> {
            byte[] bytes = files.get(exchange.getRequestURI().getPath().substring("/pictures/".length()));
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (bytes != null) out.write(bytes);
            }
        });
        b.endpoint("registerkituser", false, (account, form, exchange) -> {
            String phone = require(form, "phone");
            if (!phone.equals(b.phoneSecrets.get(require(form, "phone_secret"))))
                throw new ApiError(400, BroBackend.ERROR_VALIDATION, "The phone number is not verified");
            Account user = null;
            for (Account known : b.accounts.values()) {
                if (known.profile.has("phone") && phone.equals(known.profile.get("phone").getAsString())) user = known;
            }
            if (user == null) {
                user = b.newAccount();
                user.profile.addProperty("phone", phone);
            }
            ProfileEndpoints.update(user, form);
            return b.startSession(user, exchange);
        });
        b.endpoint("gettypelist", true, (account, form, exchange) -> {
            JsonObject lists = new JsonObject();
            for (Map.Entry<String, List<String>> list : ProfileEndpoints.TYPES.entrySet()) {
                lists.add(list.getKey(), typeList(list.getValue()));
            }
            lists.add("report_type", typeList(REPORT_TYPES));
            return lists;
        });
        b.endpoint("uploadpicture", true, (account, form, exchange) -> {
            byte[] bytes = require(form, "picture").getBytes(StandardCharsets.ISO_8859_1);
            // A real photo replaces the bro-face placeholder a skipped step left.
            JsonArray pictures = account.profile.get("avatar_is_bro") != null
                    && account.profile.get("avatar_is_bro").getAsBoolean() ? new JsonArray() : pictures(account);
            pictures.add(storePicture(b, files, nextPicture[0]++ + ".jpg", bytes));
            return setPictures(account, pictures, false);
        });
        b.endpoint("deletepicture", true, (account, form, exchange) -> {
            String id = require(form, "picture_id");
            JsonArray pictures = pictures(account);
            for (JsonElement picture : pictures) {
                if (picture.getAsJsonObject().get("id").getAsString().equals(id)) {
                    pictures.remove(picture);
                    files.remove(name(picture));
                    return setPictures(account, pictures, false);
                }
            }
            throw new ApiError(404, BroBackend.ERROR_VALIDATION, "Unknown picture " + id);
        });
        b.endpoint("reorderpictures", true, (account, form, exchange) -> {
            // The pictures in the listed order; ids it no longer has are passed over, and pictures
            // left out keep their place after the listed ones.
            JsonArray pictures = pictures(account), ordered = new JsonArray();
            for (String id : require(form, "pictures_ids").split(",")) {
                for (JsonElement picture : pictures) {
                    if (picture.getAsJsonObject().get("id").getAsString().equals(id.trim())) ordered.add(picture);
                }
            }
            for (JsonElement picture : pictures) {
                if (!ordered.contains(picture)) ordered.add(picture);
            }
            return setPictures(account, ordered, false);
        });
        b.endpoint("picture/skip", true, (account, form, exchange) -> {
            if (pictures(account).size() > 0) return account.profile;
            // Without a photo the profile shows a bro face instead.
            JsonArray placeholder = new JsonArray();
            placeholder.add(storePicture(b, files, "bro_faces/" + nextPicture[0]++ + ".png", broFace()));
            return setPictures(account, placeholder, true);
        });
    }

    private static JsonArray typeList(List<String> names) {
        JsonArray types = new JsonArray();
        for (int i = 0; i < names.size(); i++) {
            JsonObject type = new JsonObject();
            type.addProperty("id", String.valueOf(i + 1));
            type.addProperty("name", names.get(i));
            types.add(type);
        }
        return types;
    }

    private static JsonArray pictures(Account account) {
        return account.profile.getAsJsonArray("usersPictures").deepCopy();
    }

    private static String name(JsonElement picture) {
        String url = picture.getAsJsonObject().get("picture").getAsString();
        return url.substring(url.indexOf("/pictures/") + "/pictures/".length());
    }

    /** Keeps the file and gives the picture entry with the file's URL; its id is the file's number. */
    private static JsonObject storePicture(BroBackend b, Map<String, byte[]> files, String name, byte[] bytes) {
        files.put(name, bytes);
        JsonObject picture = new JsonObject();
        picture.addProperty("id", Long.parseLong(name.replaceAll("\\D", "")));
        picture.addProperty("picture", b.baseUrl().replace("/api/", "/pictures/") + name);
        return picture;
    }

    /** Numbers the pictures in their order; the first is the avatar. */
    private static JsonObject setPictures(Account account, JsonArray pictures, boolean broAvatar) {
        for (int i = 0; i < pictures.size(); i++) {
            pictures.get(i).getAsJsonObject().addProperty("order", i);
        }
        account.profile.add("usersPictures", pictures);
        account.profile.add("avatar", pictures.size() == 0 ? null : pictures.get(0).getAsJsonObject().get("picture"));
        account.profile.addProperty("avatar_is_bro", broAvatar);
        return account.profile;
    }

    /** A small grey face-sized square as PNG. */
    private static byte[] broFace() throws ApiError {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillOval(8, 8, 48, 48);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new ApiError(500, 500, e.getMessage());
        }
        return png.toByteArray();
    }
}
