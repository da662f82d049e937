/*
 * Holds the name, time, image and status views of the current user's seen shot row for reuse.
 */
package com.velletor.shotous.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;

class OwnSeenShotViewHolder {
    public TextView username;
    public RelativeTimeTextView timeText;
    public ImageView shotImage;
    public TextView seenStatus;
    final ChatAdapter adapter;

    OwnSeenShotViewHolder(ChatAdapter adapter) {
        this.adapter = adapter;
    }
}
