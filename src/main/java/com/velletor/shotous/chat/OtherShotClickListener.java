/*
 * Opens ShowShotActivity for another user's seen shot, passing the conversation id as convId and
 * the message id as messageId. Unlike the unseen-shot listener, it leaves the row as it is.
 */
package com.velletor.shotous.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velletor.shotous.ShowShotActivity;
import com.parse.ParseObject;

class OtherShotClickListener implements View.OnClickListener{
    final ChatAdapter adapter;
    ParseObject conversation;
    String itemId;
    OtherShotClickListener(ChatAdapter adapter, ParseObject conversation, String itemId){
        this.adapter = adapter;
        this.conversation = conversation;
        this.itemId = itemId;
    }
    @Override
    public void onClick(View v) {
        // The conversation and id captured at bind time are read only when the tap happens.
        Intent mIntent = new Intent(adapter.context, ShowShotActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("convId", conversation.getObjectId());
        mBundle.putString("messageId", itemId);
        mIntent.putExtras(mBundle);
        adapter.context.startActivity(mIntent);
    }
}
