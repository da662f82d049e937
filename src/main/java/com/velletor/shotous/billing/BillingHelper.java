/*
 * Client for the store's in-app billing service at API version 3, limited to one-time "inapp"
 * products. startSetup binds the service, and BillingServiceConnection then stores it and sets
 * setupDone. Every later operation passes through startOperation, which requires finished setup
 * and no other running operation. Inventory queries and consumes call the service and tell their
 * listener before returning. A purchase leaves asyncOperation set until the activity hands the
 * store's result to handleActivityResult. dispose unbinds and resets the setup state.
 */
package com.velletor.shotous.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to the store's in-app billing service (version 3), bound by intent. One operation runs at a
 * time; the store answers each call at once, so the listeners are told before the call returns.
 */
public class BillingHelper {
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * 0, 1 and 3 are codes the store returns; the negative codes are the helper's own, for local
     * failures.
     */
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_REMOTE_EXCEPTION = -1001;
    static final int RESULT_BAD_RESPONSE = -1002;
    static final int RESULT_SEND_INTENT_FAILED = -1004;

    /**
     * The application context is kept instead of the caller's, so the helper holds no Activity.
     */
    final Context context;
    final String packageName;
    IInAppBillingService service;
    boolean setupDone = false;

    private BillingServiceConnection connection;
    /**
     * Name of the running operation, or null when none runs; startOperation fills it and each
     * operation clears it when it ends.
     */
    private String asyncOperation;
    /**
     * Kept from launchPurchaseFlow until handleActivityResult matches the store's answer against
     * them.
     */
    private int purchaseRequestCode;
    private ConsumeListener purchaseListener;

    public BillingHelper(Context context) {
        this.context = context.getApplicationContext();
        this.packageName = context.getPackageName();
    }

    public void startSetup(BillingSetupListener listener) {
        connection = new BillingServiceConnection(this, listener);

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");

        // If binding fails, the listener hears at once and connection stays null, so dispose has
        // nothing to unbind; otherwise the answer comes later through onServiceConnected.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    InventoryListener listener) throws BillingException {
        startOperation("queryInventory");

        Map<String, Purchase> purchases = new HashMap<>();
        BillingResult result;

        try {
            Bundle owned = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
            int response = owned.getInt("RESPONSE_CODE");

            // Only an OK response fills the map; for any other code the listener gets an empty map
            // along with that code.
            if (response == RESULT_OK) {
                // Keyed by product id, so two entries for the same id leave the later one.
                for (String purchaseData : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST")) {
                    Purchase purchase = new Purchase(purchaseData);
                    purchases.put(purchase.getSku(), purchase);
                }
            }

            result = new BillingResult(response, "Inventory refresh");
        } catch (RemoteException e) {
            result = new BillingResult(RESULT_REMOTE_EXCEPTION, "RemoteException while refreshing inventory.");
        } catch (JSONException e) {
            result = new BillingResult(RESULT_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }

        // Cleared before the listener runs, so the listener can start the next operation at once.
        asyncOperation = null;
        listener.onQueryInventoryFinished(result, purchases);
    }

    /**
     * Opens the store's purchase screen; its result comes back through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, ConsumeListener listener,
                                   String extraData) throws BillingException {
        startOperation("launchPurchaseFlow");

        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, packageName, sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");

            // A refused buy intent ends the operation here, before any purchase screen opens.
            if (response != RESULT_OK) {
                asyncOperation = null;
                listener.onPurchaseFinished(new BillingResult(response, "Unable to buy item"), null);
                return;
            }

            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // asyncOperation stays set, so no other operation can start until the purchase result
            // is handled.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;

            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            asyncOperation = null;
            listener.onPurchaseFinished(new BillingResult(RESULT_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            asyncOperation = null;
            listener.onPurchaseFinished(new BillingResult(RESULT_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Ends the purchase flow whose request code this is; false for any other result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Not this helper's result when the code differs or no purchase is waiting; the caller
        // then handles the result itself.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }

        // The waiting purchase is taken and cleared first, so a second result with the same code
        // returns false.
        ConsumeListener listener = purchaseListener;
        purchaseListener = null;
        asyncOperation = null;

        if (data == null) {
            listener.onPurchaseFinished(new BillingResult(RESULT_BAD_RESPONSE, "Null data in purchase result"), null);
            return true;
        }

        // A missing RESPONSE_CODE counts as OK.
        int response = data.getIntExtra("RESPONSE_CODE", RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

        if (resultCode == Activity.RESULT_OK && response == RESULT_OK && purchaseData != null) {
            try {
                listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Success"), new Purchase(purchaseData));
            } catch (JSONException e) {
                listener.onPurchaseFinished(new BillingResult(RESULT_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_CANCELED || response == RESULT_USER_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(RESULT_USER_CANCELED, "User canceled."), null);
        } else {
            // Example: resultCode RESULT_OK, response 0 and no purchase data match neither branch
            // above, so the OK code is replaced by RESULT_BAD_RESPONSE (-1002); a non-OK store
            // code is passed on unchanged.
            listener.onPurchaseFinished(new BillingResult(response == RESULT_OK ? RESULT_BAD_RESPONSE : response, "Problem purchasing item."), null);
        }

        return true;
    }

    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) throws BillingException {
        startOperation("consume");

        BillingResult result;

        try {
            // The store identifies the purchase by its token, and its response code becomes the
            // result.
            int response = service.consumePurchase(API_VERSION, packageName, purchase.getToken());
            result = new BillingResult(response, response == RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
        } catch (RemoteException e) {
            result = new BillingResult(RESULT_REMOTE_EXCEPTION, "Remote exception while consuming.");
        }

        asyncOperation = null;
        listener.onConsumeFinished(purchase, result);
    }

    /**
     * Unbinds only if bound, and clears setupDone, so later operations throw BillingException
     * until setup succeeds again.
     */
    public void dispose() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }

        service = null;
        setupDone = false;
        purchaseListener = null;
    }

    /**
     * Throws if setup has not finished or another operation's name is still recorded; otherwise
     * records this operation's name.
     */
    private void startOperation(String operation) throws BillingException {
        if (!setupDone) {
            throw new BillingException("Billing helper is not set up. Can't perform operation: " + operation);
        }

        if (asyncOperation != null) {
            throw new BillingException("Can't start async operation (" + operation + ") because another async operation ("
                    + asyncOperation + ") is in progress.");
        }

        asyncOperation = operation;
    }
}
