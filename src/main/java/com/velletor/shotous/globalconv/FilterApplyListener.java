/*
 * Stores the chosen gender filter and age range from SendingSettingsFragment in its preferences
 * editor, sets filter_just_saved, commits, then closes the activity.
 */
package com.velletor.shotous.globalconv;

import android.view.View;

class FilterApplyListener implements View.OnClickListener {
    final SendingSettingsFragment owner;

    FilterApplyListener(SendingSettingsFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.prefsEditor.putInt("filter_gender", owner.genderFilter);
        owner.prefsEditor.putInt("filter_age_min", owner.minAge);
        owner.prefsEditor.putInt("filter_age_max", owner.maxAge);
        owner.prefsEditor.putBoolean("filter_just_saved", true);
        // commit writes synchronously, so the values are stored before finish runs.
        owner.prefsEditor.commit();

        owner.getActivity().finish();
    }
}
