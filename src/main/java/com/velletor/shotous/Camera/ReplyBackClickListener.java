/*
 * Routes a view click to the reply activity's back handling, the same as pressing the back key.
 */
package com.velletor.shotous.Camera;

import android.view.View;

class ReplyBackClickListener implements View.OnClickListener {
    final CameraReplyActivity activity;

    ReplyBackClickListener(CameraReplyActivity ca) {
        this.activity = ca;
    }

    public void onClick(View v) {
        activity.onBackPressed();
    }
}
