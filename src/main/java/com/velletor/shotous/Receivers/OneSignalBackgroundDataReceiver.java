package com.velletor.shotous.Receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.b.m;

import com.onesignal.shortcutbadger.c;

public class OneSignalBackgroundDataReceiver extends m {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle data = intent.getBundleExtra("data");

        Intent intentUpdateActivity = new Intent("ReloadActivity");
        // A missing "isActive" key reads as false and takes the second branch. The ReloadActivity
        // broadcast goes out before the bundle is read.
        context.sendBroadcast(intentUpdateActivity);

        if(data.getBoolean("isActive")){
            c.a(context);
        }else{
            c.a(context, 1);
        }
    }
}
