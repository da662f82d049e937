/*
 * Picasso callback for the current user's seen shot; success and error both do nothing.
 */
package com.velletor.shotous.chat;

import com.squareup.picasso.Callback;

class OwnSeenCallback implements Callback{
    final ChatAdapter adapter;
    OwnSeenCallback(ChatAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }
}
