package com.velletor.shotous.globalconv;

import android.view.View;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

/**
 * Loads one conversation and sets the title and reply controls from its lock state. It then counts
 * the messages so the last page can be fetched. showProgress tells whether this load opened the
 * progress dialog, which is then dismissed when the load ends.
 */
class ConversationLoadCallback implements GetCallback<ParseObject> {

    final ConversationFragment fragment;
    final boolean showProgress;

    ConversationLoadCallback(ConversationFragment fragment, boolean showProgress) {
        this.fragment = fragment;
        this.showProgress = showProgress;
    }

    @Override
    public void done(ParseObject parseObject, ParseException e) {
        // A missing object is handled the same as a query error.
        if (e != null || parseObject == null) {
            ConversationFragment.showError(fragment, "Whoops! Error while loading the conversation. ");

            if (showProgress) {
                fragment.dismissProgress();
            }

            fragment.isExpired = false;
        } else {
            // Unboxed when tested, so its value decides the branch directly.
            Boolean isUnlocked = parseObject.getBoolean("unlocked");
            ParseUser from = parseObject.getParseUser("from");
            ParseUser to = parseObject.getParseUser("to");

            // The title names the other user: the sender when the current user received it.
            if (to.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                // Capitalises the username, e.g. "aLICE" becomes "Alice". An empty username
                // throws.
                fragment.getActivity().setTitle(from.getUsername().substring(0, 1).toUpperCase() + from.getUsername().substring(1).toLowerCase());
            } else {
                fragment.getActivity().setTitle(to.getUsername().substring(0, 1).toUpperCase() + to.getUsername().substring(1).toLowerCase());
            }

            if (isUnlocked) {
                fragment.bottomLayout.setVisibility(View.VISIBLE);
                fragment.replyButton.setVisibility(View.GONE);
                fragment.waitReplyText.setVisibility(View.GONE);
                fragment.replyTooltip.hide();
            } else {
                // While locked, the sender waits for a reply and the receiver gets the reply
                // button and tooltip.
                if (from.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
                    fragment.replyButton.setVisibility(View.GONE);
                    fragment.replyTooltip.hide();
                    fragment.waitReplyText.setVisibility(View.VISIBLE);
                } else {
                    fragment.waitReplyText.setVisibility(View.GONE);
                    fragment.replyButton.setVisibility(View.VISIBLE);
                    fragment.replyTooltip.show();
                }

                fragment.bottomLayout.setVisibility(View.GONE);
            }

            /* Number of messages for pagination */

            ParseQuery<ParseObject> innerQuery = ParseQuery.getQuery("Message");
            innerQuery.include("conversation");
            innerQuery.include("author");
            innerQuery.whereEqualTo("conversation", parseObject);
            innerQuery.orderByAscending("createdAt");
            // The count is only used to compute the skip for the last page.
            innerQuery.countInBackground(new MessageCountCallback(this, parseObject));
        }
    }
}
