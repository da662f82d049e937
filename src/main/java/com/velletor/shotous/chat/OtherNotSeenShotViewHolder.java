/*
 * Holds the views of another user's unseen shot row; the click listener also uses seenStatus and
 * eyeIcon through it to switch the row to seen.
 */
package com.velletor.shotous.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;

class OtherNotSeenShotViewHolder {
    public TextView username;
    public RelativeTimeTextView timeText;
    public ImageView shotImage;
    public TextView seenStatus;
    public ImageView eyeIcon;
    final ChatAdapter adapter;

    OtherNotSeenShotViewHolder(ChatAdapter adapter) {
        this.adapter = adapter;
    }
}
