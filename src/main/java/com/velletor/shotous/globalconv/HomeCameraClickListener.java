package com.velletor.shotous.globalconv;

import android.content.Intent;
import android.view.View;

import com.velletor.shotous.Camera.CameraActivity;

/**
 * Opens CameraActivity. The intent is built at click time, using home.getActivity() as the context.
 */
class HomeCameraClickListener implements View.OnClickListener {

    final HomeFragment home;

    HomeCameraClickListener(HomeFragment home) {

        this.home = home;

    }

    @Override
    public void onClick(final View view) {

        final Intent cameraIntent = new Intent(home.getActivity(), CameraActivity.class);
        home.startActivity(cameraIntent);

    }

}
