/*
 * Told once when BillingHelper setup ends, with success or the failing code.
 */
package com.velletor.shotous.billing;

public interface BillingSetupListener {
    void onSetupFinished(BillingResult result);
}
