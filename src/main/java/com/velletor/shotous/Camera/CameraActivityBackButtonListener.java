/*
 * Click listener that passes a button click to the activity's onBackPressed, so the button behaves
 * like the system back key.
 */
package com.velletor.shotous.Camera;

import android.view.View;

class CameraActivityBackButtonListener implements View.OnClickListener {
    final CameraActivity activity;

    CameraActivityBackButtonListener(CameraActivity ca) {
        this.activity = ca;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
