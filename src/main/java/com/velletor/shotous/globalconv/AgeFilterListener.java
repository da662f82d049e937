/*
 * Copies both age seek bars into SendingSettingsFragment's minAge and maxAge and rewrites both
 * labels on every change, whether the user or code moved the bar.
 */
package com.velletor.shotous.globalconv;

import android.widget.SeekBar;

import com.velletor.shotous.R;

class AgeFilterListener implements SeekBar.OnSeekBarChangeListener {
    final SendingSettingsFragment owner;

    AgeFilterListener(SendingSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any bar other than min_age is taken as the max bar.
        if (seekBar.getId() == R.id.min_age) {
            owner.minAge = progress;
        } else {
            owner.maxAge = progress;
        }

        showAges();
    }

    /**
     * Also called directly after setup, since setProgress to an unchanged value fires no callback.
     */
    void showAges() {
        owner.minAgeText.setText("From " + owner.minAge + " years old");
        owner.maxAgeText.setText("To " + owner.maxAge + " years old");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
