/*
 * Handles the Message fetched for ShotViewFragment; on an error it shows an error dialog and
 * closes the loading one. Otherwise, if the shot is unseen and authored by someone else, it marks
 * the message seen and looks up the conversation for ConversationQueryCallback. It then loads the
 * shot image into the fragment with Picasso, finishing in ShotImageCallback.
 */
package com.velletor.shotous.globalconv;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

class ShotQueryCallback implements GetCallback<ParseObject> {
    final ShotViewFragment owner;

    ShotQueryCallback(ShotViewFragment owner) {
        this.owner = owner;
    }

    public void done(ParseObject message, ParseException e) {
        if (e != null) {
            owner.showError("No receiver available for the moment. Please try again later!");
            owner.dismissLoading();
        }
        else
        {
            Boolean seen = message.getBoolean("seen");
            String fileUrl = message.getString("fileUrl");
            final ParseUser user = message.getParseUser("author");
            final String userId = user.getObjectId();

            // The author opening their own shot, or a shot already seen, marks nothing and sends
            // no push.
            if (!seen && !ParseUser.getCurrentUser().getObjectId().equals(userId))
            {
                message.put("seen", true);
                message.saveInBackground();

                ParseQuery query = ParseQuery.getQuery("Conversation");

                query.whereEqualTo("objectId", owner.convId);
                query.include("globalConv");

                query.getFirstInBackground(new ConversationQueryCallback(this, user));
            }

            // Invalidating first drops any cached copy for this URL, so the load fetches it again.
            Picasso.with(owner.getContext()).invalidate(fileUrl);
            Picasso.with(owner.getContext()).load(fileUrl).into(owner.shotView, new ShotImageCallback(this));
        }
    }
}
