/*
 * Hosts ShotViewFragment; reload is not overridden, so reload broadcasts do nothing here.
 */
package com.velletor.shotous;

import android.support.v4.app.Fragment;

import com.velletor.shotous.globalconv.ShotViewFragment;

public class ShowShotActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new ShotViewFragment();
    }
}
