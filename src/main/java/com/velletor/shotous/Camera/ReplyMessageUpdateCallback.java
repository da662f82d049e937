/*
 * Runs when the conversation lookup after a finished upload returns. An error ends the send and
 * shows the message. Otherwise it marks the conversation as having a new, unseen shot by the
 * current user, bumps its message count, and saves it. The conversation and timestamp are then
 * passed to ReplyMessageSaveCallback.
 */
package com.velletor.shotous.Camera;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;

class ReplyMessageUpdateCallback implements GetCallback<ParseObject> {
    final ReplyShotUploadTransferListener outer;

    ReplyMessageUpdateCallback(ReplyShotUploadTransferListener outer) {
        this.outer = outer;
    }

    @Override
    public void done(ParseObject conversation, ParseException e) {
        if (e != null) {
            outer.outer.activity.hideSendingDialog();
            outer.outer.activity.sending = false;
            outer.outer.activity.showError("Uploading error! Maybe your connection is too slow. Please try again in a few moments => " + e.getMessage());
            return;
        }

        // Unix time in whole seconds, kept as a string so the later global-conversation update
        // reuses exactly this value.
        String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();

        conversation.put("newMessage", true);
        conversation.put("lastMessageDate", Integer.parseInt(timestamp));
        conversation.put("lastMessageNSDate", new Date());
        conversation.increment("nbMessages");
        conversation.put("lastMessageSeen", false);
        conversation.put("lastMessageShot", true);
        conversation.put("unlocked", true);
        conversation.put("lastMessageBy", ParseUser.getCurrentUser());

        conversation.saveInBackground(new ReplyMessageSaveCallback(this, conversation, timestamp));
    }
}
