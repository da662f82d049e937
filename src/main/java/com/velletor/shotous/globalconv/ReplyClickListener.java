/*
 * Starts CameraReplyActivity from ConversationFragment, putting the fragment's conversationId in a
 * bundle under convId so the reply is tied to the open conversation.
 */
package com.velletor.shotous.globalconv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velletor.shotous.Camera.CameraReplyActivity;

class ReplyClickListener implements View.OnClickListener {
    final ConversationFragment owner;

    ReplyClickListener(ConversationFragment owner) {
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
