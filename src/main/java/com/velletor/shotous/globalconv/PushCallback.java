/*
 * Ignores the result of the push cloud call. Both done overloads forward to onPushSent, which does
 * nothing.
 */
package com.velletor.shotous.globalconv;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class PushCallback implements FunctionCallback {

    final MessageSentCallback owner;

    PushCallback(MessageSentCallback owner) {
        this.owner = owner;
    }

    public void onPushSent(String result, ParseException e) {
        /* The push result is ignored */
    }

    @Override
    public void done(Object o, ParseException e) {
        onPushSent((String) o, e);
    }

    @Override
    public void done(Object o, Throwable throwable) {
        // The Throwable is cast to ParseException, so any other error type throws
        // ClassCastException.
        onPushSent((String) o, (ParseException) throwable);
    }
}
