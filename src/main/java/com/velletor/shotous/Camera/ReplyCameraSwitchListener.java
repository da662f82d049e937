/*
 * Flips the reply screen between cameras 0 and 1. It stops the preview if one is running, detaches
 * and drops the preview view, and releases the shared static camera. It then clears the preview
 * container and calls startCamera with the new id.
 */
package com.velletor.shotous.Camera;

import android.view.View;

class ReplyCameraSwitchListener implements View.OnClickListener {
    final CameraReplyActivity activity;

    ReplyCameraSwitchListener(CameraReplyActivity ca) {
        this.activity = ca;
    }

    public void onClick(View v) {
        if (activity.cameraStarted) {
            CameraReplyActivity.camera.stopPreview();
        }
        activity.cameraPreview.getHolder().removeCallback(activity.cameraPreview);
        activity.cameraPreview = null;
        CameraReplyActivity.camera.release();
        CameraReplyActivity.camera = null;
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
