/*
 * Hosts HomeFragment; a "ReloadActivity" broadcast makes it refresh its conversations.
 */
package com.velletor.shotous;

import android.support.v4.app.Fragment;

import com.velletor.shotous.globalconv.HomeFragment;

public class HomeActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new HomeFragment();
    }

    @Override
    void reload() {
        ((HomeFragment) fragment).refreshConversations();
    }
}
