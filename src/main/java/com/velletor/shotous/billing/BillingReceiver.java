package com.velletor.shotous.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's "com.android.vending.billing.PURCHASES_UPDATED" broadcast, so that its owner
 * queries the inventory again.
 */
public class BillingReceiver extends BroadcastReceiver {

    public interface Listener {
        void receivedBroadcast();
    }

    private final Listener listener;

    public BillingReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.receivedBroadcast();
    }
}
