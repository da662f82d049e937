/*
 * Last step of the reply send chain, run after the message record is saved. On failure it clears
 * the sending state and reports the error. On success it copies the update onto the linked global
 * conversation when one is flagged, asks the cloud function sendPush to notify the other
 * participant, and closes the reply activity. The activity closes without waiting for the push or
 * the global save to finish.
 */
package com.velletor.shotous.Camera;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Date;
import java.util.HashMap;

class ReplyConversationSaveCallback implements SaveCallback {
    final ReplyMessageSaveCallback outer;

    ReplyConversationSaveCallback(ReplyMessageSaveCallback outer) {
        this.outer = outer;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            // Four outer hops climb through the message save, conversation update, upload transfer
            // and upload click callbacks to reach the activity.
            outer.outer.outer.outer.activity.hideSendingDialog();
            outer.outer.outer.outer.activity.sending = false;
            outer.outer.outer.outer.activity.showError("Uploading error! Maybe your connection is too slow. Please try again in a few moments : " + e.getMessage());
        } else {

            // The global conversation is touched only when the flag exists and is true. It gets
            // the same last-message fields as the conversation, with the seconds timestamp reused
            // from the earlier step.
            if (outer.conversation.has("hasGlobalConv") && outer.conversation.getBoolean("hasGlobalConv")) {
                ParseObject globalConversation = outer.conversation.getParseObject("globalConv");
                globalConversation.put("newMessage", true);
                globalConversation.put("lastMessageDate", Integer.parseInt(outer.timestamp));
                globalConversation.put("lastMessageNSDate", new Date());
                globalConversation.increment("nbMessages");
                globalConversation.put("lastMessageSeen", false);
                globalConversation.put("lastMessageShot", true);
                globalConversation.put("unlocked", true);
                globalConversation.put("lastMessageBy", ParseUser.getCurrentUser());
                globalConversation.saveInBackground();

            }

            // The recipient is whichever of from and to is not the current user. from is tried
            // first and swapped for to when it turns out to be the sender.
            ParseUser parseUserTo = outer.conversation.getParseUser("from");

            if (parseUserTo.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                parseUserTo = outer.conversation.getParseUser("to");
            }

            final HashMap<String, String> pushParams = new HashMap<>();
            pushParams.put("userTo", parseUserTo.getObjectId());
            String pushMessage = ParseUser.getCurrentUser().getUsername() + " sent you a new shot!";

            pushParams.put("message", pushMessage);
            ParseCloud.callFunctionInBackground("sendPush", pushParams, new ReplySendPushCallback(this));

            outer.outer.outer.outer.activity.hideSendingDialog();
            outer.outer.outer.outer.activity.sending = false;
            outer.outer.outer.outer.activity.finish();
        }
    }
}
