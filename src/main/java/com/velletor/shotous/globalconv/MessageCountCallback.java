/*
 * Receives the message count for a loaded conversation and fetches the last page of its messages,
 * ordered oldest first. On error it shows a message, closes the dialog if this load opened it and
 * clears isExpired. Otherwise it passes itself to MessagesLoadCallback, which reads the
 * conversation and the dialog flag through it.
 */
package com.velletor.shotous.globalconv;

import android.view.View;

import com.parse.CountCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

class MessageCountCallback implements CountCallback {

    final ConversationLoadCallback parent;
    final ParseObject conversation;


    MessageCountCallback(ConversationLoadCallback parent, ParseObject conversation) {
        this.parent = parent;
        this.conversation = conversation;
    }

    @Override
    public void done(int count, ParseException e) {
        if (e != null) {
            ConversationFragment.showError(parent.fragment, "Whoops! No messages in this conversation.");

            if (parent.showProgress) {
                parent.fragment.dismissProgress();
            }

            parent.fragment.isExpired = false;
        } else {
            // More than one message means a reply exists, so the wait text and reply button give
            // way to the input bar.
            if (count > 1) {
                parent.fragment.waitReplyText.setVisibility(View.GONE);
                parent.fragment.replyButton.setVisibility(View.GONE);
                parent.fragment.replyTooltip.hide();
                parent.fragment.bottomLayout.setVisibility(View.VISIBLE);
            }

            /* Load the last page of messages */
            ParseQuery<ParseObject> query = ParseQuery.getQuery("Message");
            query.include("conversation");
            query.include("author");
            query.whereEqualTo("conversation", conversation);
            query.orderByAscending("createdAt");
            query.setLimit(30);

            /* Skip some rows */
            query.setSkip(count - 30);

            query.findInBackground(new MessagesLoadCallback(this));
        }
    }
}
