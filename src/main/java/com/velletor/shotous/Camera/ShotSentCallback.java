/*
 * Last step for one receiver of a group send started by ShotUploadListener. After the message is
 * saved, it starts the updateLastShotReceived and sendPush cloud functions with the receiver's
 * object id, then hides the sending dialog, clears the sending flag and finishes the activity
 * without waiting for either call. If the message save failed, it shows at most one error and
 * returns before contacting the cloud.
 */
package com.velletor.shotous.Camera;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.Date;
import java.util.HashMap;

class ShotSentCallback implements SaveCallback {

    final ShotReceiverConvCallback parent;

    ShotSentCallback(ShotReceiverConvCallback ref) {
        parent = ref;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            // Several receivers' callbacks can reach here, so both dialog operations check
            // isShowing first.
            if (parent.parent.parent.owner.activity.progressDialog.isShowing()) {
                parent.parent.parent.owner.activity.hideSendingDialog();
            }
            parent.parent.parent.owner.activity.sending = false;
            if (!parent.parent.parent.owner.activity.errorDialog.isShowing()) {
                parent.parent.parent.owner.activity.showError("Uploading error! Maybe your connection is too slow. Please try again in a few moments.");
            }
            return;
        }
        HashMap<String, Object> paramsUpdateShot = new HashMap<>();
        paramsUpdateShot.put("user_id", parent.receiver.getObjectId());
        paramsUpdateShot.put("date_str", new Date());
        // Runs in the background and is not awaited; ShotUpdateLastShotCallback receives its
        // result.
        ParseCloud.callFunctionInBackground("updateLastShotReceived", paramsUpdateShot, new ShotUpdateLastShotCallback(this));
        HashMap<String, Object> paramsSendPush = new HashMap<>();
        paramsSendPush.put("userTo", parent.receiver.getObjectId());
        // Push text is the current user's username followed by a fixed phrase.
        paramsSendPush.put("message", parent.parent.currentUser.getUsername() + " sent you a new shot!");
        ParseCloud.callFunctionInBackground("sendPush", paramsSendPush, new ShotPushCallback(this));
        if (parent.parent.parent.owner.activity.progressDialog.isShowing()) {
            parent.parent.parent.owner.activity.hideSendingDialog();
        }
        parent.parent.parent.owner.activity.sending = false;
        // Each successful receiver reaches this call, so the first one to succeed finishes the
        // activity while other saves may still be pending.
        parent.parent.parent.owner.activity.finish();
    }
}
