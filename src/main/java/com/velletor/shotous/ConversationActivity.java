/*
 * Hosts ConversationFragment. A "ReloadActivity" broadcast reloads its conversation through the
 * fragment's static loadConversation, with false passed.
 */
package com.velletor.shotous;

import android.support.v4.app.Fragment;

import com.velletor.shotous.globalconv.ConversationFragment;

public class ConversationActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return new ConversationFragment();
    }

    @Override
    void reload() {
        ConversationFragment.loadConversation((ConversationFragment) fragment, false);
    }
}
