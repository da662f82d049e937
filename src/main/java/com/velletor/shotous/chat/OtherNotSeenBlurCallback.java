/*
 * Once Picasso has loaded another user's unseen shot, replaces the image with a blurred copy from
 * ChatAdapter.blurBitmap; load errors are ignored.
 */
package com.velletor.shotous.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.squareup.picasso.Callback;

class OtherNotSeenBlurCallback implements Callback{
    final ChatAdapter adapter;
    OtherNotSeenShotViewHolder holder;
    OtherNotSeenBlurCallback(ChatAdapter adapter, OtherNotSeenShotViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void onSuccess() {
        // The cast requires the drawable Picasso set to be a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable)holder.shotImage.getDrawable()).getBitmap();
        holder.shotImage.setImageBitmap(adapter.blurBitmap(bitmap));
    }

    @Override
    public void onError() {
    }
}
