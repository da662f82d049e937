/*
 * Continues a group send for one receiver once that receiver's conversation has been saved. It
 * then creates a Message authored by the current user, marked as an unseen shot and pointing at
 * the uploaded file, and saves it with a ReceiversSentCallback. If the conversation save failed,
 * it resets the sending state and shows an error only when no error dialog is already visible, so
 * several failing receivers still produce a single dialog.
 */
package com.velletor.shotous.Camera;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

class ReceiversReceiverConvCallback implements SaveCallback {

    final ReceiversGlobalConvCallback parent;
    final ParseObject conversation;
    /**
     * Kept for ReceiversSentCallback, which sends this receiver's object id to both cloud
     * functions.
     */
    final ParseObject receiver;

    ReceiversReceiverConvCallback(ReceiversGlobalConvCallback ref, ParseObject conv, ParseObject rec) {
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
            // The URL is a fixed prefix followed by the random key chosen in
            // ReceiversFindCallback, four parent links up.
            message.put("fileUrl", "https://photo-uploads.example/" + parent.parent.fileName);

            message.saveInBackground(new ReceiversSentCallback(this));
        } else {
            // The isShowing check keeps a second failing receiver from hiding a dialog that an
            // earlier callback already closed.
            if (parent.parent.parent.activity.progressDialog.isShowing()) {
                parent.parent.parent.activity.hideSendingDialog();
            }
            parent.parent.parent.activity.sending = false;
            if (!parent.parent.parent.activity.errorDialog.isShowing()) {
                parent.parent.parent.activity.showError("Uploading error! Maybe your connection is too slow. Please try again in a few moments.");
            }
        }
    }
}
