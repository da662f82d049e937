/*
 * Stand-in for the Play Store's in-app billing service, a host that is not rebuilt. It answers
 * unpaid: nothing is owned and a purchase flow ends without a purchase. Only a test's own call to
 * holdPurchase makes it hold one, which the next purchase flow of that product then returns and
 * getPurchases lists until it is consumed. Bind it where the Play Store would be.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StandInStore extends IInAppBillingService.Stub {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_NOT_OWNED = 8;

    private final Context context;
    /** Purchase data by product id. */
    private final Map<String, JSONObject> purchases = new LinkedHashMap<>();

    public StandInStore(Context context) {
        this.context = context;
    }

    /** For tests only: the store holds a purchase of sku with that token. */
    public void holdPurchase(String sku, String token) throws JSONException {
        purchases.put(sku, new JSONObject().put("productId", sku).put("purchaseToken", token).put("purchaseState", 0));
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle owned = new Bundle();
        owned.putInt("RESPONSE_CODE", OK);
        owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(purchases.keySet()));
        ArrayList<String> purchaseData = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (JSONObject purchase : purchases.values()) {
            purchaseData.add(purchase.toString());
            signatures.add("");
        }
        owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchaseData);
        owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return owned;
    }

    /**
     * The buy intent carries the flow's outcome: the held purchase of sku, else a cancelled flow.
     * Whoever plays the purchase screen returns its extras as the activity result.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent outcome = new Intent("com.android.vending.billing.PURCHASE");
        JSONObject purchase = purchases.get(sku);

        if (purchase == null) {
            outcome.putExtra("RESPONSE_CODE", USER_CANCELED);
        } else {
            outcome.putExtra("RESPONSE_CODE", OK);
            outcome.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
            outcome.putExtra("INAPP_DATA_SIGNATURE", "");
        }

        Bundle buy = new Bundle();
        buy.putInt("RESPONSE_CODE", OK);
        buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, outcome,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return buy;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, JSONObject> purchase : purchases.entrySet()) {
            if (purchase.getValue().optString("purchaseToken").equals(purchaseToken)) {
                purchases.remove(purchase.getKey());
                return OK;
            }
        }

        return ITEM_NOT_OWNED;
    }
}
