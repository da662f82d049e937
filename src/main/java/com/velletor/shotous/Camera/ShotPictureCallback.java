/*
 * Camera callback for the new-shot screen. It writes the JPEG bytes to shotous/tmp.jpg on external
 * storage, reads the EXIF orientation from that file, turns the decoded bitmap to match and writes
 * the result back over the same file. On success it hands over to CameraActivity.findNewUsers; any
 * exception instead closes the sending dialog, clears sending and shows an error.
 */
package com.velletor.shotous.Camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the new shot as tmpImageFile, turned by its EXIF orientation as PictureSaver does, then
 * looks for its receivers.
 */
class ShotPictureCallback implements Camera.PictureCallback {
    final CameraActivity activity;

    ShotPictureCallback(CameraActivity ca) {
        this.activity = ca;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        camera.stopPreview();

        try {
            File shotousFolder = new File(Environment.getExternalStorageDirectory(), "shotous");
            shotousFolder.mkdirs();

            // The name is the same every time, so each shot overwrites the one before.
            activity.tmpImageFile = new File(shotousFolder, "tmp.jpg");

            FileOutputStream original = new FileOutputStream(activity.tmpImageFile);
            original.write(data);
            original.close();

            // ExifInterface reads from a path, so the raw bytes are saved before the tag is read.
            String orientation = new ExifInterface(activity.tmpImageFile.getAbsolutePath()).getAttribute(ExifInterface.TAG_ORIENTATION);
            Bitmap bitmapPicture = BitmapFactory.decodeByteArray(data, 0, data.length);

            // "6" or "0" turns the bitmap 90 degrees, "8" turns it 270 and "3" turns it 180; any
            // other value, or a missing tag, keeps the bitmap as decoded.
            if ("6".equals(orientation) || "0".equals(orientation)) {
                bitmapPicture = CameraReplyActivity.rotateBitmap(bitmapPicture, 90, activity.cameraId);
            } else if ("8".equals(orientation)) {
                bitmapPicture = CameraReplyActivity.rotateBitmap(bitmapPicture, 270, activity.cameraId);
            } else if ("3".equals(orientation)) {
                bitmapPicture = CameraReplyActivity.rotateBitmap(bitmapPicture, 180, activity.cameraId);
            }

            FileOutputStream rotated = new FileOutputStream(activity.tmpImageFile);
            // Re-encoded as JPEG at quality 75 over the raw file.
            bitmapPicture.compress(Bitmap.CompressFormat.JPEG, 75, rotated);
            rotated.close();

            activity.findNewUsers();
        } catch (Exception e) {
            activity.hideSendingDialog();
            activity.sending = false;
            activity.showError("Whoops! The shot could not be saved.");
        }
    }
}
