/*
 * Lists the conversations that belong to one global conversation, whose id comes from the
 * activity's "globalConvId" extra. loadConversation fetches that object and hands it to
 * GlobalConversationCallback, which sets the title and queries its conversations.
 * ConversationsFindCallback then clears the table and adds one row per conversation, built by
 * createRow; tapping a row opens that conversation. The first load from onCreateView shows a
 * progress dialog, and reload does not.
 */
package com.velletor.shotous.globalconv;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velletor.shotous.R;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

public class GlobalConversationFragment extends Fragment {

    /* UI stuff */
    TableLayout table;
    /**
     * Created once in onCreateView, shown by showProgress and dismissed by the find callback after
     * refresh loads.
     */
    private SweetAlertDialog progressDialog;
    private ScrollView scrollView;
    private String globalConvId;

    /**
     * When true, loadConversation returns at once without starting a query.
     */
    private boolean loading = false;

    /* Lets the find callback build rows */
    static TableRow buildRow(GlobalConversationFragment fragment, ParseObject conv) {
        return fragment.createRow(conv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_global_conversation, container, false);
        setHasOptionsMenu(true);

        progressDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);

        table = (TableLayout) rootView.findViewById(R.id.convTable);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollViewConv);
        globalConvId = getActivity().getIntent().getExtras().getString("globalConvId");

        // Without an id there is nothing to list, so the host activity is finished.
        if (globalConvId == null) {
            getActivity().finish();
        }

        /* Load */
        loadConversation(true);

        return rootView;
    }

    /**
     * Loads without the dialog; because refresh is false, the find callback also leaves the dialog
     * alone.
     */
    public void reload() {
        loadConversation(false);
    }

    private void loadConversation(final boolean refresh) {
        if (loading) {
            return;
        }

        // The isShowing check keeps an already visible dialog from being shown a second time.
        if (refresh && !progressDialog.isShowing()) {
            showProgress();
        }

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Conversation");
        query.whereEqualTo("objectId", globalConvId);
        // The refresh flag travels with the callback so the end of the chain knows whether this
        // load opened the dialog.
        query.getFirstInBackground(new GlobalConversationCallback(this, refresh));
    }

    /**
     * Builds one clickable row: a status icon, the other user's capitalized name and how long ago
     * the last message came.
     */
    private TableRow createRow(final ParseObject conv) {
        final ParseUser to = conv.getParseUser("to");

        TableRow row = new TableRow(getActivity());

        ParseUser from = conv.getParseUser("from");

        ParseUser currentUser = ParseUser.getCurrentUser();
        ParseUser lastMessageBy = conv.getParseUser("lastMessageBy");
        Boolean lastMessageSeen = conv.getBoolean("lastMessageSeen");
        Boolean lastMessageShot = conv.getBoolean("lastMessageShot");

        String dateTime = formatRelativeTime(conv.getDate("lastMessageNSDate").getTime(), getContext());

        /* Username */
        ParseUser userTo;

        // The other participant is the sender unless the current user sent it, in which case it is
        // the receiver.
        if (!from.getObjectId().equals(currentUser.getObjectId())) {
            userTo = from;
        } else {
            userTo = to;
        }

        String username = userTo.getUsername();

        /* View creation */
        int pxPadding = toPixels(15);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(pxPadding, pxPadding, pxPadding, pxPadding);
        layout.setWeightSum(6);

        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams();
        layoutParams.height = TableRow.LayoutParams.MATCH_PARENT;
        // The row content spans the full screen width in pixels.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layout.setLayoutParams(layoutParams);

        /* Set the proper icon */
        ImageView image = new ImageView(getContext());

        // The icon depends on who wrote last, whether it was a shot and whether it was seen,
        // giving eight cases. For example, a seen shot by the current user shows photo_read, and
        // an unseen text from the other user shows text_received.
        if (lastMessageBy.getObjectId().equals(currentUser.getObjectId())) {

            /* Last action */
            if (lastMessageShot) {
                if (lastMessageSeen) {
                    image.setImageResource(R.drawable.photo_read);
                } else {
                    image.setImageResource(R.drawable.photo_sent);
                }
            } else {
                if (lastMessageSeen) {
                    image.setImageResource(R.drawable.text_sent_seen);
                } else {
                    image.setImageResource(R.drawable.text_sent);
                }
            }

        } else {

            if (lastMessageShot) {
                if (lastMessageSeen) {
                    image.setImageResource(R.drawable.photo_received_seen);

                } else {
                    image.setImageResource(R.drawable.photo_received);
                }
            } else {
                if (lastMessageSeen) {
                    image.setImageResource(R.drawable.text_received_seen);
                } else {
                    image.setImageResource(R.drawable.text_received);
                }
            }
        }

        image.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        image.getLayoutParams().height = toPixels(35);

        /* TextView */
        pxPadding = toPixels(10);
        int pxTopPadding = toPixels(5);

        /* Date */
        TextView convDate = new TextView(getContext());
        convDate.setText(dateTime);
        convDate.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
        convDate.setTextSize(12);
        convDate.setPadding(pxPadding, 0, 0, 0);
        convDate.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        convDate.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        /* Name */
        TextView convWith = new TextView(getContext());
        // Only the first letter is upper case, so "aLiCE" is shown as "Alice".
        String userNameCapitalized = username.substring(0, 1).toUpperCase() + username.substring(1).toLowerCase();

        convWith.setText(userNameCapitalized);
        convWith.setTextColor(Color.parseColor("#FFFFFF"));
        convWith.setTextSize(17);
        convWith.setPadding(pxPadding, pxTopPadding, 0, 0);
        convWith.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        convWith.setGravity(Gravity.CENTER_VERTICAL);

        /* Add elements */
        layout.addView(image);
        layout.addView(convWith);
        layout.addView(convDate);

        row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
        row.setBackgroundResource(R.drawable.row_border_bottom);
        row.addView(layout);

        row.setOnClickListener(new ConversationClickListener(this, conv));

        return row;
    }

    /* Helper methods */
    private int toPixels(int value) {
        // Converts dp to pixels for the screen density, truncating: 15 dp at density 2.0 gives 30
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void showProgress() {
        progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgress() {
        progressDialog.dismiss();
    }

    final void clearRows() {
        table.removeAllViews();
    }

    public static String formatRelativeTime(long time, Context c) {
        // Values below 10^12 are taken as seconds, so 1,500,000,000 becomes 1,500,000,000,000 ms.
        if (time < 1000000000000L) {
            /* if timestamp given in seconds, convert to millis */
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        // Times in the future or not positive give null instead of a label.
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;
        // The thresholds are checked in order, using whole-unit division. For example, a 30-minute
        // gap gives "30 minutes ago", 70 minutes gives "an hour ago", 5 hours gives "5 hours ago",
        // and 3.5 days gives "3 days ago".
        if (diff < 1000 * 60) {
            return "just now";
        } else if (diff < 2 * 1000 * 60) {
            return "a minute ago";
        } else if (diff < 50 * 1000 * 60) {
            return diff / (1000 * 60) + " minutes ago";
        } else if (diff < 90 * 1000 * 60) {
            return "an hour ago";
        } else if (diff < 24 * 1000 * 60 * 60) {
            return diff / (1000 * 60 * 60) + " hours ago";
        } else if (diff < 48 * 1000 * 60 * 60) {
            return "yesterday";
        } else {
            return diff / (1000 * 60 * 60 * 24) + " days ago";
        }
    }
}
