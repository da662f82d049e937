/*
 * Finishes sending a message once it is saved. The long owner chain reaches the
 * ConversationFragment whose flags, progress bar and input it updates. On failure it shows an
 * error, clears isLoading, sets isLocked and hides the bar. On success it updates the linked
 * global conversation's summary if there is one, then asks the "sendPush" cloud function to notify
 * the other participant. It then reloads the conversation without the dialog, clears the input,
 * fills the bar and schedules its reset.
 */
package com.velletor.shotous.globalconv;

import android.os.Handler;
import android.view.View;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class MessageSentCallback implements SaveCallback {

    final MessageSaveCallback owner;

    MessageSentCallback(MessageSaveCallback owner) {
        this.owner = owner;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            ConversationFragment.showError(owner.parent.parent.parent.owner, "Whoops! Error while sending this message.");
            owner.parent.parent.parent.owner.isLoading = false;
            owner.parent.parent.parent.owner.isLocked = true;
            owner.parent.parent.parent.owner.progressBar.setVisibility(View.GONE);
            owner.parent.parent.parent.owner.progressBar.setProgress(0);
        } else {
            // The has() check comes first, so conversations without the field skip the global
            // update.
            if (owner.parent.conversation.has("hasGlobalConv") && owner.parent.conversation.getBoolean("hasGlobalConv")) {

                /* Update parent */
                ParseObject conval = owner.parent.conversation.getParseObject("globalConv");
                conval.put("lastMessageShot", false);
                conval.put("lastMessageSeen", false);
                // Integer.parseInt throws NumberFormatException if the timestamp text is not a
                // whole number.
                conval.put("lastMessageDate", Integer.parseInt(owner.timestamp));
                conval.put("lastMessageNSDate", new Date());
                conval.put("newMessage", true);
                conval.put("lastMessageBy", ParseUser.getCurrentUser());
                conval.increment("nbMessages");
                conval.saveInBackground();
            }

            owner.parent.parent.parent.owner.isLoading = false;
            owner.parent.parent.parent.owner.isLocked = true;

            /* Push notification */
            ParseUser from = owner.parent.conversation.getParseUser("from");
            ParseUser to = owner.parent.conversation.getParseUser("to");

            ParseUser userTo;

            // The push goes to whichever participant is not the current user.
            if (!from.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                userTo = from;
            } else {
                userTo = to;
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("userTo", userTo.getObjectId());
            params.put("message", ParseUser.getCurrentUser().getUsername() + " sent you a new message!");

            ParseCloud.callFunctionInBackground("sendPush", params, new PushCallback(this));

            ConversationFragment.loadConversation(owner.parent.parent.parent.owner, false);
            owner.parent.parent.parent.owner.messageInput.setText("");
            owner.parent.parent.parent.owner.progressBar.setProgress(100);

            // The bar stays at 100 for 500 ms before ResetProgressRunnable hides it.
            new Handler().postDelayed(new ResetProgressRunnable(this), 500);
        }
    }
}
