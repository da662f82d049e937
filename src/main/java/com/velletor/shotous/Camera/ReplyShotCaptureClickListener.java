/*
 * Takes a picture on click and hands the JPEG to the activity's pictureCallback. shotTaken is then
 * set, so further clicks are ignored while it stays true.
 */
package com.velletor.shotous.Camera;

import android.view.View;

class ReplyShotCaptureClickListener implements View.OnClickListener {
    final CameraReplyActivity activity;

    ReplyShotCaptureClickListener(CameraReplyActivity ca) {
        this.activity = ca;
    }

    public void onClick(View v) {
        if (!activity.shotTaken) {
            CameraReplyActivity.camera.takePicture(null, null, activity.pictureCallback);
            activity.shotTaken = true;
        }
    }
}
