/*
 * Handles the end of a purchase flow. After a successful sending-settings purchase it sends the
 * purchase token to the server through the fragment, then consumes the purchase with
 * ConsumeFinishedListener2 as the callback.
 */
package com.velletor.shotous.globalconv;

import android.util.Log;

import com.velletor.shotous.billing.BillingException;
import com.velletor.shotous.billing.BillingResult;
import com.velletor.shotous.billing.ConsumeListener;
import com.velletor.shotous.billing.Purchase;

class PurchaseFinishedListener implements ConsumeListener {
    final SendingSettingsFragment owner;

    PurchaseFinishedListener(SendingSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        Log.e("Purchase finished", result.toString());

        // Returns when the fragment no longer has a billingHelper, because consumeAsync below
        // needs it.
        if (owner.billingHelper == null) return;

        if (result.isFailure()) {
            return;
        }

        if (purchase.getSku().equals("com.velletor.shotous.billing.sendingsettings")) {
            final String token = purchase.getToken();

            // The token goes out before consuming, so it is sent even if consumeAsync throws.
            owner.sendTokenToServer(token);

            try {
                owner.billingHelper.consumeAsync(purchase, new ConsumeFinishedListener2(this));
            } catch (BillingException e) {
                e.printStackTrace();
            }
        }
    }
}
