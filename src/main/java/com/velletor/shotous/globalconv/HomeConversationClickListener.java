/*
 * Opens ConversationActivity for one conversation row, passing the conversation's object id under
 * the "convId" extra. HomeFragment attaches this listener to rows that have a "to" user.
 */
package com.velletor.shotous.globalconv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velletor.shotous.ConversationActivity;
import com.parse.ParseObject;

class HomeConversationClickListener implements View.OnClickListener {

    final HomeFragment home;
    final ParseObject conversation;

    HomeConversationClickListener(HomeFragment home, ParseObject conversation) {

        this.home = home;
        this.conversation = conversation;

    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(home.getActivity(), ConversationActivity.class);
        Bundle extras = new Bundle();
        // The key differs from the global listener's "globalConvId", so each screen reads its own
        // extra name.
        extras.putString("convId", conversation.getObjectId());
        intent.putExtras(extras);
        home.startActivity(intent);

    }

}
