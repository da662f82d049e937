/*
 * Toggles between cameras 0 and 1. It stops a running preview, unhooks the preview view from its
 * surface, releases and nulls the static camera, and empties the preview container. It then calls
 * startCamera with the flipped id.
 */
package com.velletor.shotous.Camera;

import android.view.View;

class CameraSwitchListener implements View.OnClickListener {
    final CameraActivity activity;

    CameraSwitchListener(CameraActivity ca) {
        this.activity = ca;
    }

    public void onClick(View v) {
        if (activity.cameraStarted) {
            CameraActivity.camera.stopPreview();
        }
        // The surface callback is removed before the camera is released, so later surface events
        // do not reach the released camera.
        activity.cameraPreview.getHolder().removeCallback(activity.cameraPreview);
        activity.cameraPreview = null;
        CameraActivity.camera.release();
        CameraActivity.camera = null;
        activity.previewContainer.removeAllViews();
        activity.previewContainer = null;

        if (activity.cameraId == 0) {
            activity.cameraId = 1;
        } else {
            activity.cameraId = 0;
        }

        activity.startCamera(activity.cameraId);
    }
}
