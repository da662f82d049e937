package com.velletor.shotous.globalconv;

import android.view.View;

class FilterResetListener implements View.OnClickListener {
    final SendingSettingsFragment owner;

    FilterResetListener(SendingSettingsFragment owner) {
        this.owner = owner;
    }

    /**
     * Removes the saved filters and leaves the flag that makes Home confirm the reset.
     */
    public void onClick(View v) {
        owner.prefsEditor.remove("filter_gender");
        owner.prefsEditor.remove("filter_age_min");
        owner.prefsEditor.remove("filter_age_max");
        owner.prefsEditor.putBoolean("filter_just_reset", true);
        owner.prefsEditor.commit();

        owner.getActivity().finish();
    }
}
