/*
 * Tests the sending settings screen and its in-app billing. Before each test a StandInStore is
 * bound as the service behind the billing bind intent, and a user is created; open logs that user
 * in and starts the activity. finishPurchaseScreen feeds the purchase screen's result back, and
 * tokensSent counts tokens the server received. Cases cover a non-premium user, a premium user
 * applying and resetting filters, a failed bind, and purchases reported through the flow and by
 * broadcast.
 */
package com.velletor.shotous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.SeekBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.vending.billing.StandInStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The sending settings and billing, with the store stand-in bound where the Play Store would be. */
public class SendingSettingsTest extends AppTest {

    /**
     * The product id the screen buys.
     */
    private static final String SKU = "com.velletor.shotous.billing.sendingsettings";
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

    private Application app;
    private StandInStore store;
    private Backend.User me;
    private SendingSettingsActivity settings;

    @Before
    public void bindTheStore() throws Exception {
        app = RuntimeEnvironment.getApplication();
        store = new StandInStore(app);
        // Binding to the billing action aimed at the vending package now reaches store.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "StandInStore"), store);
        me = Backend.user("set", 0, 30);
    }

    private void open() throws Exception {
        me.logIn();
        settings = Robolectric.setupActivity(SendingSettingsActivity.class);
        // Waits for the latest dialog to close, so the layout shown reflects the user's premium
        // state.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The store's purchase screen, played: it ends as the buy intent says. */
    private void finishPurchaseScreen() {
        // The screen's buy request started an activity for result, and that intent carries the
        // store's RESPONSE_CODE.
        Intent outcome = shadowOf(settings).getNextStartedActivityForResult().intent;
        // A RESPONSE_CODE of 0 ends with RESULT_OK. Anything else, including a missing code read
        // as -1, ends with RESULT_CANCELED.
        int resultCode = outcome.getIntExtra("RESPONSE_CODE", -1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        // The same intent is passed back as the result data, so the screen reads the store's reply
        // from it.
        shadowOf(settings).receiveResult(outcome, resultCode, outcome);
    }

    private static int tokensSent(String token) throws Exception {
        return Backend.find("PurchaseToken", new JSONObject().put("token", token)).length();
    }

    @Test
    public void withoutPremiumAnUnpaidPurchaseChangesNothing() throws Exception {
        open();
        assertTrue(settings.findViewById(R.id.notPurchasedLayout).isShown());
        assertFalse(settings.findViewById(R.id.purchasedLayout).isShown());

        settings.findViewById(R.id.purchase_btn).performClick();
        // Nothing is held in the store, so the flow ends without a purchase.
        finishPurchaseScreen();

        assertTrue(settings.findViewById(R.id.notPurchasedLayout).isShown());
        // No token is recorded for the user, and premium is never set.
        assertEquals(0, Backend.find("PurchaseToken", new JSONObject().put("user", me.id)).length());
        assertFalse(Backend.get("_User", me.id).has("premium"));
    }

    @Test
    public void premiumUsersApplyOrResetTheFilters() throws Exception {
        // Premium is set on the server before opening, so the purchased layout shows.
        Backend.update("_User", me.id, new JSONObject().put("premium", true));
        SharedPreferences prefs = app.getSharedPreferences("shotouspref", Context.MODE_PRIVATE);
        open();
        assertTrue(settings.findViewById(R.id.purchasedLayout).isShown());

        settings.findViewById(R.id.gender_filter_female).performClick();
        ((SeekBar) settings.findViewById(R.id.min_age)).setProgress(20);
        ((SeekBar) settings.findViewById(R.id.max_age)).setProgress(30);
        settings.findViewById(R.id.apply_btn).performClick();

        // Choosing female stores 1 as filter_gender, and both seek bars' progress values are
        // stored unchanged.
        assertEquals(1, prefs.getInt("filter_gender", -1));
        assertEquals(20, prefs.getInt("filter_age_min", -1));
        assertEquals(30, prefs.getInt("filter_age_max", -1));
        // filter_just_saved is the flag the home screen confirms once on its next resume.
        assertTrue(prefs.getBoolean("filter_just_saved", false));
        assertTrue(settings.isFinishing());

        open();
        settings.findViewById(R.id.reset_btn).performClick();

        // Reset removes all three filter keys rather than writing defaults.
        assertFalse(prefs.contains("filter_gender") || prefs.contains("filter_age_min") || prefs.contains("filter_age_max"));
        assertTrue(prefs.getBoolean("filter_just_reset", false));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aBillingSetupFailureIsShown() throws Exception {
        // With the bind action refused, billing setup fails and the screen must report it in an
        // error alert.
        shadowOf(app).declareActionUnbindable(BIND);

        me.logIn();
        settings = Robolectric.setupActivity(SendingSettingsActivity.class);

        assertEquals("Problem setting up in-app billing", Screens.alert(SweetAlertDialog.ERROR_TYPE).getContentText());
    }

    @Test
    public void purchasesAreSentToTheServerAndConsumed() throws Exception {
        open();

        // holdPurchase gives the store an owned purchase before the flow, so the flow reports it.
        store.holdPurchase(SKU, "bought-in-the-flow");
        settings.findViewById(R.id.purchase_btn).performClick();
        finishPurchaseScreen();
        // The token reaches the server asynchronously, so the backend is polled until it arrives.
        waitUntil(() -> tokensSent("bought-in-the-flow") == 1);

        store.holdPurchase(SKU, "bought-elsewhere");
        // A purchase made outside the screen reaches it through the purchases-updated broadcast.
        app.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        waitUntil(() -> tokensSent("bought-elsewhere") == 1);

        // Both purchases were consumed, so the store holds nothing. The user still isn't premium,
        // and the not-purchased layout stays visible.
        assertTrue(store.getPurchases(3, app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
        assertFalse(Backend.get("_User", me.id).has("premium"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.notPurchasedLayout).getVisibility());
    }
}
