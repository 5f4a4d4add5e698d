package com.syritix.muslim.util.common.inapp;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by sku, as the billing service reported them.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /**
     * Package-private, so only code in this package builds and fills an inventory.
     */
    Inventory() {
    }

    /**
     * Returns the purchase of the given sku, or null when the user does not own it.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase p) {
        // Keyed by sku: a second purchase of the same sku replaces the first.
        mPurchaseMap.put(p.getSku(), p);
    }
}
