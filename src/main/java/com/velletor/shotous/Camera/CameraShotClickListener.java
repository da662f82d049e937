/*
 * A click starts sending to new users, and is ignored while the activity's sending flag shows a
 * send in progress.
 */
package com.velletor.shotous.Camera;

import android.view.View;

class CameraShotClickListener implements View.OnClickListener {
    final CameraActivity activity;

    CameraShotClickListener(CameraActivity ca) {
        this.activity = ca;
    }

    @Override
    public void onClick(View v) {
        if (!activity.sending) {
            activity.sendToNewUsers();
        }
    }
}
