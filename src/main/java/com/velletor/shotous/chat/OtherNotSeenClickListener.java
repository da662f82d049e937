/*
 * Handles a tap on another user's unseen shot. It opens ShowShotActivity with the conversation and
 * message ids, then redraws the row in place so it looks seen.
 */
package com.velletor.shotous.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velletor.shotous.ShowShotActivity;
import com.parse.ParseObject;
import com.squareup.picasso.Picasso;

class OtherNotSeenClickListener implements View.OnClickListener{
    final ChatAdapter adapter;
    ParseObject conversation;
    String itemId;
    OtherNotSeenShotViewHolder holder;
    String fileUrl;
    OtherNotSeenClickListener(ChatAdapter adapter, ParseObject conversation, String itemId, OtherNotSeenShotViewHolder holder, String fileUrl){
        this.adapter = adapter;
        this.conversation = conversation;
        this.itemId = itemId;
        this.holder = holder;
        this.fileUrl = fileUrl;
    }
    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent(adapter.context, ShowShotActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("convId", conversation.getObjectId());
        mBundle.putString("messageId", itemId);
        mIntent.putExtras(mBundle);
        adapter.context.startActivity(mIntent);

        // The row changes locally without waiting for a reload; later rebinds go by the message's
        // stored seen field.
        holder.seenStatus.setText("Seen");
        holder.eyeIcon.setVisibility(View.GONE);
        // Invalidating drops Picasso's cached copy of the URL, so the reload fetches it again. The
        // reload draws into the view without the blur callback, so the clear image is shown.
        Picasso.with(adapter.context)
                .invalidate(fileUrl);
        Picasso.with(adapter.context)
                .load(fileUrl)
                .into(holder.shotImage);
    }
}
