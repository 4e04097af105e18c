package com.cytelio.thebroapp.billing;

import android.util.SparseArray;

/**
 * Maps premium types 1 to 4 to display prices and SKUs. Both switches must cover the same types.
 */
public class BillingUtils {

    /**
     * Keys are premium types 1 to 4. The values are bare price strings with no currency.
     */
    public static SparseArray<String> getPrices(boolean isUsingDiscount) {
        SparseArray<String> prices = new SparseArray<>();
        prices.put(3, resolvePriceByPremiumType(3, isUsingDiscount));
        prices.put(2, resolvePriceByPremiumType(2, isUsingDiscount));
        prices.put(1, resolvePriceByPremiumType(1, isUsingDiscount));
        prices.put(4, resolvePriceByPremiumType(4, isUsingDiscount));

        return prices;
    }

    /**
     * Returns null for any grade other than 1 to 4. Grade 4 has the same price whether or not a
     * discount applies.
     */
    private static String resolvePriceByPremiumType(int grade, boolean isUsingDiscount) {
        String price = null;
        switch (grade) {
            case 1:
                price = isUsingDiscount ? "3.99" : "6.99";
                break;
            case 2:
                price = isUsingDiscount ? "2.50" : "5.00";
                break;
            case 3:
                price = isUsingDiscount ? "1.99" : "4.17";
                break;
            case 4:
                price = "6.99";
                break;
        }
        return price;
    }

    /**
     * като ключ се използва SKU на ариткул
     * <p>
     * bro.monthly.with.trial.699 --> свободна проба [за 1 месец]
     * <p>
     * bro_premium_1_month --> основен месечен абонамент
     * bro_premium_1_month_discounted --> основен месечен абонамент с намаление
     * <p>
     * bro_premium_6_months --> 6 месечен премиум абонамент
     * bro_premium_6_months_discounted --> 6 месечен премиум абонамент с намаление
     * <p>
     * bro_premium_12_months --> 12 месечен премиум абонамент
     * bro_premium_12_months_discounted --> 12 месечен премиум абонамент с намаление
     *
     * @param premiumType     1 = monthly premium, 2 = half yearly premium, 3 = yearly premium, 4 = trial monthly
     * @param isUsingDiscount boolean
     * @return SKU на абонамента или null за непознат тип
     */
    public static String resolveSkuByPremiumType(int premiumType, boolean isUsingDiscount) {
        // For an unknown type this returns null, which querySkuDetails would add to its SKU list
        // as is.
        String sku = null;
        switch (premiumType) {
            case 1:
                sku = isUsingDiscount ? "bro_premium_1_month_discounted" : "bro_premium_1_month";
                break;
            case 2:
                sku = isUsingDiscount ? "bro_premium_6_months_discounted" : "bro_premium_6_months";
                break;
            case 3:
                sku = isUsingDiscount ? "bro_premium_12_months_discounted" : "bro_premium_12_months";
                break;
            // The trial SKU ignores isUsingDiscount.
            case 4:
                sku = "bro.monthly.with.trial.699";
                break;
        }
        return sku;
    }

}
