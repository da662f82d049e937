/*
 * Runs after a viewer opens an unseen shot from someone else: it marks the conversation as seen,
 * does the same for the linked global conversation when hasGlobalConv is true, then calls the
 * sendPush cloud function for the shot's author. PushResultCallback logs the reply.
 */
package com.velletor.shotous.globalconv;

import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.HashMap;

class ConversationQueryCallback implements GetCallback<ParseObject> {
    final ShotQueryCallback parent;
    final ParseUser user;

    ConversationQueryCallback(ShotQueryCallback parent, ParseUser user) {
        this.parent = parent;
        this.user = user;
    }

    public void done(ParseObject conversation, ParseException e) {
        // On an error nothing is marked and no push is sent.
        if (e == null)
        {
            conversation.put("lastMessageSeen", true);
            conversation.saveInBackground();

            // globalConv can be read here without a fetch because ShotQueryCallback's query
            // included it.
            if (conversation.has("hasGlobalConv") && conversation.getBoolean("hasGlobalConv"))
            {
                ParseObject globalConv = conversation.getParseObject("globalConv");

                globalConv.put("lastMessageSeen", true);
                globalConv.saveInBackground();
            }

            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("userTo", user.getObjectId());
            params.put("message", "");

            ParseCloud.callFunctionInBackground("sendPush", params, new PushResultCallback(this));
        }
    }
}
