/*
 * Runs after the group conversation from ShotUploadListener has been saved. On failure it hides
 * the sending dialog, clears the sending flag and shows an error. On success it creates and saves
 * one Conversation per receiver, each flagged hasGlobalConv and pointing at the group object, and
 * hands each one to a ShotReceiverConvCallback that adds the message for that receiver.
 */
package com.velletor.shotous.Camera;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Date;

class ShotGlobalConvCallback implements SaveCallback {

    /**
     * Upload listener holding the receivers and file key; its owner field leads to the activity.
     */
    final ShotUploadListener parent;
    final ParseUser currentUser;
    /**
     * Saved group conversation, referenced by every per-receiver conversation's globalConv field.
     */
    final ParseObject globalConv;

    ShotGlobalConvCallback(ShotUploadListener ref, ParseUser curUser, ParseObject gConv) {
        parent = ref;
        currentUser = curUser;
        globalConv = gConv;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            parent.owner.activity.hideSendingDialog();
            parent.owner.activity.sending = false;
            parent.owner.activity.showError("Uploading error! Maybe your connection is too slow. Please try again in a few moments.");
        } else {
            // One independent save per receiver, so their callbacks can complete in any order and
            // each may independently reach the finishing or error code further down the chain.
            for(Object currentReceiverO : parent.receivers) {
                final ParseObject currentReceiver = (ParseObject) currentReceiverO;

                // Epoch seconds via integer division, e.g. 7800 ms becomes 7, then stored as an
                // int.
                long unixTime = System.currentTimeMillis() / 1000L;
                String timestamp = Long.valueOf(unixTime).toString();
                final ParseObject conversation = ParseObject.create("Conversation");
                conversation.put("from", currentUser);
                conversation.put("to", currentReceiver);
                conversation.put("hasGlobalConv", true);
                conversation.put("globalConv", globalConv);
                conversation.put("newMessage", true);
                conversation.put("lastMessageDate", Integer.parseInt(timestamp));
                conversation.put("lastMessageNSDate", new Date());
                conversation.put("lastMessageShot", true);
                conversation.put("nbMessages", 0);
                conversation.put("lastMessageSeen", false);
                conversation.put("lastMessageBy", currentUser);
                conversation.put("unlocked", false);

                conversation.saveInBackground(new ShotReceiverConvCallback(this, conversation, currentReceiver));
            }
        }
    }
}
