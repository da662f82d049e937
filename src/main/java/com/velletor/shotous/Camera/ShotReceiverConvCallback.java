/*
 * Continues a group send once one receiver's conversation has been saved. It creates an unseen
 * shot Message authored by the current user, linked to that conversation and to the uploaded
 * file's URL, and saves it with a ShotSentCallback. A failed conversation save resets the sending
 * state and shows an error only if no error dialog is already visible, so multiple failures
 * produce one dialog.
 */
package com.velletor.shotous.Camera;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

class ShotReceiverConvCallback implements SaveCallback {

    final ShotGlobalConvCallback parent;
    final ParseObject conversation;
    /**
     * Passed on to ShotSentCallback, which uses its object id for both cloud function calls.
     */
    final ParseObject receiver;

    ShotReceiverConvCallback(ShotGlobalConvCallback ref, ParseObject conv, ParseObject rec) {
        parent = ref;
        conversation = conv;
        receiver = rec;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            final ParseObject message = ParseObject.create("Message");
            message.put("conversation", conversation);
            message.put("author", parent.currentUser);
            message.put("seen", false);
            message.put("isShot", true);
            // Fixed prefix plus the random S3 key kept by ShotUploadListener.
            message.put("fileUrl", "https://photo-uploads.example/" + parent.parent.fileName);

            message.saveInBackground(new ShotSentCallback(this));
        } else {
            // Guarded because another receiver's callback may already have hidden the progress
            // dialog.
            if (parent.parent.owner.activity.progressDialog.isShowing()) {
                parent.parent.owner.activity.hideSendingDialog();
            }
            parent.parent.owner.activity.sending = false;
            if (!parent.parent.owner.activity.errorDialog.isShowing()) {
                parent.parent.owner.activity.showError("Uploading error! Maybe your connection is too slow. Please try again in a few moments.");
            }
        }
    }
}
