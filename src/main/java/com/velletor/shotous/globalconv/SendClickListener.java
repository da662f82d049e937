/*
 * Starts sending a text message from ConversationFragment. It reads the input and rejects empty
 * text. Otherwise it fetches the Conversation by id with its globalConv included and continues in
 * ConversationLookupCallback.
 */
package com.velletor.shotous.globalconv;

import android.view.View;

import com.parse.ParseQuery;

class SendClickListener implements View.OnClickListener {
    final ConversationFragment owner;

    SendClickListener(ConversationFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        // isLocked true means ready; it is cleared at once so repeated taps are ignored until a
        // callback sets it back.
        if (owner.isLocked)
        {
            owner.isLocked = false;
            // The typed text is kept untrimmed. MessageSaveCallback saves it as messageText.
            owner.lastMessageText = owner.messageInput.getText().toString();
            owner.isLoading = true;

            // Empty input restores both flags right away, because no callback will run to do it.
            if (owner.lastMessageText.equals("")) {
                owner.showError("Whoops! Please write something!");

                owner.isLocked = true;
                owner.isLoading = false;
            } else {
                owner.progressBar.setProgress(80);
                owner.progressBar.setVisibility(View.VISIBLE);

                ParseQuery query = ParseQuery.getQuery("Conversation");
                query.whereEqualTo("objectId", owner.conversationId);
                query.include("globalConv");

                query.getFirstInBackground(new ConversationLookupCallback(this));
            }
        }
    }
}
