/*
 * Opens HomeActivity when the welcome screen's next button is tapped; no intent flags are set and
 * the welcome activity is not finished here.
 */
package com.velletor.shotous.globalconv;

import android.content.Intent;
import android.view.View;

import com.velletor.shotous.HomeActivity;

class WelcomeNextClickListener implements View.OnClickListener {
    final WelcomeFragment owner;

    WelcomeNextClickListener(WelcomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent home = new Intent(owner.getActivity(), HomeActivity.class);

        owner.startActivity(home);
    }
}
