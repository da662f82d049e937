package com.velletor.shotous.billing;

import java.util.Map;

/**
 * Told what the user owns: the purchases by product id.
 */
public interface InventoryListener {
    void onQueryInventoryFinished(BillingResult result, Map<String, Purchase> purchases);
}
