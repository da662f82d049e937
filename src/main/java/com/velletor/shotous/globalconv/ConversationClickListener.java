/*
 * Opens a tapped conversation: it starts ConversationActivity from the hosting fragment and passes
 * the conversation's objectId as the "convId" extra, which the opened screen reads to know what to
 * load.
 */
package com.velletor.shotous.globalconv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velletor.shotous.ConversationActivity;
import com.parse.ParseObject;

class ConversationClickListener implements View.OnClickListener {

    final GlobalConversationFragment fragment;
    final ParseObject conversation;

    ConversationClickListener(GlobalConversationFragment fragment, ParseObject conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    public void onClick(View view) {
        /* Open new intent */
        Intent intent = new Intent(fragment.getActivity(), ConversationActivity.class);

        Bundle extras = new Bundle();
        extras.putString("convId", conversation.getObjectId());

        intent.putExtras(extras);
        fragment.startActivity(intent);
    }
}
