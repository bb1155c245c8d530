/*
 * Gson-parsed product from the backend, with nested wholesale tiers keyed by attribute value ids.
 */
package com.ixdelin.mobile.module.common.models;

import java.util.List;
import java.util.Map;

/**
 * A product as the backend sends it; prices are in cents.
 */
public class Product {
    private String name;
    /**
     * In cents; ProductAdapter divides by 100 for display.
     */
    private long currentPrice;
    private boolean panicSwitch;
    private int promotionType;
    /**
     * Null when the JSON lacks this object, because Gson leaves absent fields unset.
     */
    private WholesalePricesData wholesalePricesData;

    public String getName() {
        return name;
    }

    public long getCurrentPrice() {
        return currentPrice;
    }

    public boolean isPanicSwitch() {
        return panicSwitch;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public WholesalePricesData getWholesalePricesData() {
        return wholesalePricesData;
    }

    public static class WholesalePricesData {
        /**
         * Tier lists by attribute value ids, with "default" for the rest.
         */
        private Map<String, List<WholesalePrices>> wholesalePrices;

        public Map<String, List<WholesalePrices>> getWholesalePrices() {
            return wholesalePrices;
        }
    }

    /**
     * One tier: the count from which it applies and its price, in cents like the other prices.
     */
    public static class WholesalePrices {
        private int startWholesaleCount;
        private long wholesalePrice;

        public int getStartWholesaleCount() {
            return startWholesaleCount;
        }

        public long getWholesalePrice() {
            return wholesalePrice;
        }
    }
}
