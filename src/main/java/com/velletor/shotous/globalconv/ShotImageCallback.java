/*
 * Finishes showing a shot once Picasso has loaded it into ShotViewFragment's image view. Wide or
 * square images switch to centered scaling. Both success and failure close the loading dialog and
 * reveal the close button.
 */
package com.velletor.shotous.globalconv;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;

class ShotImageCallback implements Callback {
    final ShotQueryCallback parent;

    ShotImageCallback(ShotQueryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {
        // Picasso has already placed a BitmapDrawable in shotView, so the bitmap is read back from
        // it.
        Bitmap myBitmap = ((BitmapDrawable) parent.owner.shotView.getDrawable()).getBitmap();

        if (myBitmap.getHeight() > myBitmap.getWidth())
            parent.owner.shotView.setImageBitmap(myBitmap);
        else {
            parent.owner.shotView.setScaleType(ImageView.ScaleType.CENTER);
            parent.owner.shotView.setImageBitmap(myBitmap);
        }

        parent.owner.dismissLoading();
        parent.owner.closeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        parent.owner.dismissLoading();
        parent.owner.closeView.setVisibility(View.VISIBLE);
    }
}
