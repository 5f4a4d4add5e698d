// Stand-in for the Play Store's in-app billing service (com.android.vending.billing), which cannot
// be had here. It answers unpaid: billing is supported, the user owns no purchase and a purchase
// flow ends cancelled. Only a test's own call (addPurchase, payNextPurchase) gives it a purchase.
package com.android.vending.billing;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingService {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    // Extras of the Intent a purchase flow ends with
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    // Owned purchases: {itemType, purchase data JSON}
    private static final List<String[]> purchases = new ArrayList<>();
    private static boolean payNext = false;
    private static int orders = 0;

    public static boolean isBillingSupported(String packageName, String itemType) {
        // Always true here; Play can answer that billing or the item type is unsupported.
        return true;
    }

    /**
     * The purchase data (JSON) of every purchase of the given type the user owns.
     */
    public static synchronized List<String> getPurchases(String packageName, String itemType) {
        List<String> list = new ArrayList<>();
        // Ignores packageName and never pages; Play returns only the caller's purchases, paged by
        // a continuation token.
        for (String[] purchase : purchases) {
            if (purchase[0].equals(itemType)) list.add(purchase[1]);
        }
        return list;
    }

    /**
     * Runs the purchase flow and returns the Intent it ends with: cancelled, unless a test has
     * called payNextPurchase, then the new purchase, which the user owns from then on.
     */
    public static synchronized Intent buy(String packageName, String sku, String itemType,
                                          String developerPayload) {
        Intent data = new Intent();
        if (!payNext) {
            data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
            return data;
        }
        payNext = false;
        String purchaseData = own(packageName, sku, itemType, developerPayload);
        data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        data.putExtra(INAPP_PURCHASE_DATA, purchaseData);
        data.putExtra(INAPP_DATA_SIGNATURE, "");
        return data;
    }

    // For tests only: the user owns a purchase of this sku
    public static synchronized void addPurchase(String packageName, String sku, String itemType,
                                                String developerPayload) {
        own(packageName, sku, itemType, developerPayload);
    }

    // For tests only: the next purchase flow is paid
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    // For tests only: back to no purchase and unpaid flows
    public static synchronized void clear() {
        purchases.clear();
        payNext = false;
    }

    private static String own(String packageName, String sku, String itemType, String developerPayload) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", "STAND-IN." + (++orders));
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseState", 0);
            json.put("developerPayload", developerPayload);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        purchases.add(new String[]{itemType, json.toString()});
        return json.toString();
    }
}
