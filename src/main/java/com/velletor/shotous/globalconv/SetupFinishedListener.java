/*
 * Reacts to in-app billing setup for SendingSettingsFragment. On failure it shows an error. On
 * success it registers a BillingReceiver for purchase-update broadcasts on the activity and starts
 * an inventory query for the sending-settings SKU, delivered to the fragment's purchaseListener.
 */
package com.velletor.shotous.globalconv;

import android.content.IntentFilter;
import android.util.Log;

import com.velletor.shotous.billing.BillingException;
import com.velletor.shotous.billing.BillingReceiver;
import com.velletor.shotous.billing.BillingResult;
import com.velletor.shotous.billing.BillingSetupListener;

import java.util.Arrays;
import java.util.List;

class SetupFinishedListener implements BillingSetupListener {
    final SendingSettingsFragment owner;

    SetupFinishedListener(SendingSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        Log.d("BILLING", "Setup finished.");
        if (!result.isSuccess()) {
            owner.showError("Problem setting up in-app billing");
            return;
        }

        // A null helper returns before the receiver is created, so nothing is registered on that
        // path.
        if (owner.billingHelper == null) return;

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        owner.purchaseReceiver = new BillingReceiver(owner);

        IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // The receiver is registered on the activity, so it has to be unregistered from that same
        // activity.
        owner.getActivity().registerReceiver(owner.purchaseReceiver, intentFilter);

        Log.d("BILLING", "Setup successful. Querying inventory.");

        try {
            List<String> additionalSkuList = Arrays.asList("com.velletor.shotous.billing.sendingsettings");

            owner.billingHelper.queryInventoryAsync(true, additionalSkuList, null, owner.purchaseListener);
        }
        catch (BillingException e) {
            // Reached when queryInventoryAsync throws; the user sees the dialog and no inventory
            // result arrives.
            owner.showError("Error querying inventory. Another async operation in progress.");
        }
    }
}
