/*
 * Second stage of sending a text message: it reads the result of the ReportedConversations lookup
 * for the conversation and either stops the send or stamps the conversation with new last-message
 * fields. A found report ends the flow with an error dialog. No report leads to a conversation
 * save that hands control to MessageSaveCallback. All UI and send state lives on the
 * ConversationFragment reached through parent.parent.owner.
 */
package com.velletor.shotous.globalconv;

import android.view.View;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;

class BlockCheckCallback implements GetCallback<ParseObject> {
    final ConversationLookupCallback parent;
    final ParseObject conversation;

    BlockCheckCallback(ConversationLookupCallback parent, ParseObject conversation) {
        this.parent = parent;
        this.conversation = conversation;
    }

    /**
     * A non-null report means the conversation is blocked; otherwise the send continues, whatever
     * e holds.
     */
    public void done(ParseObject reportedObject, ParseException e) {
        if (reportedObject != null) {
            parent.parent.owner.isLoading = false;
            // isLocked goes back to true, which SendClickListener requires before it accepts the
            // next tap.
            parent.parent.owner.isLocked = true;

            parent.parent.owner.progressBar.setVisibility(View.GONE);
            parent.parent.owner.progressBar.setProgress(0);

            String from_user = reportedObject.getString("from_user");

            // from_user decides who blocked: if it equals the current user's object id, the
            // current user did.
            if (from_user.equals(ParseUser.getCurrentUser().getObjectId()))
            {
                parent.parent.owner.showError("You blocked this user. You can't send him any new messages.");
            }
            else
            {
                parent.parent.owner.showError("You have been blocked by this user. You can't send him any new messages.");
            }
        }
        else
        {
            // Whole seconds since the epoch as text, e.g. 5500 ms becomes "5"; it is parsed back
            // to an int for lastMessageDate and passed on as MessageSaveCallback's timestamp.
            String newDate = Long.valueOf(System.currentTimeMillis() / 1000).toString();

            conversation.put("lastMessageShot", false);
            conversation.put("lastMessageSeen", false);
            conversation.put("lastMessageDate", Integer.parseInt(newDate));
            conversation.put("lastMessageNSDate", new Date());
            conversation.put("newMessage", true);
            conversation.put("lastMessageBy", ParseUser.getCurrentUser());
            conversation.increment("nbMessages");

            // The Message row is created only after this save succeeds, in MessageSaveCallback.
            conversation.saveInBackground(new MessageSaveCallback(this, newDate));
        }
    }
}
