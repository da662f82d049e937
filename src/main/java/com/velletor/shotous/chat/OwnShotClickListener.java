/*
 * Opens ShowShotActivity when the current user taps their own unseen shot, passing the
 * conversation and message ids under convId and messageId.
 */
package com.velletor.shotous.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velletor.shotous.ShowShotActivity;
import com.parse.ParseObject;

class OwnShotClickListener implements View.OnClickListener{
    final ChatAdapter adapter;
    ParseObject conversation;
    String itemId;
    OwnShotClickListener(ChatAdapter adapter, ParseObject conversation, String itemId){
        this.adapter = adapter;
        this.conversation = conversation;
        this.itemId = itemId;
    }
    @Override
    public void onClick(View v) {
        // The row is not changed here; it still reads as not seen until the list is bound again.
        Intent mIntent = new Intent(adapter.context, ShowShotActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("convId", conversation.getObjectId());
        mBundle.putString("messageId", itemId);
        mIntent.putExtras(mBundle);
        adapter.context.startActivity(mIntent);
    }
}
