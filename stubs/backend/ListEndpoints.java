/*
 * Stand-in for the backend's list and settings endpoints (see BroBackend): the account's matches,
 * favourites and blocked users as pages of bros (the toggles are in ProfileEndpoints), deleting a match,
 * unblocking all, account settings, the free premium granted once, and payments.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ListEndpoints {

    static final int PAGE_SIZE = 20;

    private ListEndpoints() {
    }

    static void register(BroBackend b) {
        b.endpoint("getmymatches", true, (account, form, exchange) -> page(b, account, account.matches, form));
        b.endpoint("getmyfavorite", true, (account, form, exchange) -> page(b, account, account.favorites, form));
        b.endpoint("getmyblocks", true, (account, form, exchange) -> page(b, account, account.blocked, form));
        b.endpoint("deletematch", true, (account, form, exchange) -> {
            BroBackend.Account other = other(b, form);
            account.matches.remove(other.id);
            other.matches.remove(account.id);
            return FeedEndpoints.seenBy(account, other);
        });
        b.endpoint("resetmatchbadge", true, (account, form, exchange) -> {
            account.matchBadge = 0;
            JsonObject reset = new JsonObject();
            reset.addProperty("resetBadge", true);
            return reset;
        });
        b.endpoint("unblockall", true, (account, form, exchange) -> {
            account.blocked.clear();
            return new JsonObject();
        });
        b.endpoint("accountsettings", true, (account, form, exchange) -> {
            for (String key : new String[]{"hide_distance", "sort_type"}) {
                if (form.containsKey(key)) account.profile.addProperty(key, Integer.parseInt(form.get(key)));
            }
            return account.profile;
        });

        // The free premium is offered and granted once per account, and never to a premium account.
        Set<Long> freePremiumTaken = new HashSet<>();
        b.endpoint("v2/users/check-free-premium", true, (account, form, exchange) ->
                !account.isPremium() && !freePremiumTaken.contains(account.id));
        b.endpoint("v2/users/free-premium", true, (account, form, exchange) -> {
            if (account.isPremium() || !freePremiumTaken.add(account.id)) {
                throw new BroBackend.ApiError(422, BroBackend.ERROR_VALIDATION, "Free premium is not available");
            }
            return grantPremium(account, 7);
        });
        b.endpoint("payment", true, (account, form, exchange) -> {
            String sku = BroBackend.require(form, "productId");
            BroBackend.require(form, "purchaseToken");
            int months = sku.contains("12_months") ? 12 : sku.contains("6_months") ? 6 : 1;
            grantPremium(account, months * 30);
            JsonObject payment = new JsonObject();
            payment.addProperty("id", System.nanoTime());
            payment.addProperty("user_id", account.id);
            payment.addProperty("status", 1);
            payment.addProperty("duration", months);
            payment.addProperty("store_type", 2);
            return payment;
        });
    }

    private static JsonObject grantPremium(BroBackend.Account account, int days) {
        account.profile.addProperty("is_premium", true);
        account.profile.addProperty("premium_expire", FeedEndpoints.utc(System.currentTimeMillis() + days * 86_400_000L));
        return account.profile;
    }

    private static BroBackend.Account other(BroBackend b, Map<String, String> form) throws BroBackend.ApiError {
        BroBackend.Account other = b.accounts.get(Long.parseLong(BroBackend.require(form, "user_id")));
        if (other == null) throw new BroBackend.ApiError(404, BroBackend.ERROR_VALIDATION, "Unknown user");
        return other;
    }

    /** One page of the list, newest first, from the offset the client has already loaded. */
    private static JsonObject page(BroBackend b, BroBackend.Account account, Set<Long> ids, Map<String, String> form) {
        List<BroBackend.Account> others = new ArrayList<>();
        for (Long id : ids) {
            BroBackend.Account other = b.accounts.get(id);
            if (other != null) others.add(0, other);
        }
        int offset = form.containsKey("offset") ? Integer.parseInt(form.get("offset")) : 0;
        JsonArray items = new JsonArray();
        for (int i = offset; i < others.size() && i < offset + PAGE_SIZE; i++) {
            items.add(FeedEndpoints.seenBy(account, others.get(i)));
        }
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("count", others.size());
        return page;
    }
}
