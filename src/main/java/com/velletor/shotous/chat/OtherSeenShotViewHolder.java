/*
 * Holds the views of another user's seen shot row; binding fills the name, time, status and image.
 */
package com.velletor.shotous.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;

class OtherSeenShotViewHolder {
    public TextView username;
    public RelativeTimeTextView timeText;
    public ImageView shotImage;
    public TextView seenStatus;
    public ImageView eyeIcon;
    final ChatAdapter adapter;

    OtherSeenShotViewHolder(ChatAdapter adapter) {
        this.adapter = adapter;
    }
}
