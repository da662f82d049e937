/*
 * Receives the bound billing service for a BillingHelper and ends its setup. It stores the service
 * interface, asks whether one-time in-app products are supported at API version 3 and tells the
 * setup listener the outcome. Only a supported answer sets setupDone.
 */
package com.velletor.shotous.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

/**
 * Finishes the helper's setup once the store's billing service is bound.
 */
class BillingServiceConnection implements ServiceConnection {
    final BillingHelper helper;
    final BillingSetupListener listener;

    BillingServiceConnection(BillingHelper helper, BillingSetupListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        helper.service = IInAppBillingService.Stub.asInterface(binder);

        // No interface for the binder: setup ends as billing unavailable, and setupDone stays
        // false.
        if (helper.service == null) {
            listener.onSetupFinished(new BillingResult(BillingHelper.RESULT_BILLING_UNAVAILABLE, "No billing service."));
            return;
        }

        try {
            int response = helper.service.isBillingSupported(BillingHelper.API_VERSION, helper.packageName, BillingHelper.ITEM_TYPE_INAPP);

            if (response == BillingHelper.RESULT_OK) {
                helper.setupDone = true;
                listener.onSetupFinished(new BillingResult(response, "Setup successful."));
            } else {
                listener.onSetupFinished(new BillingResult(response, "In-app billing is not supported."));
            }
        } catch (RemoteException e) {
            // A failing call to the service also ends setup, with the helper's own
            // remote-exception code.
            listener.onSetupFinished(new BillingResult(BillingHelper.RESULT_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Called when the connection to the service is lost; the stored interface is dropped.
        helper.service = null;
    }
}
