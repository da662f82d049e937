package com.velletor.shotous.globalconv;

import android.widget.RadioGroup;

/**
 * The buttons are anyone, then the genders in sign-up order, so the filter is the position less one.
 */
class GenderFilterListener implements RadioGroup.OnCheckedChangeListener {
    final SendingSettingsFragment owner;

    GenderFilterListener(SendingSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        owner.genderFilter = group.indexOfChild(group.findViewById(checkedId)) - 1;
    }
}
