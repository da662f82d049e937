/*
 * Picasso callback for the current user's unseen shot; success and error both do nothing.
 */
package com.velletor.shotous.chat;

import com.squareup.picasso.Callback;

class OwnNotSeenCallback implements Callback{
    final ChatAdapter adapter;
    OwnNotSeenCallback(ChatAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }
}
