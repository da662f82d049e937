/*
 * Third stage of sending text. When the conversation save started in BlockCheckCallback fails, it
 * shows an error and resets the fragment. When the save succeeds, it creates a Message row holding
 * the text captured by SendClickListener and saves it with MessageSentCallback.
 */
package com.velletor.shotous.globalconv;

import android.view.View;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

class MessageSaveCallback implements SaveCallback {
    final BlockCheckCallback parent;
    /**
     * Seconds-since-epoch string built in BlockCheckCallback, the same value stored as the
     * conversation's lastMessageDate.
     */
    final String timestamp;

    MessageSaveCallback(BlockCheckCallback parent, String timestamp) {
        this.parent = parent;
        this.timestamp = timestamp;
    }

    public void done(ParseException e) {
        if (e != null)
        {
            parent.parent.parent.owner.showError("Whoops! Error while sending this message.");

            parent.parent.parent.owner.isLoading = false;
            parent.parent.parent.owner.isLocked = true;

            parent.parent.parent.owner.progressBar.setVisibility(View.GONE);
            parent.parent.parent.owner.progressBar.setProgress(0);
        }
        else
        {
            final ParseObject message = ParseObject.create("Message");

            message.put("conversation", parent.conversation);
            message.put("messageText", parent.parent.parent.owner.lastMessageText);
            message.put("isShot", false);
            message.put("author", ParseUser.getCurrentUser());
            // New messages start unseen and are flagged as text rather than a shot.
            message.put("seen", false);

            message.saveInBackground(new MessageSentCallback(this));
        }
    }
}
