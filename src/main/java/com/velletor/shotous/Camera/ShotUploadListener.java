/*
 * Listens to an S3 upload and turns a completed transfer into Parse records. When the activity's
 * queryLimit is above 1, it saves a group Conversation listing every receiver's username and lets
 * ShotGlobalConvCallback create the per-receiver conversations. Otherwise it saves one
 * Conversation to the first receiver and continues in ShotSingleConvCallback. Errors reset the
 * sending state and show the error text with the exception message appended, and progress updates
 * are ignored.
 */
package com.velletor.shotous.Camera;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;
import java.util.List;

class ShotUploadListener implements TransferListener {

    /**
     * Object exposing the activity; every later callback in this chain reaches the activity
     * through this field.
     */
    final CameraFindReceiversCallback owner;
    /**
     * Receiver list from the query; the group path reads its elements as ParseUser, and
     * ShotGlobalConvCallback iterates it again.
     */
    final List receivers;
    /**
     * Random S3 key of the uploaded image, appended to the URL prefix in each message.
     */
    final String fileName;

    ShotUploadListener(CameraFindReceiversCallback ref, List rec, String fname) {
        owner = ref;
        receivers = rec;
        fileName = fname;
    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        // Only COMPLETED starts the Parse writes; every other state is ignored here, and failures
        // come through onError.
        if (state == TransferState.COMPLETED) {
            final ParseUser currentUser = ParseUser.getCurrentUser();
            // The path is chosen by queryLimit and not by the number of receivers returned, so a
            // limit above 1 with one result still creates a group conversation.
            if (owner.activity.queryLimit > 1) {
                long unixTime = System.currentTimeMillis() / 1000L;
                String timestamp = Long.valueOf(unixTime).toString();
                // Joins usernames with ", ", upper-casing the first letter and lower-casing the
                // rest, e.g. "xyz" and "QRS" give "Xyz, Qrs"; the counter i equals
                // receivers.size() only on the last name, which gets no separator.
                int i = 0;
                String global_receivers = "";
                for(Object currentReceiverO : receivers) {
                    ParseUser currentReceiver = (ParseUser) currentReceiverO;
                    i += 1;
                    if (receivers.size() == i) {
                        global_receivers += currentReceiver.getUsername().substring(0, 1).toUpperCase() + currentReceiver.getUsername().substring(1).toLowerCase();
                    } else {
                        global_receivers += currentReceiver.getUsername().substring(0, 1).toUpperCase() + currentReceiver.getUsername().substring(1).toLowerCase() + ", ";
                    }
                }
                final ParseObject globalConv = ParseObject.create("Conversation");
                globalConv.put("from", currentUser);
                // The group record has no "to" field and newMessage false; the per-receiver
                // records created after it set newMessage true.
                globalConv.put("newMessage", false);
                globalConv.put("lastMessageDate", Integer.parseInt(timestamp));
                globalConv.put("lastMessageNSDate", new Date());
                globalConv.put("lastMessageShot", true);
                globalConv.put("nbMessages", 0);
                globalConv.put("lastMessageSeen", false);
                globalConv.put("lastMessageBy", currentUser);
                globalConv.put("unlocked", false);
                globalConv.put("isGlobal", true);
                globalConv.put("globalReceivers", global_receivers);

                // The saved group object is handed on so each receiver's conversation can link to
                // it.
                globalConv.saveInBackground(new ShotGlobalConvCallback(this, currentUser, globalConv));
            } else {
                // Single path: only the first element is used, and it must be a ParseUser for the
                // cast to succeed.
                final ParseUser currentReceiver = (ParseUser) receivers.get(0);

                long unixTime = System.currentTimeMillis() / 1000L;
                String timestamp = Long.valueOf(unixTime).toString();

                final ParseObject conversation = ParseObject.create("Conversation");
                conversation.put("from", currentUser);
                conversation.put("to", currentReceiver);
                conversation.put("newMessage", true);
                // Seconds since the epoch stored as an int, e.g. 4200 ms becomes 4.
                conversation.put("lastMessageDate", Integer.parseInt(timestamp));
                conversation.put("lastMessageNSDate", new Date());
                conversation.put("lastMessageShot", true);
                conversation.put("nbMessages", 0);
                conversation.put("lastMessageSeen", false);
                conversation.put("lastMessageBy", currentUser);
                conversation.put("unlocked", false);

                // The sender and receiver travel with the callback so the message author and the
                // later cloud calls can use them.
                conversation.saveInBackground(new ShotSingleConvCallback(this, conversation, currentUser, currentReceiver));
            }
        }
    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

    }

    @Override
    public void onError(int id, Exception ex) {
        owner.activity.hideSendingDialog();
        owner.activity.sending = false;
        // The exception message follows the fixed text directly with no separator.
        owner.activity.showError("Uploading error! Maybe your connection is too slow. Please try again in a few moments." + ex.getMessage());
    }
}
