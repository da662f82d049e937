/*
 * Runs once the shot has been saved to Parse, and reaches the screen through three parent links.
 * On failure it closes the sending dialog, clears sending and shows an upload error unless one is
 * already showing. On success it starts two cloud functions without waiting: one records the
 * receiver's last-shot date and one pushes a notice naming the sender. It then closes the dialog
 * and finishes the screen.
 */
package com.velletor.shotous.Camera;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.SaveCallback;

import java.util.Date;
import java.util.HashMap;

class ShotSaveCallback implements SaveCallback {

    final ReceiversSingleConvCallback parent;

    ShotSaveCallback(ReceiversSingleConvCallback ref) {
        parent = ref;
    }

    @Override
    public void done(ParseException e) {
        if (e != null) {
            if (parent.parent.parent.activity.progressDialog.isShowing()) {
                parent.parent.parent.activity.hideSendingDialog();
            }
            parent.parent.parent.activity.sending = false;
            if (!parent.parent.parent.activity.errorDialog.isShowing()) {
                parent.parent.parent.activity.showError("Uploading error! Maybe your connection is too slow. Please try again in a few moments.");
            }
            return;
        }
        HashMap<String, Object> paramsUpdateShot = new HashMap<>();
        paramsUpdateShot.put("user_id", parent.receiver.getObjectId());
        paramsUpdateShot.put("date_str", new Date());
        // Neither cloud call gets a callback, so their failures are not seen here, and the screen
        // finishes without waiting for them.
        ParseCloud.callFunctionInBackground("updateLastShotReceived", paramsUpdateShot);
        HashMap<String, Object> paramsSendPush = new HashMap<>();
        paramsSendPush.put("userTo", parent.receiver.getObjectId());
        paramsSendPush.put("message", parent.sender.getUsername() + " sent you a new shot!");
        ParseCloud.callFunctionInBackground("sendPush", paramsSendPush);
        if (parent.parent.parent.activity.progressDialog.isShowing()) {
            parent.parent.parent.activity.hideSendingDialog();
        }
        parent.parent.parent.activity.sending = false;
        parent.parent.parent.activity.finish();
    }
}
