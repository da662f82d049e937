/*
 * Parse cloud-function callback tied to a ShotSentCallback. Each done overload casts the value to
 * String and the error to ParseException, then passes both to handleResult.
 */
package com.velletor.shotous.Camera;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class ShotPushCallback implements FunctionCallback {

    final ShotSentCallback parent;

    ShotPushCallback(ShotSentCallback ref) {
        parent = ref;
    }
    public void handleResult(String val, ParseException e) {  }

    public void done(Object value, ParseException e) {
        handleResult((String) value, e);
    }
    public void done(Object value, Throwable e) {
        handleResult((String) value, (ParseException)e);
    }
}
