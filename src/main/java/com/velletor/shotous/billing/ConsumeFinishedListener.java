/*
 * Told how consumeAsync ended, along with the purchase it was given.
 */
package com.velletor.shotous.billing;

public interface ConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, BillingResult result);
}
