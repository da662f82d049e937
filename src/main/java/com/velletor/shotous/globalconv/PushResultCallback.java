/*
 * Logs the reply of the sendPush cloud function started by ConversationQueryCallback: the returned
 * string at debug level and any error at error level; nothing else acts on the result.
 */
package com.velletor.shotous.globalconv;

import android.util.Log;

import com.parse.FunctionCallback;
import com.parse.ParseException;

class PushResultCallback implements FunctionCallback<String> {
    final ConversationQueryCallback parent;

    PushResultCallback(ConversationQueryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void done(String object, ParseException e)
    {
        logResult(object, e);
    }

    public void logResult(String param, ParseException e)
    {
        if (param != null)
        {
            Log.d("result", param);
        }

        if (e != null) {
            Log.e("Error Push", e.getLocalizedMessage());
        }
    }
}
