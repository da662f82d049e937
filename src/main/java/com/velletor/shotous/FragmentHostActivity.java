package com.velletor.shotous;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Shows one fragment as the whole screen and hands the "ReloadActivity" broadcast to reload().
 */
public abstract class FragmentHostActivity extends FragmentActivity {

    Fragment fragment;
    private ReloadReceiver reloadReceiver;

    protected abstract Fragment createFragment();

    /**
     * Reloads what the screen lists; screens without a list do nothing.
     */
    void reload() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);

        if (fragment == null) {
            fragment = createFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }

        reloadReceiver = new ReloadReceiver(this);
        registerReceiver(reloadReceiver, new IntentFilter("ReloadActivity"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(reloadReceiver);
        super.onDestroy();
    }
}
