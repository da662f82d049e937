/*
 * Screen for answering a conversation with a shot; the conversation id comes from the launching
 * intent's "convId" extra. onCreate builds the shared camera screen through CameraScreenActivity,
 * then looks up the preview image and the capture and preview layouts, and gives each button a
 * listener that holds this activity. Those listeners and the PictureSaver callback read and change
 * the fields declared here, such as shotTaken and conversationId. rotateBitmap is static, so
 * ShotPictureCallback on the other camera screen uses it as well.
 */
package com.velletor.shotous.Camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.velletor.shotous.R;
import com.velletor.shotous.Views.ProportionalImageView;

/**
 * Replies to a conversation ("convId") with a shot: capture, preview, then send.
 */
public class CameraReplyActivity extends CameraScreenActivity {

    String conversationId;
    /**
     * Built along with the activity, so one callback holding this screen serves every capture made
     * on it.
     */
    final Camera.PictureCallback pictureCallback = new PictureSaver(this);
    boolean shotTaken = false;
    int limit = 1;

    ProportionalImageView previewImage;
    LinearLayout captureLayout1;
    LinearLayout captureLayout2;
    LinearLayout previewLayout1;
    LinearLayout previewLayout2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(R.layout.activity_camera_reply);

        // The launching intent must carry extras; without them getExtras() returns null and this
        // line throws.
        conversationId = getIntent().getExtras().getString("convId");

        previewImage = (ProportionalImageView) findViewById(R.id.previewShot);
        captureLayout1 = (LinearLayout) findViewById(R.id.captureLayout1);
        captureLayout2 = (LinearLayout) findViewById(R.id.captureLayout2);
        previewLayout1 = (LinearLayout) findViewById(R.id.previewLayout1);
        previewLayout2 = (LinearLayout) findViewById(R.id.previewLayout2);

        findViewById(R.id.capture_btn).setOnClickListener(new ReplyShotCaptureClickListener(this));
        findViewById(R.id.send_btn).setOnClickListener(new ReplyShotUploadClickListener(this));
        findViewById(R.id.switch_btn).setOnClickListener(new ReplyCameraSwitchListener(this));
        findViewById(R.id.capture_back_btn).setOnClickListener(new ReplyBackButtonListener(this));
        findViewById(R.id.preview_back_btn).setOnClickListener(new ReplyBackClickListener(this));
        // receiversButton is looked up only in setUpScreen, so that call must come before this
        // line.
        receiversButton.setOnClickListener(new ReplyReceiverCountClickListener(this));
    }

    /**
     * Turns a picture by the given degrees; a front camera's picture is mirrored too, so it shows
     * as the user saw it.
     */
    static Bitmap rotateBitmap(Bitmap source, int degrees, int cameraId) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);

        Camera.CameraInfo info = new Camera.CameraInfo();
        // getCameraInfo fills info for this camera id, which must be a valid camera index.
        Camera.getCameraInfo(cameraId, info);

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The scale is applied after the rotation, so the flip is across the vertical axis of
            // the already turned picture.
            matrix.postScale(-1, 1);
        }

        // The whole source is redrawn through the matrix with filtering; a quarter turn swaps the
        // sides, so a 1920x1080 picture turned by 90 comes back 1080x1920.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
