/*
 * Click listener that hands the click to the reply activity's onBackPressed, so the button acts
 * like system back.
 */
package com.velletor.shotous.Camera;

import android.view.View;

class ReplyBackButtonListener implements View.OnClickListener {
    final CameraReplyActivity activity;

    ReplyBackButtonListener(CameraReplyActivity ca) {
        this.activity = ca;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
