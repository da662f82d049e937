/*
 * First callback of the send flow: given the Conversation fetched by SendClickListener, it queries
 * ReportedConversations for a report on that conversation and passes both on to
 * BlockCheckCallback. On an error or a missing conversation it shows an error and resets the
 * fragment's send state instead.
 */
package com.velletor.shotous.globalconv;

import android.view.View;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

class ConversationLookupCallback implements GetCallback<ParseObject> {
    final SendClickListener parent;

    ConversationLookupCallback(SendClickListener parent) {
        this.parent = parent;
    }

    public void done(final ParseObject conversation, ParseException e) {
        if (e == null && conversation != null)
        {
            ParseQuery reportedQuery = ParseQuery.getQuery("ReportedConversations");

            reportedQuery.whereEqualTo("conversation", conversation);

            reportedQuery.getFirstInBackground(new BlockCheckCallback(this, conversation));
        }
        else
        {
            parent.owner.showError("Whoops! Error while sending this message.");

            parent.owner.isLoading = false;
            // Set back to true so the send button accepts another tap.
            parent.owner.isLocked = true;

            parent.owner.progressBar.setVisibility(View.GONE);
            parent.owner.progressBar.setProgress(0);
        }
    }
}
