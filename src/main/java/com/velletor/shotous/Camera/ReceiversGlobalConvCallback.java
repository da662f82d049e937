/*
 * Runs after the group conversation object has been saved. On failure it resets the activity's
 * sending state and shows an error. On success it creates one Conversation per receiver that links
 * back to the group conversation through hasGlobalConv and globalConv, and saves each one with a
 * ReceiversReceiverConvCallback, which then adds that receiver's message.
 */
package com.velletor.shotous.Camera;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Date;

class ReceiversGlobalConvCallback implements SaveCallback {

    /**
     * Upload listener that holds the receiver list and file name; its parent field leads on to the
     * activity.
     */
    final ReceiversUploadListener parent;
    final ParseUser currentUser;
    /**
     * Saved group conversation, stored in every per-receiver conversation's globalConv field.
     */
    final ParseObject globalConv;

    ReceiversGlobalConvCallback(ReceiversUploadListener ref, ParseUser curUser, ParseObject gConv) {
        parent = ref;
        currentUser = curUser;
        globalConv = gConv;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            parent.parent.activity.hideSendingDialog();
            parent.parent.activity.sending = false;
            parent.parent.activity.showError("Uploading error! Maybe your connection is too slow. Please try again in a few moments.");
        } else {
            // Each receiver gets its own background save and callback, so with three receivers
            // three conversation saves run independently and may finish in any order.
            for(Object currentReceiverO : parent.receivers) {
                final ParseObject currentReceiver = (ParseObject) currentReceiverO;

                // Whole seconds since the epoch; integer division drops the remainder, e.g. 5999
                // ms becomes 5.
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

                conversation.saveInBackground(new ReceiversReceiverConvCallback(this, conversation, currentReceiver));
            }
        }
    }
}
