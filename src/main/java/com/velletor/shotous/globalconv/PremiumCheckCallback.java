/*
 * Dismisses the progress dialog, then shows SendingSettingsFragment's purchased layout when the
 * fetched user-info object has a premium key, and the purchase prompt otherwise.
 */
package com.velletor.shotous.globalconv;

import android.view.View;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class PremiumCheckCallback implements GetCallback<ParseObject> {
    final SendingSettingsFragment owner;

    PremiumCheckCallback(SendingSettingsFragment owner) {
        this.owner = owner;
    }

    public void done(ParseObject userInfo, ParseException e) {
        owner.dismissProgress();

        // Only the presence of the premium key matters, not its value.
        if (userInfo.containsKey("premium")) {
            owner.notPurchasedLayout.setVisibility(View.GONE);
            owner.purchasedLayout.setVisibility(View.VISIBLE);
        } else {
            owner.notPurchasedLayout.setVisibility(View.VISIBLE);
            owner.purchasedLayout.setVisibility(View.GONE);
        }
    }
}
