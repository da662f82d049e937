/*
 * Middle step of the reply chain. Once the conversation update is saved, it creates a Message
 * record for the uploaded shot, unseen and authored by the current user.
 * ReplyConversationSaveCallback then handles the result of saving it. A save error instead ends
 * the send with an error message.
 */
package com.velletor.shotous.Camera;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

class ReplyMessageSaveCallback implements SaveCallback {
    final ReplyMessageUpdateCallback outer;
    final ParseObject conversation;
    /**
     * Kept so the next step stamps the global conversation with the same seconds value.
     */
    final String timestamp;

    ReplyMessageSaveCallback(ReplyMessageUpdateCallback outer, ParseObject conversation, String timestamp) {
        this.outer = outer;
        this.conversation = conversation;
        this.timestamp = timestamp;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            outer.outer.outer.activity.hideSendingDialog();
            outer.outer.outer.activity.sending = false;
            outer.outer.outer.activity.showError("Uploading error! Maybe your connection is too slow. Please try again in a few moments => " + e.getMessage());
        } else {
            ParseObject message = ParseObject.create("Message");
            message.put("conversation", conversation);
            message.put("author", ParseUser.getCurrentUser());
            message.put("seen", false);
            message.put("isShot", true);
            // The URL ends in the random file name given to the upload, reached through the
            // transfer listener.
            message.put("fileUrl", "https://uploads.example/" + outer.outer.fileName);

            message.saveInBackground(new ReplyConversationSaveCallback(this));
        }
    }
}
