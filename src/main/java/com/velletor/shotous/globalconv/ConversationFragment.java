package com.velletor.shotous.globalconv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velletor.shotous.R;
import com.velletor.shotous.chat.ChatAdapter;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One conversation, identified by the activity's "convId" extra: its last 30 messages, the text
 * input once it is unlocked, and the reply button for a receiver who has not replied yet.
 */
public class ConversationFragment extends Fragment {

    String conversationId;

    /**
     * True while no send runs; SendClickListener clears it for the length of a send.
     */
    boolean isLocked = true;
    boolean isLoading = false;
    boolean isExpired = false;
    /**
     * True until the first load ends, so the first onResume does not load twice.
     */
    boolean isNewConversation = true;
    Date lastRefresh;
    /**
     * The typed text of the message being sent.
     */
    String lastMessageText;

    final List<ParseObject> messages = new ArrayList<>();
    ChatAdapter chatAdapter;
    ListView chatListView;
    EditText messageInput;
    ProgressBar progressBar;
    LinearLayout bottomLayout;
    Button replyButton;
    TextView waitReplyText;
    Tooltip.TooltipView replyTooltip;

    private SweetAlertDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_conversation, container, false);

        conversationId = getActivity().getIntent().getExtras().getString("convId");
        progressDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);

        chatAdapter = new ChatAdapter(messages, getActivity());
        chatListView = (ListView) rootView.findViewById(R.id.chatList);
        chatListView.setAdapter(chatAdapter);

        messageInput = (EditText) rootView.findViewById(R.id.messageInput);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottomLayout);
        waitReplyText = (TextView) rootView.findViewById(R.id.waitReplyText);
        replyButton = (Button) rootView.findViewById(R.id.replyButton);

        rootView.findViewById(R.id.sendButton).setOnClickListener(new SendClickListener(this));
        replyButton.setOnClickListener(new ReplyClickListener(this));

        replyTooltip = Tooltip.make(getContext(),
                new Tooltip.Builder(102)
                        .anchor(replyButton, Tooltip.Gravity.TOP)
                        .text("Reply with a shot to unlock the chat!")
                        .withArrow(true)
                        .withOverlay(false)
                        .withStyleId(R.style.ToolTipLayoutCustomStyle)
                        .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                        .build()
        );

        loadConversation(this, true);

        return rootView;
    }

    /**
     * Reloads silently when coming back, e.g. from a reply.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!isNewConversation) {
            loadConversation(this, false);
        }
    }

    /**
     * Fetches the conversation with both users and its global conversation; ConversationLoadCallback
     * goes on with the messages. The progress dialog shows only when asked for.
     */
    public static void loadConversation(ConversationFragment fragment, boolean showProgress) {
        if (showProgress) {
            fragment.progressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(fragment.getContext(), R.color.colorAccent));
            fragment.progressDialog.setTitleText("Loading");
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.show();
        }

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Conversation");
        query.include("from");
        query.include("to");
        query.include("globalConv");
        query.getInBackground(fragment.conversationId, new ConversationLoadCallback(fragment, showProgress));
    }

    /**
     * Marks the other user's unseen texts up to lastRefresh as seen, and the conversation (and its
     * global conversation) when its last message is such a text. Shots are marked when viewed.
     */
    static void markMessageSeen(ConversationFragment fragment, ParseObject conversation) {
        ParseUser currentUser = ParseUser.getCurrentUser();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Message");
        query.whereEqualTo("conversation", conversation);
        query.whereNotEqualTo("author", currentUser);
        query.whereEqualTo("isShot", false);
        query.whereEqualTo("seen", false);
        query.whereLessThanOrEqualTo("createdAt", fragment.lastRefresh);
        query.findInBackground(new UnseenMessagesCallback());

        ParseUser lastMessageBy = conversation.getParseUser("lastMessageBy");

        if (!lastMessageBy.getObjectId().equals(currentUser.getObjectId())
                && !conversation.getBoolean("lastMessageShot") && !conversation.getBoolean("lastMessageSeen")) {
            conversation.put("lastMessageSeen", true);
            conversation.saveInBackground();

            if (conversation.getBoolean("hasGlobalConv")) {
                ParseObject globalConv = conversation.getParseObject("globalConv");
                globalConv.put("lastMessageSeen", true);
                globalConv.saveInBackground();
            }
        }
    }

    static void showError(ConversationFragment fragment, String msg) {
        fragment.showError(msg);
    }

    void showError(String msg) {
        SweetAlertDialog errorDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
        errorDialog.setTitleText("Oups");
        errorDialog.setContentText(msg);
        errorDialog.show();
    }

    void dismissProgress() {
        progressDialog.dismiss();
    }

    void scrollToBottom() {
        chatListView.post(new ScrollToBottomRunnable(this));
    }
}
