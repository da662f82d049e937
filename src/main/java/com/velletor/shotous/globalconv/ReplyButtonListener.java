/*
 * Opens CameraReplyActivity for the conversation shown in ConversationFragment, passing its
 * conversationId under the convId extra so the reply camera knows which conversation to answer.
 */
package com.velletor.shotous.globalconv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velletor.shotous.Camera.CameraReplyActivity;

class ReplyButtonListener implements View.OnClickListener {
    final ConversationFragment owner;

    ReplyButtonListener(ConversationFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        Intent i = new Intent(owner.getActivity(), CameraReplyActivity.class);

        Bundle bundle = new Bundle();

        bundle.putString("convId", owner.conversationId);

        i.putExtras(bundle);

        owner.startActivity(i);
    }
}
