/*
 * Watches the reply image upload. When the transfer completes, it fetches the reply's conversation
 * together with its from user and global conversation, and hands the result to
 * ReplyMessageUpdateCallback. On an error it ends the send and shows the message.
 */
package com.velletor.shotous.Camera;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.parse.ParseObject;
import com.parse.ParseQuery;

class ReplyShotUploadTransferListener implements TransferListener {
    final ReplyShotUploadClickListener outer;
    final String fileName;

    ReplyShotUploadTransferListener(ReplyShotUploadClickListener outer, String fileName) {
        this.outer = outer;
        this.fileName = fileName;
    }

    @Override
    public void onStateChanged(int id, TransferState state) {
        // Only the COMPLETED state continues the chain; every other state change is ignored here.
        if (state == TransferState.COMPLETED) {

            ParseQuery<ParseObject> query = ParseQuery.getQuery("Conversation");
            // include fetches the linked objects with the query, so later steps can read the from
            // user's id and update the global conversation directly.
            query.include("from");
            query.include("globalConv");
            query.whereEqualTo("objectId", outer.activity.conversationId);
            query.getFirstInBackground(new ReplyMessageUpdateCallback(this));
        }
    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
    }

    @Override
    public void onError(int id, Exception ex) {
        outer.activity.hideSendingDialog();
        outer.activity.sending = false;
        outer.activity.showError("Uploading error! Maybe your connection is too slow. Please try again in a few moments |\u00a0" + ex.getMessage());

    }
}
