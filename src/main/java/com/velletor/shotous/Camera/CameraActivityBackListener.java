/*
 * Routes a view click to the camera activity's onBackPressed, so the view acts as a back key.
 */
package com.velletor.shotous.Camera;

import android.view.View;

class CameraActivityBackListener implements View.OnClickListener {
    final CameraActivity activity;

    CameraActivityBackListener(CameraActivity ca) {
        this.activity = ca;
    }

    public void onClick(View v) {
        activity.onBackPressed();
    }
}
