/*
 * Stand-in backend, the discovery part (see BroBackend): the device location (updatelocation), other
 * bros by distance and filters (v2/getlocalbros, v2/getglobalbros, gettotalcountuser), the filters
 * (v2/users/update-filter), the daily bros with likes, passes and bromances and the matches they make
 * (v2/getdailybros, likeuser, dislikeuser), the badges (getbadge) and reports (reportuser).
 *
 * For the other endpoint files:
 *   others(b, viewer)        the other bros the viewer may see: approved, set up, located, not disabled,
 *                            and no block either way;
 *   distance(viewer, other)  miles between the two (null when either has no location);
 *   seenBy(viewer, other)    the other bro in the list shape (Bro and User share its keys), with the
 *                            distance and the like/match/bromance/favourite/block state between them.
 * The state lives in BroBackend.Account (liked, passed, bromanced, matches, matchBadge, reports) and in
 * the profile (latitude, longitude, accessed, filter_distance in miles, filter_age, filterBroType,
 * filterBodyType, filterEthnicityType, filterLookingForType, sort_type: 0 recently online, 1 distance).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import backend.BroBackend.Account;
import backend.BroBackend.ApiError;

import static backend.BroBackend.require;

final class FeedEndpoints {

    static final int PAGE_SIZE = 20, DAILY_BROS = 10;
    /** Local bros a user without premium may page through; premium shows them all. */
    static final int FREE_LOCAL_BROS = 30;
    /** Bromances a day, without and with premium. */
    static final int FREE_BROMANCES = 1, PREMIUM_BROMANCES = 5;
    static final int ERROR_PREMIUM_REQUIRED = 800100, ERROR_BROMANCE_LIMIT = 400104;
    /** The age filter's top value means "and older". */
    static final int OLDEST_AGE = 65;

    /** Filter form field, its profile key, the type list it names and the profile key it is matched to. */
    private static final String[][] TYPE_FILTERS = {
            {"filter_bro_type", "filterBroType", "bro_type", "broType"},
            {"filter_body_type", "filterBodyType", "body_type", "bodyType"},
            {"filter_ethnicity_type", "filterEthnicityType", "ethnicity_type", "ethnicityType"},
            {"filter_looking_for_type", "filterLookingForType", "looking_for_type", "lookingForType"}};

    private FeedEndpoints() {
    }

    static void register(BroBackend b) {
        b.endpoint("updatelocation", true, (account, form, exchange) -> {
            account.profile.addProperty("latitude", Double.parseDouble(require(form, "latitude")));
            account.profile.addProperty("longitude", Double.parseDouble(require(form, "longitude")));
            account.profile.addProperty("accessed", utc(System.currentTimeMillis()));
            return account.profile;
        });
        b.endpoint("v2/users/update-filter", true, (account, form, exchange) -> saveFilters(account, form));
        b.endpoint("gettotalcountuser", true, (account, form, exchange) -> {
            JsonObject count = new JsonObject();
            count.addProperty("total_count", local(b, account).size());
            return count;
        });
        b.endpoint("v2/getlocalbros", true, (account, form, exchange) -> {
            List<Account> bros = filtered(account, local(b, account));
            return page(account, account.isPremium() ? bros : bros.subList(0, Math.min(FREE_LOCAL_BROS, bros.size())), form);
        });
        b.endpoint("v2/getglobalbros", true, (account, form, exchange) -> page(account, filtered(account, others(b, account)), form));
        b.endpoint("v2/getdailybros", true, (account, form, exchange) -> {
            JsonArray items = new JsonArray();
            for (Account other : filtered(account, local(b, account))) {
                if (items.size() < DAILY_BROS && !account.liked.contains(other.id) && !account.passed.contains(other.id)) {
                    items.add(seenBy(account, other));
                }
            }
            JsonObject daily = new JsonObject();
            daily.add("items", items);
            daily.addProperty("count", items.size());
            return daily;
        });
        b.endpoint("likeuser", true, (account, form, exchange) -> {
            Account other = other(b, form);
            JsonObject bro = new JsonObject();
            if ("1".equals(form.get("bromance"))) {
                long dayAgo = System.currentTimeMillis() - 86_400_000L;
                account.bromanced.values().removeIf(when -> when < dayAgo);
                int limit = account.isPremium() ? PREMIUM_BROMANCES : FREE_BROMANCES;
                if (account.bromanced.size() >= limit) {
                    throw new ApiError(403, ERROR_BROMANCE_LIMIT, "No bromances left today");
                }
                account.bromanced.put(other.id, System.currentTimeMillis());
                bro.addProperty("bromances_left", limit - account.bromanced.size());
            }
            account.liked.add(other.id);
            if (other.liked.contains(account.id) && account.matches.add(other.id)) {
                other.matches.add(account.id);
                account.matchBadge++;
                other.matchBadge++;
            }
            JsonObject seen = seenBy(account, other);
            for (Map.Entry<String, JsonElement> field : seen.entrySet()) {
                bro.add(field.getKey(), field.getValue());
            }
            return bro;
        });
        b.endpoint("dislikeuser", true, (account, form, exchange) -> {
            Account other = other(b, form);
            account.passed.add(other.id);
            return seenBy(account, other);
        });
        b.endpoint("getbadge", true, (account, form, exchange) -> {
            int bumps = 0;
            for (Account other : b.accounts.values()) {
                if (other.bumped.contains(account.id)) bumps++;
            }
            JsonObject badges = new JsonObject();
            badges.addProperty("match_badge", account.matchBadge);
            badges.addProperty("message_badge", 0);
            badges.addProperty("bump_badge", bumps);
            return badges;
        });
        b.endpoint("reportuser", true, (account, form, exchange) -> {
            Account other = other(b, form);
            Map<String, String> report = new HashMap<>();
            report.put("reporter", String.valueOf(account.id));
            report.put("reason", require(form, "reason"));
            report.put("content", form.get("content"));
            report.put("picture", form.get("picture"));
            other.reports.add(report);
            JsonObject result = new JsonObject();
            result.addProperty("isReport", true);
            return result;
        });
    }

    static List<Account> others(BroBackend b, Account viewer) {
        List<Account> others = new ArrayList<>();
        for (Account other : b.accounts.values()) {
            JsonObject profile = other.profile;
            if (other != viewer && other.queueStatus == BroBackend.QUEUE_APPROVED
                    && !profile.get("is_new").getAsBoolean() && !profile.get("is_disabled").getAsBoolean()
                    && distance(viewer, other) != null
                    && !viewer.blocked.contains(other.id) && !other.blocked.contains(viewer.id)) {
                others.add(other);
            }
        }
        others.sort(Comparator.comparing(other -> distance(viewer, other)));
        return others;
    }

    /** Great-circle distance in miles. */
    static Double distance(Account viewer, Account other) {
        JsonObject from = viewer.profile, to = other.profile;
        if (!from.has("latitude") || !to.has("latitude")) return null;
        double lat1 = Math.toRadians(from.get("latitude").getAsDouble());
        double lat2 = Math.toRadians(to.get("latitude").getAsDouble());
        double dLng = Math.toRadians(to.get("longitude").getAsDouble() - from.get("longitude").getAsDouble());
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static JsonObject seenBy(Account viewer, Account other) {
        JsonObject bro = new JsonObject();
        for (String key : new String[]{"username", "avatar", "accessed", "birthday", "city", "latitude", "longitude"}) {
            if (other.profile.has(key)) bro.add(key, other.profile.get(key));
        }
        bro.addProperty("id", other.id);
        Double distance = distance(viewer, other);
        if (distance != null) bro.addProperty("distance", distance);
        boolean match = viewer.matches.contains(other.id);
        boolean bromance = viewer.bromanced.containsKey(other.id) || other.bromanced.containsKey(viewer.id);
        // 3: a match with a bromance in it; 1: he bromanced the viewer; 2: the viewer bromanced him.
        bro.addProperty("is_bromance", match && bromance ? 3 : other.bromanced.containsKey(viewer.id) ? 1
                : viewer.bromanced.containsKey(other.id) ? 2 : 0);
        bro.addProperty("is_match", match);
        bro.addProperty("is_favorite", viewer.favorites.contains(other.id));
        bro.addProperty("is_blocked", viewer.blocked.contains(other.id));
        bro.addProperty("blocking_status", viewer.blocked.contains(other.id) ? 1 : 0);
        bro.addProperty("travel", "false");
        return bro;
    }

    private static List<Account> local(BroBackend b, Account viewer) {
        double radius = viewer.profile.get("filter_distance").getAsDouble();
        List<Account> local = others(b, viewer);
        local.removeIf(other -> distance(viewer, other) > radius);
        return local;
    }

    /** The bros that pass the viewer's age and type filters, in his sort order. */
    private static List<Account> filtered(Account viewer, List<Account> bros) {
        JsonObject filters = viewer.profile;
        List<Account> passing = new ArrayList<>();
        for (Account other : bros) {
            if (ageFits(filters, other.profile) && typesFit(filters, other.profile)) passing.add(other);
        }
        if (filters.get("sort_type").getAsInt() == 0) {
            passing.sort(Comparator.comparing((Account other) ->
                    other.profile.has("accessed") ? other.profile.get("accessed").getAsString() : "").reversed());
        }
        return passing;
    }

    private static boolean ageFits(JsonObject filters, JsonObject bro) {
        if (!filters.has("filter_age")) return true;
        JsonArray range = filters.getAsJsonArray("filter_age");
        if (!bro.has("birthday")) return false;
        int age = Period.between(LocalDate.parse(bro.get("birthday").getAsString()), LocalDate.now()).getYears();
        int max = range.get(1).getAsInt();
        return age >= range.get(0).getAsInt() && (age <= max || max >= OLDEST_AGE);
    }

    private static boolean typesFit(JsonObject filters, JsonObject bro) {
        for (String[] filter : TYPE_FILTERS) {
            JsonArray wanted = filters.has(filter[1]) ? filters.getAsJsonArray(filter[1]) : new JsonArray();
            if (wanted.size() == 0) continue;
            JsonElement has = bro.get(filter[3]);
            JsonArray hasTypes = has == null ? new JsonArray() : has.isJsonArray() ? has.getAsJsonArray() : new JsonArray();
            if (has != null && has.isJsonObject()) hasTypes.add(has);
            boolean fits = false;
            for (JsonElement type : hasTypes) {
                for (JsonElement want : wanted) {
                    fits |= type.getAsJsonObject().get("id").getAsString().equals(want.getAsJsonObject().get("id").getAsString());
                }
            }
            if (!fits) return false;
        }
        return true;
    }

    /** Stores the filters sent; more than one kind of type filter needs premium. */
    private static JsonObject saveFilters(Account account, Map<String, String> form) throws ApiError {
        Map<String, JsonArray> types = new HashMap<>();
        int kinds = 0;
        for (String[] filter : TYPE_FILTERS) {
            if (!form.containsKey(filter[0])) continue;
            JsonArray list = new JsonArray();
            for (int id : ids(form.get(filter[0]))) {
                List<String> names = ProfileEndpoints.TYPES.get(filter[2]);
                if (id < 1 || id > names.size()) throw new ApiError(422, BroBackend.ERROR_VALIDATION, filter[0] + " is not valid");
                JsonObject type = new JsonObject();
                type.addProperty("id", String.valueOf(id));
                type.addProperty("name", names.get(id - 1));
                list.add(type);
            }
            types.put(filter[1], list);
            if (list.size() > 0) kinds++;
        }
        if (kinds > 1 && !account.isPremium()) {
            throw new ApiError(403, ERROR_PREMIUM_REQUIRED, "Filtering by more than one type needs premium");
        }
        types.forEach(account.profile::add);
        if (form.containsKey("filter_distance")) {
            account.profile.addProperty("filter_distance", Integer.parseInt(form.get("filter_distance")));
        }
        if (form.containsKey("filter_age")) {
            List<Integer> range = ids(form.get("filter_age"));
            JsonArray age = new JsonArray();
            range.forEach(age::add);
            if (range.size() == 2) account.profile.add("filter_age", age);
        }
        return account.profile;
    }

    /** "[1, 2]" as 1 and 2. */
    private static List<Integer> ids(String list) {
        List<Integer> ids = new ArrayList<>();
        for (String id : list.replaceAll("[\\[\\] ]", "").split(",")) {
            if (!id.isEmpty() && !"null".equals(id)) ids.add(Integer.parseInt(id));
        }
        return ids;
    }

    private static JsonObject page(Account viewer, List<Account> bros, Map<String, String> form) {
        int offset = form.containsKey("offset") ? Integer.parseInt(form.get("offset")) : 0;
        JsonArray items = new JsonArray();
        for (int i = offset; i < bros.size() && i < offset + PAGE_SIZE; i++) {
            items.add(seenBy(viewer, bros.get(i)));
        }
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("count", bros.size());
        return page;
    }

    private static Account other(BroBackend b, Map<String, String> form) throws ApiError {
        Account other = b.accounts.get(Long.parseLong(require(form, "user_id")));
        if (other == null) throw new ApiError(404, BroBackend.ERROR_VALIDATION, "Unknown user");
        return other;
    }

    /** A time as the backend writes it: "yyyy-MM-dd HH:mm:ss", UTC. */
    static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
