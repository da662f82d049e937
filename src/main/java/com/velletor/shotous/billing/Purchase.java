package com.velletor.shotous.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned product, as the store describes it in its purchase data.
 */
public class Purchase {
    private final String sku;
    private final String token;

    Purchase(String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        sku = json.getString("productId");
        token = json.getString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }
}
