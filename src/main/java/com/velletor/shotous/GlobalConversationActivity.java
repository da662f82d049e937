/*
 * Hosts GlobalConversationFragment and answers each "ReloadActivity" broadcast by calling that
 * fragment's reload.
 */
package com.velletor.shotous;

import android.support.v4.app.Fragment;

import com.velletor.shotous.globalconv.GlobalConversationFragment;

public class GlobalConversationActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new GlobalConversationFragment();
    }

    @Override
    void reload() {
        ((GlobalConversationFragment) fragment).reload();
    }
}
