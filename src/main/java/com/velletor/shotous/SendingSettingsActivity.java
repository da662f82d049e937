package com.velletor.shotous;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.velletor.shotous.globalconv.SendingSettingsFragment;

public class SendingSettingsActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new SendingSettingsFragment();
    }

    /**
     * The store's purchase screen answers here; the fragment's billing helper takes its result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
