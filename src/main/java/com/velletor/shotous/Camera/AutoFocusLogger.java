/*
 * Autofocus callback started by a tap on the preview; it logs an error only when focusing fails
 * and does nothing on success.
 */
package com.velletor.shotous.Camera;

import android.hardware.Camera;
import android.util.Log;

class AutoFocusLogger implements Camera.AutoFocusCallback {
    final CameraPreview preview;

    AutoFocusLogger(CameraPreview p){
        this.preview = p;
    }

    @Override
    public void onAutoFocus(boolean success, Camera c) {
        if (!success)
            Log.e("AUTOFOCUS", "FAILED");
    }
}
