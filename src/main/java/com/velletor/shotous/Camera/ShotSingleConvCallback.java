/*
 * Handles the save of the one-to-one conversation created by ShotUploadListener's single-receiver
 * path. On success it creates the unseen shot Message, authored by sender and pointing at the
 * uploaded file, and saves it with a ShotSingleSentCallback. On failure it hides the sending
 * dialog if it is visible, clears the sending flag and shows an error unless one is already
 * displayed.
 */
package com.velletor.shotous.Camera;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

class ShotSingleConvCallback implements SaveCallback {

    final ShotUploadListener parent;
    final ParseObject conversation;
    final ParseUser sender;
    /**
     * Kept for ShotSingleSentCallback, which sends this user's object id to both cloud functions.
     */
    final ParseUser receiver;

    ShotSingleConvCallback(ShotUploadListener ref, ParseObject conv, ParseUser s, ParseUser r) {
        parent = ref; conversation = conv; sender = s; receiver = r;
    }

    @Override
    public void done(ParseException e) {
        if (e == null) {
            final ParseObject message = ParseObject.create("Message");
            message.put("conversation", conversation);
            message.put("author", sender);
            message.put("seen", false);
            message.put("isShot", true);
            // The URL ends with the random key held by the upload listener.
            message.put("fileUrl", "https://photo-uploads.example/" + parent.fileName);

            message.saveInBackground(new ShotSingleSentCallback(this));
        } else {
            if (parent.owner.activity.progressDialog.isShowing()) {
                parent.owner.activity.hideSendingDialog();
            }
            parent.owner.activity.sending = false;
            if (!parent.owner.activity.errorDialog.isShowing()) {
                parent.owner.activity.showError("Uploading error! Maybe your connection is too slow. Please try again in a few moments.");
            }
        }
    }
}
