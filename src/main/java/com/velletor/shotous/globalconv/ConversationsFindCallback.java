/*
 * Receives the conversations found for a global conversation and rebuilds the fragment's table
 * from them in query order. A failed query closes the hosting activity.
 */
package com.velletor.shotous.globalconv;

import android.support.v4.app.FragmentActivity;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class ConversationsFindCallback implements FindCallback<ParseObject> {

    final GlobalConversationCallback parent;

    ConversationsFindCallback(GlobalConversationCallback parent) {
        this.parent = parent;
    }

    @Override
    public void done(List<ParseObject> parseObjects, ParseException e) {
        if (e == null) {
            /* Clear if reload */
            parent.fragment.clearRows();

            for (final ParseObject conv : parseObjects) {
                /* Only add rows while the fragment is attached */
                FragmentActivity activity = parent.fragment.getActivity();
                // The check runs for each row, so rows stop being added as soon as the fragment is
                // detached or has lost its activity.
                if (parent.fragment.isAdded() && activity != null) {
                    parent.fragment.table.addView(GlobalConversationFragment.buildRow(parent.fragment, conv));
                }
            }

            // Only refresh loads opened the progress dialog, so only they dismiss it here.
            if (parent.refresh) {
                parent.fragment.hideProgress();
            }
        } else {
            parent.fragment.getActivity().finish();
        }
    }
}
