/*
 * Home screen that lists the current user's conversations, newest first, with buttons to take a
 * shot and to open sending settings. onCreateView() builds the views, tooltip and loading dialog,
 * then starts a first load with the dialog shown. Each onResume() shows a one-time confirmation if
 * a settings flag is in shared preferences, then reloads without the dialog. A load runs a Parse
 * query in the background; its ConversationsLoadCallback clears the table and calls createRow()
 * once per conversation. Rows without a "to" user open the global conversation screen, and the
 * others open the one-to-one conversation screen.
 */
package com.velletor.shotous.globalconv;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velletor.shotous.R;
import com.joanzapata.iconify.widget.IconButton;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import info.hoang8f.widget.FButton;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * Holds one TableRow per conversation. It is package-visible because ConversationsLoadCallback
     * empties it and fills it.
     */
    TableLayout convTable;

    /**
     * ConversationsLoadCallback shows noConvLayout and convScroll in turn: the first when the
     * query returns nothing, the second otherwise.
     */
    LinearLayout noConvLayout;
    ScrollView convScroll;
    private Button shotButton;

    //================================================
    // Last conversations
    //================================================

    private SweetAlertDialog loadingDialog;
    /**
     * Each showError() call builds a new dialog here, so the field keeps only the latest one.
     */
    private SweetAlertDialog errorDialog;

    private boolean loading = false;

    //================================================
    // Shared Preferences for people settings
    //================================================

    private SharedPreferences prefs;
    /**
     * The editor is taken once in onCreateView() and reused by onResume() to clear the one-shot settings flags.
     */
    private SharedPreferences.Editor prefsEditor;

    private TextView noConvText;

    /**
     * Shown by ConversationsLoadCallback when there are no conversations and hidden otherwise. It
     * is anchored above the shot button.
     */
    Tooltip.TooltipView tooltip;

    IconButton filtersButton;

    public Boolean tooltipShown;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        final View v = inflater.inflate(R.layout.fragment_home, container, false);

        // Created before the first loadConversations() call below, which may show it.
        loadingDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        convTable = (TableLayout) v.findViewById(R.id.convTable);

        convScroll = (ScrollView) v.findViewById(R.id.scrollViewConv);
        noConvLayout = (LinearLayout) v.findViewById(R.id.noConvLayout);
        noConvText = (TextView) v.findViewById(R.id.no_conv_text_view);
        // The emoji code point is above 0xFFFF, so emojiFromCodePoint gives a two-char surrogate
        // pair that can be joined into the String.
        String welcomeText = "Welcome to Shotous.\n" + "Meet new people by sharing shots all around the world " + emojiFromCodePoint(0x1F609);
        noConvText.setText(welcomeText);
        noConvText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        noConvText.setTextSize(18);

        // onResume() reads the one-shot settings flags from this same preference file.
        prefs = getActivity().getSharedPreferences("shotouspref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // The cast needs the layout's shot_btn to be an FButton; the reference is then kept as a
        // plain Button.
        shotButton = (FButton) v.findViewById(R.id.shot_btn);
        shotButton.setOnClickListener(new HomeCameraClickListener(this));

        filtersButton = (IconButton) v.findViewById(R.id.filters_btn);
        filtersButton.setOnClickListener(new HomeFiltersClickListener(this));

        //================================================
        // Tooltip
        //================================================

        tooltip = Tooltip.make(getContext(),
                new Tooltip.Builder(101)
                        .anchor(shotButton, Tooltip.Gravity.TOP)
                        .text("Start by sending a beautiful shot " + emojiFromCodePoint(0x1F60A) + " !")
                        .withArrow(true)
                        .withOverlay(false)
                        .withStyleId(R.style.ToolTipLayoutCustomStyle)
                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                        .build()
        );

        tooltipShown = true;

        //================================================
        // Retrieve the last conversations
        //================================================

        loadConversations(true);

        return v;

    }

    @Override
    public void onResume() {

        // super.onResume() runs first, as the Fragment lifecycle expects.
        super.onResume();

        // Check if any settings was changed. If yes, display a check message to the user
        if (prefs.contains("filter_just_saved")) {

            // Only whether the key exists matters, not its value. If both flags exist, only the
            // saved message shows this time, and the reset flag waits for the next resume.
            new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("Cool !")
                    .setContentText("Your settings have been saved.\nYou can still change or reset them when you want.")
                    .show();

            // Removing the key makes the message show once. commit() writes at once, so the flag
            // is gone before the next resume.
            prefsEditor.remove("filter_just_saved");
            prefsEditor.commit();

        } else if (prefs.contains("filter_just_reset")) {

            new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("Okay !")
                    .setContentText("Your settings have been changed to the default ones.")
                    .show();

            prefsEditor.remove("filter_just_reset");
            prefsEditor.commit();

        }

        // Reloads on every resume without the dialog, so coming back from another screen refreshes
        // the list quietly. On first display this runs right after the dialog-backed load started
        // in onCreateView().
        refreshConversations();

    }

    //================================================
    // Management of conversations
    //================================================

    public void refreshConversations() {

        loadConversations(false);

    }

    /**
     * ORs two queries on "Conversation": those the current user started that lack "hasGlobalConv",
     * and those addressed to the current user. The result goes to ConversationsLoadCallback, which
     * closes the dialog only when showLoadingDialog was true.
     */
    private void loadConversations(boolean showLoadingDialog) {

        if (!loading) {

            if (showLoadingDialog) {

                // Avoids calling show() again on a dialog that is already on screen.
                if (!loadingDialog.isShowing()) {

                    showLoadingDialog();

                }

            }

            // Query from
            ParseQuery<ParseObject> convQueryFrom = ParseQuery.getQuery("Conversation");
            convQueryFrom.whereEqualTo("from", ParseUser.getCurrentUser());
            // This filter applies only to conversations the user started; the "to" query has no
            // such filter.
            convQueryFrom.whereDoesNotExist("hasGlobalConv");

            // Query to
            ParseQuery<ParseObject> convQueryTo = ParseQuery.getQuery("Conversation");
            convQueryTo.whereEqualTo("to", ParseUser.getCurrentUser());

            // Combine queries
            List<ParseQuery<ParseObject>> queryList = new ArrayList<>();
            queryList.add(convQueryFrom);
            queryList.add(convQueryTo);
            ParseQuery<ParseObject> convQuery = ParseQuery.or(queryList);

            // include() fetches the "from" and "to" users together with each conversation, so
            // createRow() can read their usernames.
            convQuery.include("from");
            convQuery.include("to");
            // Newest first. The callback appends rows in this order, so the latest conversation
            // sits at the top of the table.
            convQuery.orderByDescending("lastMessageDate");
            // Runs off the UI thread; the callback gets both the list and any error.
            convQuery.findInBackground(new ConversationsLoadCallback(this, showLoadingDialog));

        }

    }

    /**
     * Builds one clickable row with a status icon, a name label and a relative date. The icon
     * depends on three things: who sent the last message (compared with the current user), whether
     * it was a shot, and whether it was seen. That gives eight drawables. A null "to" marks a
     * global conversation, labelled with its "globalReceivers" text. Otherwise the label shows the
     * other user's name.
     */
    TableRow createRow(ParseObject conv) throws java.text.ParseException {

        // Get the other user of the conversation
        ParseUser toUser = conv.getParseUser("to");

        // If toUser is null => Global conversation
        if (toUser == null) {

            TableRow row = new TableRow(getActivity());

            ParseUser currentUser = ParseUser.getCurrentUser();
            ParseUser lastMessageSender = conv.getParseUser("lastMessageBy");
            // ParseObject.getBoolean returns false for a missing key, so a conversation without
            // these fields shows an unseen text icon.
            Boolean lastMessageSeen = conv.getBoolean("lastMessageSeen");
            Boolean lastMessageIsImage = conv.getBoolean("lastMessageShot");
            // Get timestamp of last message
            Date lastMessageTimeDate = conv.getDate("lastMessageNSDate");
            // "lastMessageNSDate" must be present; a missing date makes getTime() fail on null.
            long lastMessageDate = lastMessageTimeDate.getTime();
            // The value is in milliseconds, so formatRelativeTime takes its millisecond branch for
            // any time of at least 1000000000000 ms.
            String relativeDate = formatRelativeTime(lastMessageDate, getContext());
            String receivers = conv.getString("globalReceivers");
            // 15 dp is converted to pixels for this screen's density, for example 45 px at density
            // 3.0.
            int rowPadding = dpToPx(15);

            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            layout.setWeightSum(6);

            TableRow.LayoutParams params = new TableRow.LayoutParams();
            params.height = TableRow.LayoutParams.MATCH_PARENT;
            // The row content is as wide as the whole screen in pixels.
            params.width = getResources().getDisplayMetrics().widthPixels;
            layout.setLayoutParams(params);

            ImageView imageChatStatus;

            // See if user sent the last message
            if (lastMessageSender.getObjectId().equals(currentUser.getObjectId())) {

                imageChatStatus = new ImageView(getContext());

                if (lastMessageIsImage) {

                    if (lastMessageSeen) {

                        imageChatStatus.setImageResource(R.drawable.photo_read);

                    } else {

                        imageChatStatus.setImageResource(R.drawable.photo_sent);

                    }

                } else {

                    if (lastMessageSeen) {

                        imageChatStatus.setImageResource(R.drawable.text_sent_seen);

                    } else {

                        imageChatStatus.setImageResource(R.drawable.text_sent);

                    }

                }
            } else {

                imageChatStatus = new ImageView(getContext());

                if (lastMessageIsImage) {

                    if (lastMessageSeen) {

                        imageChatStatus.setImageResource(R.drawable.photo_received_seen);

                    } else {

                        imageChatStatus.setImageResource(R.drawable.photo_received);

                    }

                } else {

                    if (lastMessageSeen) {

                        imageChatStatus.setImageResource(R.drawable.text_received_seen);

                    } else {

                        imageChatStatus.setImageResource(R.drawable.text_received);

                    }

                }

            }

            TableRow.LayoutParams statusParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            imageChatStatus.setLayoutParams(statusParams);
            // Only the height is fixed, at 35 dp; the width stays wrap_content.
            imageChatStatus.getLayoutParams().height = dpToPx(35);

            int paddingLeftProfile = dpToPx(10);
            int topMargin = dpToPx(5);

            // Label for LocalDate on right
            TextView textDate = new TextView(getContext());
            textDate.setText(relativeDate);
            textDate.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.gray));
            textDate.setTextSize(12);
            textDate.setPadding(paddingLeftProfile, 0, 0, 0);
            TableRow.LayoutParams dateParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
            textDate.setLayoutParams(dateParams);
            textDate.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            // With the ellipsis and single line, a long date label stays on one line and is cut at
            // its end.
            textDate.setEllipsize(TextUtils.TruncateAt.END);
            textDate.setSingleLine();

            // Label for the receivers
            TextView textReceivers = new TextView(getContext());
            textReceivers.setText(receivers);
            textReceivers.setTextColor(Color.parseColor("#FFFFFF"));
            textReceivers.setTextSize(17);
            textReceivers.setPadding(paddingLeftProfile, topMargin, 0, 0);
            TableRow.LayoutParams receiversParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            textReceivers.setLayoutParams(receiversParams);
            textReceivers.setGravity(Gravity.CENTER_VERTICAL);
            // A long receivers text is cut with an ellipsis instead of wrapping onto more lines.
            textReceivers.setEllipsize(TextUtils.TruncateAt.END);
            textReceivers.setSingleLine();

            //================================================
            // Finalize views
            //================================================

            layout.addView(imageChatStatus);
            layout.addView(textReceivers);
            layout.addView(textDate);

            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
            row.setBackgroundResource(R.drawable.row_border_bottom);
            row.addView(layout);
            // Global rows open the global conversation screen with this conversation's id.
            row.setOnClickListener(new GlobalConversationClickListener(this, conv));

            return row;

        } else {

            // Get the other user of the conversation
            ParseUser fromUser = conv.getParseUser("from");
            ParseUser currentUser = ParseUser.getCurrentUser();
            ParseUser lastMessageSender = conv.getParseUser("lastMessageBy");
            Boolean lastMessageSeen = conv.getBoolean("lastMessageSeen");
            Boolean lastMessageIsImage = conv.getBoolean("lastMessageShot");
            // Get timestamp of last message
            Date lastMessageTimeDate = conv.getDate("lastMessageNSDate");
            // Format last message date
            long lastMessageDate = lastMessageTimeDate.getTime();
            String relativeDate = formatRelativeTime(lastMessageDate, getContext());

            // See who is the other user
            String userName = "";

            // The other user is whichever side is not the current user: if the current user is
            // "from", the label shows "to", otherwise it shows "from".
            if (fromUser.getObjectId().equals(currentUser.getObjectId())) {

                userName = toUser.getUsername();

            } else {

                userName = fromUser.getUsername();

            }

            int rowPadding = dpToPx(15);

            //================================================
            // Create the layout of the conversation row
            //================================================

            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setPadding(rowPadding, rowPadding, rowPadding, rowPadding);
            layout.setWeightSum(6);

            TableRow.LayoutParams params = new TableRow.LayoutParams();
            params.height = TableRow.LayoutParams.MATCH_PARENT;
            params.width = getResources().getDisplayMetrics().widthPixels;
            layout.setLayoutParams(params);

            ImageView imageChatStatus;

            // See if user sent the last message
            if (lastMessageSender.getObjectId().equals(currentUser.getObjectId())) {

                imageChatStatus = new ImageView(getContext());

                if (lastMessageIsImage) {

                    if (lastMessageSeen) {

                        imageChatStatus.setImageResource(R.drawable.photo_read);

                    } else {

                        imageChatStatus.setImageResource(R.drawable.photo_sent);

                    }

                } else {

                    if (lastMessageSeen) {

                        imageChatStatus.setImageResource(R.drawable.text_sent_seen);


                    } else {

                        imageChatStatus.setImageResource(R.drawable.text_sent);

                    }

                }
            } else {

                imageChatStatus = new ImageView(getContext());

                if (lastMessageIsImage) {

                    if (lastMessageSeen) {

                        imageChatStatus.setImageResource(R.drawable.photo_received_seen);

                    } else {

                        imageChatStatus.setImageResource(R.drawable.photo_received);

                    }

                } else {

                    if (lastMessageSeen) {

                        imageChatStatus.setImageResource(R.drawable.text_received_seen);

                    } else {

                        imageChatStatus.setImageResource(R.drawable.text_received);

                    }

                }

            }

            TableRow.LayoutParams statusParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            imageChatStatus.setLayoutParams(statusParams);
            imageChatStatus.getLayoutParams().height = dpToPx(35);

            int paddingLeftProfile = dpToPx(10);
            int topMargin = dpToPx(5);

            //================================================
            // Create the layout views
            //================================================

            // Label for LocalDate on right
            TextView textDate = new TextView(getContext());
            textDate.setText(relativeDate);
            textDate.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.gray));
            textDate.setTextSize(12);
            textDate.setPadding(paddingLeftProfile, 0, 0, 0);
            TableRow.LayoutParams dateParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
            textDate.setLayoutParams(dateParams);
            textDate.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

            // Label for the other user's name

            // Build a capitalized username just by using the first caracter
            String userNameCapitalized = userName.substring(0, 1).toUpperCase() + userName.substring(1).toLowerCase();

            // The label upper-cases the first character and lower-cases the rest, so "aLICE"
            // becomes "Alice". The username must be non-empty, or substring(0, 1) throws.
            TextView textUsername = new TextView(getContext());
            textUsername.setText(userNameCapitalized);
            textUsername.setTextColor(Color.parseColor("#FFFFFF"));
            textUsername.setTextSize(17);
            textUsername.setPadding(paddingLeftProfile, topMargin, 0, 0);
            TableRow.LayoutParams usernameParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            textUsername.setLayoutParams(usernameParams);
            textUsername.setGravity(Gravity.CENTER_VERTICAL);

            layout.addView(imageChatStatus);
            layout.addView(textUsername);
            layout.addView(textDate);

            // Create a row
            TableRow row = new TableRow(getActivity());
            row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
            row.setBackgroundResource(R.drawable.row_border_bottom);
            row.addView(layout);
            // One-to-one rows open ConversationActivity with this conversation's id.
            row.setOnClickListener(new HomeConversationClickListener(this, conv));

            return row;

        }

    }

    /**
     * Converts density-independent pixels to pixels using the display density, and the cast
     * truncates. For example, 35 dp at density 2.625 is 91.875, which gives 91.
     */
    private int dpToPx(int sizeDp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, getResources().getDisplayMetrics());
    }

    /**
     * Character.toChars returns one char for code points up to 0xFFFF and a surrogate pair above
     * that, so 0x1F609 gives a two-char String.
     */
    public String emojiFromCodePoint(int smiley) {
        return new String(Character.toChars(smiley));
    }

    /**
     * Colors the progress bar and turns off cancel, so the dialog stays until
     * dismissLoadingDialog() is called.
     */
    private void showLoadingDialog() {

        loadingDialog.getProgressHelper().setBarColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.colorAccent));
        loadingDialog.setTitleText("Loading");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

    }

    /**
     * ConversationsLoadCallback calls this after a load that was started with the dialog.
     */
    public void dismissLoadingDialog() {

        loadingDialog.dismiss();

    }

    /**
     * A new dialog is built on each call, so repeated failures stack separate dialogs.
     */
    void showError(String msg) {

        errorDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
        errorDialog.setTitleText("Oups");
        errorDialog.setContentText(msg);
        errorDialog.show();

    }

    /**
     * Removes every row. The callback calls it just before adding fresh rows.
     */
    final void clearRows() {

        convTable.removeAllViews();

    }

    /**
     * Turns a past time into English text such as "5 minutes ago". Values below 1000000000000 are
     * treated as seconds and multiplied by 1000; larger values are treated as milliseconds. Both
     * branches then apply the same steps. Future, zero or negative times give null, and counts are
     * truncated by integer division.
     */
    public static String formatRelativeTime(final long timestamp, Context ctx) {

        // For example, 1500000000 is treated as seconds and becomes 1500000000000 ms.
        if (timestamp < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            long elapsedTime = timestamp * 1000L;

            long now = System.currentTimeMillis();
            final String ret;

            // Timestamps in the future or not positive give no text
            if (elapsedTime > now || elapsedTime <= 0) {

                ret = null;

            } else {

                final long diff = now - elapsedTime;

                // The thresholds are: under 1 minute "just now", under 2 minutes "a minute ago",
                // under 50 minutes whole minutes, under 90 minutes "an hour ago", under 24 hours
                // whole hours, under 48 hours "yesterday", and whole days after that.
                if (diff < 1 * 60 * 1000) {

                    ret = "just now";

                } else if (diff < 2 * 60 * 1000) {

                    ret = "a minute ago";

                } else if (diff < 50 * 60 * 1000) {

                    // For example, a diff of 125000 ms gives 125000 / 60000 = 2, so the text is "2
                    // minutes ago".
                    ret = diff / (60 * 1000) + " minutes ago";

                } else if (diff < 90 * 60 * 1000) {

                    ret = "an hour ago";

                } else if (diff < 24 * 60 * 60 * 1000) {

                    // For example, a diff of 10800000 ms gives 10800000 / 3600000 = 3, so the text
                    // is "3 hours ago".
                    ret = diff / (3600 * 1000) + " hours ago";

                } else if (diff < 48 * 60 * 60 * 1000) {

                    // The int products such as 48 * 60 * 60 * 1000 = 172800000 stay within int
                    // range before the comparison widens them to long.
                    ret = "yesterday";

                } else {

                    // For example, 3 days and 5 hours is 277200000 / 86400000 = 3, so the text is
                    // "3 days ago".
                    ret = diff / (24 * 3600 * 1000) + " days ago";

                }

            }

            // A null result leaves the date label with no text.
            return ret;

        } else {

            // if timestamp given in milliseconds
            long elapsedTime = timestamp;

            long now = System.currentTimeMillis();
            final String ret;

            // Timestamps in the future or not positive give no text
            if (elapsedTime > now || elapsedTime <= 0) {

                ret = null;

            } else {

                final long diff = now - elapsedTime;

                // These are the same thresholds and arithmetic as in the seconds branch, applied
                // to the unchanged millisecond value.
                if (diff < 1 * 60 * 1000) {

                    ret = "just now";

                } else if (diff < 2 * 60 * 1000) {

                    ret = "a minute ago";

                } else if (diff < 50 * 60 * 1000) {

                    ret = diff / (60 * 1000) + " minutes ago";

                } else if (diff < 90 * 60 * 1000) {

                    ret = "an hour ago";

                } else if (diff < 24 * 60 * 60 * 1000) {

                    ret = diff / (3600 * 1000) + " hours ago";

                } else if (diff < 48 * 60 * 60 * 1000) {

                    ret = "yesterday";

                } else {

                    ret = diff / (24 * 3600 * 1000) + " days ago";

                }

            }

            return ret;

        }

    }

}
