/*
 * On each background data broadcast, sends a ReloadActivity broadcast, then clears the launcher
 * badge if the payload's isActive flag is true or sets it to 1.
 */
package com.velletor.shotous.Receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.onesignal.shortcutbadger.ShortcutBadger;

public class OneSignalBackgroundDataReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getBundleExtra("data");

        Intent intentUpdateActivity = new Intent("ReloadActivity");
        context.sendBroadcast(intentUpdateActivity);

        // A missing isActive key reads as false, so the badge gets set.
        if(data.getBoolean("isActive")){
            ShortcutBadger.removeCount(context);
        }else{
            ShortcutBadger.applyCount(context, 1);
        }
    }
}
