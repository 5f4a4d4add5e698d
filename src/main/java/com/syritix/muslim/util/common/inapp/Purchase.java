/*
 * Reads one purchase out of the JSON purchase data the billing service returns, and keeps the item
 * type and signature as they were passed in. IabHelper builds these from queried or bought data,
 * and Inventory files each one under getSku.
 */
package com.syritix.muslim.util.common.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, read from the purchase data (JSON) the billing service returns.
 */
public class Purchase {
    String mItemType;
    String mOrderId;
    String mPackageName;
    String mSku;
    int mPurchaseState;
    String mDeveloperPayload;
    String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        // Only parsing can throw here: text that is not a JSON object raises JSONException, which
        // queryInventoryAsync turns into a bad-response result.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        // Missing keys do not throw: optString gives an empty string and optInt gives 0.
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        // The signature is stored as given and is never checked against the purchase data.
        mSignature = signature;
    }

    public String getItemType() { return mItemType; }
    public String getOrderId() { return mOrderId; }
    public String getPackageName() { return mPackageName; }
    public String getSku() { return mSku; }
    public int getPurchaseState() { return mPurchaseState; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String getSignature() { return mSignature; }
}
