/*
 * Receives the last page of messages and puts it into the fragment's list. Both branches close the
 * dialog when this load opened it and clear isExpired. On success, the page's last message gives
 * the createdAt stored as lastRefresh. The messages are then marked seen, the list contents are
 * replaced, the view scrolls and the adapter is told to redraw.
 */
package com.velletor.shotous.globalconv;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.Date;
import java.util.List;

class MessagesLoadCallback implements FindCallback<ParseObject> {

    final MessageCountCallback parent;

    MessagesLoadCallback(MessageCountCallback parent) {
        this.parent = parent;
    }

    @Override
    public void done(List<ParseObject> parseObjects, ParseException e) {
        if (e != null) {
            ConversationFragment.showError(parent.parent.fragment, "Whoops! No messages in this conversation.");

            if (parent.parent.showProgress) {
                parent.parent.fragment.dismissProgress();
            }

            parent.parent.fragment.isExpired = false;
        } else {
            if (parent.parent.showProgress) {
                parent.parent.fragment.dismissProgress();
            }

            parent.parent.fragment.isExpired = false;

            // The query is ascending by createdAt, so the last element is the newest message.
            int lastMessageIndex = parseObjects.size() - 1;
            ParseObject lastMessage = parseObjects.get(lastMessageIndex);
            Date lastMessageCreatedAt = lastMessage.getCreatedAt();

            if (parent.parent.fragment.lastRefresh == null) {
                parent.parent.fragment.lastRefresh = lastMessageCreatedAt;
            }

            /* Mark messages as seen */
            ConversationFragment.markMessageSeen(parent.parent.fragment, parent.conversation);

            // Clearing before addAll replaces the list rather than appending, so reloads do not
            // duplicate messages.
            parent.parent.fragment.messages.clear();
            parent.parent.fragment.messages.addAll(parseObjects);

            parent.parent.fragment.scrollToBottom();
            parent.parent.fragment.chatAdapter.notifyDataSetChanged();

            parent.parent.fragment.lastRefresh = lastMessageCreatedAt;
            // After a successful load, the conversation is no longer treated as new.
            parent.parent.fragment.isNewConversation = false;
        }
    }
}
