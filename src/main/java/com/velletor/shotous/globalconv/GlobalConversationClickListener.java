/*
 * Opens GlobalConversationActivity for one conversation row, passing the conversation's object id
 * under the "globalConvId" extra. HomeFragment attaches this listener to rows whose "to" user is
 * null.
 */
package com.velletor.shotous.globalconv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velletor.shotous.GlobalConversationActivity;
import com.parse.ParseObject;

class GlobalConversationClickListener implements View.OnClickListener {

    final HomeFragment home;
    final ParseObject conversation;

    GlobalConversationClickListener(HomeFragment home, ParseObject conversation) {

        this.home = home;
        this.conversation = conversation;

    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(home.getActivity(), GlobalConversationActivity.class);
        Bundle extras = new Bundle();
        // Only the object id is passed, so the opened screen gets no other field of the
        // conversation.
        extras.putString("globalConvId", conversation.getObjectId());
        intent.putExtras(extras);
        home.startActivity(intent);

    }

}
