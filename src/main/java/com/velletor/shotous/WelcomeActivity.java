/*
 * Hosts WelcomeFragment; reload broadcasts do nothing, because reload is not overridden.
 */
package com.velletor.shotous;

import android.support.v4.app.Fragment;

import com.velletor.shotous.globalconv.WelcomeFragment;

public class WelcomeActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new WelcomeFragment();
    }
}
