/*
 * Starts the billing purchase flow for the sending-settings SKU when tapped, with the fragment's
 * inventoryListener receiving the outcome.
 */
package com.velletor.shotous.globalconv;

import android.util.Log;
import android.view.View;

import com.velletor.shotous.billing.BillingException;

class PurchaseClickListener implements View.OnClickListener {
    final SendingSettingsFragment owner;

    PurchaseClickListener(SendingSettingsFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        try {
            String uniqueId = "";

            owner.billingHelper.launchPurchaseFlow(owner.getActivity(), "com.velletor.shotous.billing.sendingsettings",
                    10001, owner.inventoryListener, uniqueId);
        }
        catch (BillingException e) {
            String err = e.getLocalizedMessage();

            Log.e("BILLING", err);
        }
    }
}
