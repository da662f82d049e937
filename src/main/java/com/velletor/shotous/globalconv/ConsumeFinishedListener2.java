/*
 * Receives the result of consuming the sending-settings purchase, which PurchaseFinishedListener
 * starts after sending the token; the handler ignores both the purchase and the result.
 */
package com.velletor.shotous.globalconv;

import com.velletor.shotous.billing.BillingResult;
import com.velletor.shotous.billing.ConsumeFinishedListener;
import com.velletor.shotous.billing.Purchase;

class ConsumeFinishedListener2 implements ConsumeFinishedListener {
    final PurchaseFinishedListener purchaseListener;

    ConsumeFinishedListener2(PurchaseFinishedListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {

    }
}
