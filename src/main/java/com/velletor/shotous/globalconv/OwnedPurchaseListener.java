package com.velletor.shotous.globalconv;

import com.velletor.shotous.billing.BillingResult;
import com.velletor.shotous.billing.InventoryListener;
import com.velletor.shotous.billing.Purchase;

import java.util.Map;

/**
 * A sending-settings purchase still owned is handled as a finished purchase: its token goes to the
 * server and it is consumed.
 */
class OwnedPurchaseListener implements InventoryListener {
    final SendingSettingsFragment owner;

    OwnedPurchaseListener(SendingSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Map<String, Purchase> purchases) {
        Purchase purchase = purchases.get("com.velletor.shotous.billing.sendingsettings");

        if (result.isSuccess() && purchase != null) {
            owner.inventoryListener.onPurchaseFinished(result, purchase);
        }
    }
}
