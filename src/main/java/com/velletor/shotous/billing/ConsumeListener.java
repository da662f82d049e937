package com.velletor.shotous.billing;

/**
 * Told how a purchase flow ended; purchase is null unless the result is a success.
 */
public interface ConsumeListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
