package com.velletor.shotous.globalconv;

import android.content.Intent;
import android.view.View;

import com.velletor.shotous.SendingSettingsActivity;

/**
 * Opens SendingSettingsActivity. The intent is built at click time, using home.getActivity() as the context.
 */
class HomeFiltersClickListener implements View.OnClickListener {

    final HomeFragment home;

    HomeFiltersClickListener(HomeFragment home) {

        this.home = home;

    }

    @Override
    public void onClick(final View view) {

        final Intent sendingSettingsIntent = new Intent(home.getActivity(), SendingSettingsActivity.class);
        home.startActivity(sendingSettingsIntent);

    }

}
