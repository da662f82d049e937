/*
 * Picasso callback for another user's seen shot; success and error both do nothing.
 */
package com.velletor.shotous.chat;

import com.squareup.picasso.Callback;

class OtherSeenCallback implements Callback{
    final ChatAdapter adapter;
    OtherSeenCallback(ChatAdapter adapter){
        this.adapter = adapter;
    }
    @Override
    public void onSuccess() {
    }

    @Override
    public void onError() {
    }
}
