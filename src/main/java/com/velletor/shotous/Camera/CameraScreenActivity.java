/*
 * Base for both camera screens: holds the open camera, its preview view and the sending and error
 * dialogs. Subclasses call setUpScreen from onCreate. onStart then opens camera cameraId and puts
 * a fresh preview in the camera_preview container, and onStop stops and releases the camera. The
 * picture and upload callbacks in this package set and clear sending and tmpImageFile.
 */
package com.velletor.shotous.Camera;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velletor.shotous.R;

import java.io.File;

/**
 * What the two camera screens share: the camera and its preview, the shot file and the sending
 * and error dialogs. The camera opens on start and is released on stop.
 */
abstract class CameraScreenActivity extends Activity {

    /**
     * Static, so every instance of both screens shares this one handle; onStop clears it after
     * releasing it.
     */
    static Camera camera;

    int cameraId = 0;
    boolean cameraStarted = false;
    CameraPreview cameraPreview;
    FrameLayout previewContainer;
    ImageButton receiversButton;
    boolean sending = false;
    File tmpImageFile;

    SweetAlertDialog progressDialog;
    SweetAlertDialog errorDialog;

    void setUpScreen(int layoutId) {
        setContentView(layoutId);

        receiversButton = (ImageButton) findViewById(R.id.receivers_btn);

        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setTitleText("Sending");
        // Not cancelable, so the sending dialog goes away only through hideSendingDialog.
        progressDialog.setCancelable(false);
        errorDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startCamera(cameraId);
    }

    @Override
    protected void onStop() {
        if (camera != null) {
            // The preview stops before the release; the handle is then nulled, so a second onStop
            // skips this block.
            camera.stopPreview();
            camera.release();
            camera = null;
            cameraStarted = false;
        }

        super.onStop();
    }

    void startCamera(int id) {
        camera = Camera.open(id);
        camera.setDisplayOrientation(90);
        cameraPreview = new CameraPreview(this, camera);

        if (previewContainer == null) {
            previewContainer = (FrameLayout) findViewById(R.id.camera_preview);
        }

        // Old views are removed first, so the container holds only the preview of the camera just
        // opened.
        previewContainer.removeAllViews();
        previewContainer.addView(cameraPreview);
        cameraStarted = true;
    }

    void showSendingDialog() {
        progressDialog.show();
    }

    void hideSendingDialog() {
        progressDialog.dismiss();
    }

    void showError(String msg) {
        // A new dialog each time, so errorDialog always refers to the latest one, whose isShowing
        // ShotSaveCallback checks.
        errorDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        errorDialog.setTitleText("Oups");
        errorDialog.setContentText(msg);
        errorDialog.show();
    }
}
