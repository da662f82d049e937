/*
 * Picture callback for the reply screen that turns the captured JPEG into an upright still. It
 * decodes the bytes, writes the bitmap to shotous/tmp.jpg on external storage, and reads that
 * file's EXIF orientation. It rotates the bitmap to match, then overwrites the same file at lower
 * quality and points tmpImageFile at it for upload. On success the live preview and capture
 * controls are hidden and the still and its controls are shown. On failure shotTaken is reset and
 * the preview restarts so the user can shoot again.
 */
package com.velletor.shotous.Camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;

import com.velletor.shotous.R;
import com.velletor.shotous.Views.ProportionalImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class PictureSaver implements Camera.PictureCallback {
    final CameraReplyActivity activity;

    PictureSaver(CameraReplyActivity ca) {
        this.activity = ca;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {

        // Stopping the preview keeps the captured frame on screen while saving; both failure paths
        // restart it.
        camera.stopPreview();
        Bitmap bitmapPicture = BitmapFactory.decodeByteArray(data, 0, data.length);

        File shotousFolder = new File(Environment.getExternalStorageDirectory() + "/shotous");
        if (!shotousFolder.isDirectory()) {
            // mkdir creates only the last folder level and its result is not checked. A failure
            // shows up as an exception when the stream opens.
            shotousFolder.mkdir();
        }

        File tmp = new File(Environment.getExternalStorageDirectory() + "/shotous", "tmp.jpg");
        FileOutputStream original = null;

        try {
            original = new FileOutputStream(tmp);
            bitmapPicture.compress(Bitmap.CompressFormat.JPEG, 90, original);
            original.flush();
            original.close();

            ExifInterface exif = new ExifInterface(Environment.getExternalStorageDirectory() + "/shotous/tmp.jpg");

            // Orientation values 6, 8 and 3 rotate by 90, 270 and 180 degrees. A missing tag reads
            // as the default 0 and also rotates by 90; any other value keeps the bitmap as
            // decoded.
            if (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) == 6) {
                bitmapPicture = CameraReplyActivity.rotateBitmap(bitmapPicture, 90, activity.cameraId);
            } else if (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) == 8) {
                bitmapPicture = CameraReplyActivity.rotateBitmap(bitmapPicture, 270, activity.cameraId);
            } else if (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) == 3) {
                bitmapPicture = CameraReplyActivity.rotateBitmap(bitmapPicture, 180, activity.cameraId);
            } else if (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0) == 0) {
                bitmapPicture = CameraReplyActivity.rotateBitmap(bitmapPicture, 90, activity.cameraId);
            }

            // Same path as the first write, so the rotated quality-75 image replaces it and
            // becomes the file that is uploaded.
            activity.tmpImageFile = new File(Environment.getExternalStorageDirectory() + "/shotous", "tmp.jpg");

            FileOutputStream rotated = new FileOutputStream(activity.tmpImageFile);
            bitmapPicture.compress(Bitmap.CompressFormat.JPEG, 75, rotated);
            rotated.flush();
            rotated.close();

            activity.previewContainer.setVisibility(View.GONE);
            activity.previewImage = (ProportionalImageView) activity.findViewById(R.id.previewShot);
            activity.previewImage.setVisibility(View.VISIBLE);
            activity.previewImage.setImageBitmap(bitmapPicture);

            activity.captureLayout1.setVisibility(View.GONE);
            activity.captureLayout2.setVisibility(View.GONE);

            activity.previewLayout1.setVisibility(View.VISIBLE);
            activity.previewLayout2.setVisibility(View.VISIBLE);

        } catch (IOException e) {
            e.printStackTrace();
            // Clearing shotTaken lets the capture button take another picture, because its
            // listener ignores clicks while the flag is set.
            activity.shotTaken = false;
            camera.startPreview();
            activity.showError("Whoops! The shot could not be saved.");
        } catch (Exception e) {
            e.printStackTrace();
            activity.shotTaken = false;
            camera.startPreview();
            activity.showError("Whoops! The shot could not be saved.");
        }
    }
}
