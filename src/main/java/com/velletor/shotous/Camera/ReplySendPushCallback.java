/*
 * Callback for the sendPush cloud call. Both done overloads cast the result to String and forward
 * it to handleResult, which ignores it, so the push outcome changes nothing.
 */
package com.velletor.shotous.Camera;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class ReplySendPushCallback implements FunctionCallback {
    final ReplyConversationSaveCallback outer;

    ReplySendPushCallback(ReplyConversationSaveCallback outer) {
        this.outer = outer;
    }

    @Override
    public void done(Object o, ParseException e) {
        handleResult((String) o, e);
    }

    public void handleResult(String s, ParseException e) {

    }

    @Override
    public void done(Object o, Throwable e) {
        handleResult((String) o, (ParseException) e);
    }
}
