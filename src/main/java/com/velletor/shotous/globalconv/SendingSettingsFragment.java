/*
 * Loads the saved gender and age filters into fields and sets the radio group and both seek bars
 * from them. Separate listener classes then write edits back into this fragment's package-private
 * fields and apply, reset or buy. On creation it shows a progress dialog that cannot be cancelled,
 * refetches the current user and starts billing setup, in that order. The billing helper takes
 * activity results while it exists and is disposed and nulled in onDestroy.
 */
package com.velletor.shotous.globalconv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velletor.shotous.R;
import com.velletor.shotous.billing.BillingException;
import com.velletor.shotous.billing.BillingHelper;
import com.velletor.shotous.billing.BillingReceiver;
import com.velletor.shotous.billing.InventoryListener;
import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The gender and age filters on who receives the user's shots, shown once the sending settings
 * are bought; until then, the purchase button.
 */
public class SendingSettingsFragment extends Fragment implements BillingReceiver.Listener {

    /**
     * The default for maxAge when no filter is saved.
     */
    static final int MAX_AGE = 120;

    /**
     * One editor shared with the listeners; FilterResetListener removes keys and commits through
     * it.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * The gender index to send to, -1 for anyone.
     */
    int genderFilter;
    int minAge;
    int maxAge;

    LinearLayout notPurchasedLayout;
    LinearLayout purchasedLayout;
    TextView minAgeText;
    TextView maxAgeText;

    BillingHelper billingHelper;
    /**
     * Despite its name, this handles finished purchases; OwnedPurchaseListener forwards an already
     * owned sendingsettings purchase to it.
     */
    final PurchaseFinishedListener inventoryListener = new PurchaseFinishedListener(this);
    final InventoryListener purchaseListener = new OwnedPurchaseListener(this);
    /**
     * onDestroy unregisters it only when it is non-null.
     */
    BillingReceiver purchaseReceiver;

    private SweetAlertDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sending_settings, container, false);

        // The same file and keys that FilterResetListener clears.
        SharedPreferences prefs = getActivity().getSharedPreferences("shotouspref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Defaults when nothing is saved, for example after a reset: -1 (anyone), 0 and 120.
        genderFilter = prefs.getInt("filter_gender", -1);
        minAge = prefs.getInt("filter_age_min", 0);
        maxAge = prefs.getInt("filter_age_max", MAX_AGE);

        notPurchasedLayout = (LinearLayout) rootView.findViewById(R.id.notPurchasedLayout);
        purchasedLayout = (LinearLayout) rootView.findViewById(R.id.purchasedLayout);
        minAgeText = (TextView) rootView.findViewById(R.id.min_age_text);
        maxAgeText = (TextView) rootView.findViewById(R.id.max_age_text);

        RadioGroup genderGroup = (RadioGroup) rootView.findViewById(R.id.gender_filter_group);
        // The inverse of GenderFilterListener: -1 maps to child 0. genderFilter + 1 must be a
        // valid child index, or getChildAt returns null.
        genderGroup.check(genderGroup.getChildAt(genderFilter + 1).getId());
        genderGroup.setOnCheckedChangeListener(new GenderFilterListener(this));

        AgeFilterListener ageListener = new AgeFilterListener(this);
        SeekBar minAgeBar = (SeekBar) rootView.findViewById(R.id.min_age);
        SeekBar maxAgeBar = (SeekBar) rootView.findViewById(R.id.max_age);
        // Listeners go on before setProgress, so a value the bar changes is written back into
        // minAge or maxAge.
        minAgeBar.setOnSeekBarChangeListener(ageListener);
        maxAgeBar.setOnSeekBarChangeListener(ageListener);
        // A saved 0 on a bar already at 0 fires no callback, hence the explicit showAges below.
        minAgeBar.setProgress(minAge);
        maxAgeBar.setProgress(maxAge);
        ageListener.showAges();

        rootView.findViewById(R.id.purchase_btn).setOnClickListener(new PurchaseClickListener(this));
        rootView.findViewById(R.id.apply_btn).setOnClickListener(new FilterApplyListener(this));
        rootView.findViewById(R.id.reset_btn).setOnClickListener(new FilterResetListener(this));

        progressDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);
        // Stays up until dismissProgress is called.
        progressDialog.show();

        // Refetches the user so the check reads server data and not the cached copy.
        ParseUser.getCurrentUser().fetchInBackground(new PremiumCheckCallback(this));

        billingHelper = new BillingHelper(getContext());
        // Setup is asynchronous; SetupFinishedListener continues once it completes.
        billingHelper.startSetup(new SetupFinishedListener(this));

        return rootView;
    }

    /**
     * Purchases changed outside the app: query what the user owns again.
     */
    @Override
    public void receivedBroadcast() {
        try {
            // OwnedPurchaseListener receives the result and forwards a found purchase.
            billingHelper.queryInventoryAsync(true, Arrays.asList("com.velletor.shotous.billing.sendingsettings"), null, purchaseListener);
        } catch (BillingException e) {
            // The helper throws this while another of its operations is still running.
            showError("Error querying inventory. Another async operation in progress.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result the helper does not claim, or any result after it is disposed, goes to the
        // default handling.
        if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (purchaseReceiver != null) {
            getActivity().unregisterReceiver(purchaseReceiver);
        }

        if (billingHelper != null) {
            billingHelper.dispose();
            // Nulled so that a later onActivityResult skips the disposed helper.
            billingHelper = null;
        }

        super.onDestroy();
    }

    /**
     * Hands a purchase token to the server, which checks it with the store before it sets premium.
     */
    void sendTokenToServer(String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("sku", "com.velletor.shotous.billing.sendingsettings");
        // Called without a callback, so the outcome is not reported here.
        ParseCloud.callFunctionInBackground("savePurchaseToken", params);
    }

    void showError(String msg) {
        SweetAlertDialog errorDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
        errorDialog.setTitleText("Oups");
        errorDialog.setContentText(msg);
        errorDialog.show();
    }

    /**
     * The one place the loading dialog from onCreateView is closed.
     */
    void dismissProgress() {
        progressDialog.dismiss();
    }
}
