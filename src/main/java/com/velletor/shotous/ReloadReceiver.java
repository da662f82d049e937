/*
 * Broadcast receiver that calls its host activity's reload on every intent; FragmentHostActivity
 * registers it for "ReloadActivity" in onCreate and unregisters it in onDestroy.
 */
package com.velletor.shotous;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver extends BroadcastReceiver {
    final FragmentHostActivity activity;

    ReloadReceiver(FragmentHostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.reload();
    }
}
