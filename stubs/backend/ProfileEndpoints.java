/*
 * Stand-in for the backend's profile endpoints: a user's profile as another user sees it
 * (viewuserbyid, with favourite/block state and the Facebook friends and likes both share),
 * favourite and block toggles, fist bumps, and the profile update with its bad-word check.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import backend.BroBackend.Account;
import backend.BroBackend.ApiError;

import static backend.BroBackend.require;

final class ProfileEndpoints {

    /** The client's code for a second fist bump to the same user. */
    static final int ERROR_FIST_BUMP_EXCEEDED = 500101;

    /** Words the update refuses in the user's texts. */
    static final List<String> BAD_WORDS = Arrays.asList("fuck", "shit", "bitch", "cunt", "asshole");

    /** Type lists by their update field; a type's id is its place in the list, from 1. */
    static final Map<String, List<String>> TYPES = Map.of(
            "bro_type", Arrays.asList("Jock Bro", "Brogrammer", "GI Bro", "Preppy Bro", "Hipster Bro", "Casual Bro",
                    "Lumber Bro", "Fabulous Bro", "Suited Bro"),
            "body_type", Arrays.asList("Otter", "Thin", "Average", "Chubby", "Athletic", "Huskular", "Beefy", "Jacked"),
            "ethnicity_type", Arrays.asList("Asian", "Hispanic/Latino", "Indian", "Black", "Mixed", "Middle Eastern",
                    "Pacific Islander", "Native American", "White"),
            "hiv_status_type", Arrays.asList("Positive", "Negative", "I Don't Know"),
            "looking_for_type", Arrays.asList("Chat", "JUST Friends", "Dates", "Long-Term", "Bros"),
            "personality_questions", Arrays.asList("Describe the nicest thing you've ever done for someone?",
                    "List six things you can't live without?", "How do you spend your down time?",
                    "Favorite quote - and why?", "What's your favorite song - and why?",
                    "Top three bands you'd want to see in concert - from the past or present?",
                    "Describe what would you do if you won $10,000,000?",
                    "What are your three favorite phone apps and why?",
                    "If you could have three wishes, what would they be (aside from more wishes)?"),
            "experience_questions", Arrays.asList("What are your biggest aspirations in life?",
                    "What's your happiest or most exciting memory?",
                    "What are the first things that people notice about you?",
                    "If you are out, what's your \"coming out\" story?", "What makes you a \"bro\"?",
                    "What do you see yourself doing 10 years from now?"),
            "dating_questions", Arrays.asList(
                    "What's the weirdest question a date has asked you and how did you respond?",
                    "What's the best/worst date you've been on?", "What's your ideal date night like?",
                    "What attributes are most important to you in a partner?",
                    "What are some of your ideas for how to keep a relationship strong over time?",
                    "What are some red flags you look for on a first date?",
                    "What are some deal breakers in a relationship?"));

    /** Update fields holding a type id, and the profile key that holds the type object. */
    private static final String[][] TYPE_FIELDS = {{"bro_type", "broType"}, {"body_type", "bodyType"},
            {"ethnicity_type", "ethnicityType"}, {"hiv_status_type", "hivStatusType"},
            {"personality_questions", "personalityQuestions"}, {"experience_questions", "experienceQuestions"},
            {"dating_questions", "datingQuestions"}};

    /** Update fields stored as they come. */
    private static final String[] TEXT_FIELDS = {"email", "birthday", "info", "city", "first_name", "last_name",
            "color_skin", "color_hair", "personality", "experience", "dating", "link_facebook", "link_snapchat",
            "link_instagram", "link_twitter", "link_linkedin"};

    /** Update fields checked for bad words. */
    private static final String[] CHECKED_FIELDS = {"info", "first_name", "last_name", "city", "personality",
            "experience", "dating"};

    private ProfileEndpoints() {
    }

    static void register(BroBackend b) {
        b.endpoint("viewuserbyid", true, (account, form, exchange) -> seenBy(b, account, other(b, require(form, "id"))));
        b.endpoint("v2/favoriteuser", true, (account, form, exchange) -> {
            Account other = other(b, require(form, "user_id"));
            toggle(account.favorites, other.id);
            return seenBy(b, account, other);
        });
        b.endpoint("v2/blockuser", true, (account, form, exchange) -> {
            Account other = other(b, require(form, "user_id"));
            toggle(account.blocked, other.id);
            return seenBy(b, account, other);
        });
        b.endpoint("bumpuser", true, (account, form, exchange) -> {
            Account other = other(b, require(form, "user_id"));
            if (!account.bumped.add(other.id)) {
                throw new ApiError(400, ERROR_FIST_BUMP_EXCEEDED, "You already fist bumped this bro");
            }
            JsonObject result = new JsonObject();
            result.addProperty("isBump", true);
            return result;
        });
        b.endpoint("v2/users/update", true, (account, form, exchange) -> update(account, form));
    }

    private static Account other(BroBackend b, String id) throws ApiError {
        Account other = b.accounts.get(Long.parseLong(id));
        if (other == null) throw new ApiError(404, BroBackend.ERROR_VALIDATION, "Unknown user");
        return other;
    }

    private static void toggle(Set<Long> ids, long id) {
        if (!ids.remove(id)) ids.add(id);
    }

    /** The other account's profile with the viewer's favourite/block state and what both share on Facebook. */
    private static JsonObject seenBy(BroBackend b, Account viewer, Account other) {
        JsonObject user = other.profile.deepCopy();
        user.addProperty("id", String.valueOf(other.id));
        user.addProperty("is_favorite", viewer.favorites.contains(other.id));
        user.addProperty("is_blocked", viewer.blocked.contains(other.id));
        JsonArray friends = new JsonArray();
        for (long friendId : viewer.facebookFriends) {
            Account friend = b.accounts.get(friendId);
            if (viewer == other || friend == null || !other.facebookFriends.contains(friendId)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", friend.id);
            item.add("avatar", friend.profile.get("avatar"));
            item.add("username", friend.profile.get("username"));
            friends.add(item);
        }
        user.add("commonFriends", friends);
        JsonArray likes = new JsonArray();
        for (Map.Entry<Long, String> like : viewer.facebookLikes.entrySet()) {
            if (viewer == other || !other.facebookLikes.containsKey(like.getKey())) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", like.getKey());
            item.addProperty("name", like.getValue());
            likes.add(item);
        }
        user.add("commonLikes", likes);
        return user;
    }

    /** Stores the changed fields; a bad word in the user's texts refuses the whole update. */
    static JsonObject update(Account account, Map<String, String> form) throws ApiError {
        JsonArray words = new JsonArray();
        for (String field : CHECKED_FIELDS) {
            String text = form.get(field);
            if (text == null) continue;
            for (String word : text.toLowerCase(Locale.US).split("[^\\p{L}]+")) {
                if (BAD_WORDS.contains(word) && !words.contains(new JsonPrimitive(word))) {
                    words.add(word);
                }
            }
        }
        if (words.size() > 0) {
            ApiError error = new ApiError(400, BroBackend.ERROR_VALIDATION, "Please keep your profile clean");
            error.error = new JsonObject();
            error.error.add("words", words);
            throw error;
        }
        JsonObject profile = account.profile;
        for (String field : TEXT_FIELDS) {
            if (form.containsKey(field)) profile.addProperty(field, form.get(field));
        }
        if (form.containsKey("first_name")) profile.addProperty("username", form.get("first_name"));
        if (form.containsKey("height")) profile.addProperty("height", Float.parseFloat(form.get("height")));
        for (String[] field : TYPE_FIELDS) {
            if (form.containsKey(field[0])) profile.add(field[1], type(field[0], form.get(field[0])));
        }
        // The bro type is the last step of registration: from then on the profile is no longer new.
        if (form.containsKey("bro_type")) profile.addProperty("is_new", false);
        // A declined bro who mends his profile applies again: back in the wait list.
        if (account.queueStatus == BroBackend.QUEUE_DECLINED) account.queueStatus = BroBackend.QUEUE_WAITING;
        if (form.containsKey("looking_for_type")) {
            JsonArray types = new JsonArray();
            for (String id : form.get("looking_for_type").replaceAll("[\\[\\] ]", "").split(",")) {
                if (!id.isEmpty()) types.add(type("looking_for_type", id));
            }
            profile.add("lookingForType", types);
        }
        return profile;
    }

    private static JsonObject type(String list, String id) throws ApiError {
        int index = Integer.parseInt(id) - 1;
        List<String> names = TYPES.get(list);
        if (index < 0 || index >= names.size()) {
            throw new ApiError(422, BroBackend.ERROR_VALIDATION, list + " is not valid");
        }
        JsonObject type = new JsonObject();
        type.addProperty("id", String.valueOf(index + 1));
        type.addProperty("name", names.get(index));
        return type;
    }
}
