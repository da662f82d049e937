/*
 * Sets seen on every message returned and saves them in a single batch call. It does nothing on
 * error or when the list is empty.
 */
package com.velletor.shotous.globalconv;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

/**
 * Saves the texts that ConversationFragment.markMessageSeen found as seen.
 */
class UnseenMessagesCallback implements FindCallback<ParseObject> {

    @Override
    public void done(List<ParseObject> unseenMessages, ParseException e) {
        // On error the list is not used, and an empty one would only cost a needless request.
        if (e == null && !unseenMessages.isEmpty()) {
            for (ParseObject message : unseenMessages) {
                message.put("seen", true);
            }

            ParseObject.saveAllInBackground(unseenMessages);
        }
    }
}
