/*
 * Receives the result of the conversation query that HomeFragment starts, and rebuilds that
 * fragment's conversation table from it. On success it switches between the list and the
 * empty-state views, empties the table, and appends one row per conversation in the order
 * returned. On failure it shows an error dialog. It reads and writes the fragment's
 * package-visible views directly, so onCreateView() must have set them before the query returns.
 */
package com.velletor.shotous.globalconv;

import android.view.View;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

class ConversationsLoadCallback implements FindCallback<ParseObject> {

    final HomeFragment home;
    /**
     * True only when the query was started with the loading dialog, so only those loads close the
     * dialog here.
     */
    final boolean showLoading;

    ConversationsLoadCallback(HomeFragment home, boolean showLoading) {

        this.home = home;
        this.showLoading = showLoading;

    }

    @Override
    public void done(List<ParseObject> convList, ParseException e) {

        if (e == null) {

            // Switch between the conversation list and the empty state with its tooltip
            if (convList.size() > 0) {

                home.noConvLayout.setVisibility(View.GONE);
                home.convScroll.setVisibility(View.VISIBLE);
                home.tooltip.hide();
                // The filters button is made visible in both branches, so it appears after any
                // successful load.
                home.filtersButton.setVisibility(View.VISIBLE);

            } else {

                home.noConvLayout.setVisibility(View.VISIBLE);
                home.convScroll.setVisibility(View.GONE);
                home.tooltip.show();
                home.filtersButton.setVisibility(View.VISIBLE);

            }

            // Old rows are removed before new ones are added, so each refresh replaces the list
            // instead of adding duplicates.
            home.clearRows();

            for (final ParseObject conv : convList) {

                try {

                    android.support.v4.app.FragmentActivity activity = home.getActivity();

                    // A row is added only when home.isAdded() holds and getActivity() is non-null; otherwise it is
                    // dropped.
                    if (home.isAdded() && activity != null) {

                        home.convTable.addView(home.createRow(conv));

                    }

                } catch (java.text.ParseException pe) {

                    // If createRow() throws for one conversation, only that row is skipped and the
                    // loop goes on with the rest.
                    pe.printStackTrace();

                }

            }

            if (showLoading) {
                home.dismissLoadingDialog();
            }

        } else {

            if (showLoading) {
                home.dismissLoadingDialog();
            }

            // A failed load leaves the views and any existing rows as they were, and only reports
            // the error.
            home.showError("We couldn't get your last conversations for the moment :-( !");

        }

    }

}
