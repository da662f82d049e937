/*
 * Handles the lookup of the global conversation object. On success it sets the screen title from
 * its "globalReceivers" text, then asks for the conversations that point to it and involve the
 * current user. It passes its refresh flag on to ConversationsFindCallback through itself.
 */
package com.velletor.shotous.globalconv;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

class GlobalConversationCallback implements GetCallback<ParseObject> {

    final GlobalConversationFragment fragment;
    final boolean refresh;

    GlobalConversationCallback(GlobalConversationFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void done(ParseObject parseObject, ParseException e) {
        // A failed lookup closes the screen, as a failed conversations query does.
        if (e != null) {
            fragment.getActivity().finish();
            return;
        }

        /* Title */
        fragment.getActivity().setTitle(parseObject.getString("globalReceivers"));

        /* Handle queries */
        ParseQuery<ParseObject> fromQuery = ParseQuery.getQuery("Conversation");
        fromQuery.whereEqualTo("from", ParseUser.getCurrentUser());

        ParseQuery<ParseObject> toQuery = ParseQuery.getQuery("Conversation");
        toQuery.whereEqualTo("to", ParseUser.getCurrentUser());

        List<ParseQuery<ParseObject>> queries = new ArrayList<ParseQuery<ParseObject>>();
        queries.add(fromQuery);
        queries.add(toQuery);

        // The OR query matches conversations where the current user is either sender or receiver.
        // The globalConv filter keeps only those linked to this object, and the newest
        // lastMessageDate comes first. Including "from" and "to" lets each row read usernames
        // without another fetch.
        ParseQuery<ParseObject> mainQuery = ParseQuery.or(queries);
        mainQuery.include("from");
        mainQuery.include("to");
        mainQuery.whereEqualTo("globalConv", parseObject);
        mainQuery.orderByDescending("lastMessageDate");

        mainQuery.findInBackground(new ConversationsFindCallback(this));
    }
}
