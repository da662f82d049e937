/*
 * Caches the name, text and relative-time views of another user's text row, so ChatAdapter can
 * rebind a recycled row without lookups.
 */
package com.velletor.shotous.chat;

import android.widget.TextView;

import com.github.curioustechizen.ago.RelativeTimeTextView;

class OtherMessageViewHolder {
    public TextView username;
    public TextView messageText;
    public RelativeTimeTextView timeText;
    final ChatAdapter adapter;

    OtherMessageViewHolder(ChatAdapter adapter) {
        this.adapter = adapter;
    }
}
