/*
 * Checks ConversationActivity against conversations and messages written straight to the server:
 * the title, which of the reply button, the waiting text and the message input show, the six kinds
 * of chat rows, marking messages seen, sending texts and the refusals, and the blur on another
 * user's shot. Each test calls conversation, which signs up a fresh me and bob and creates bob's
 * global conversation plus the conversation from bob to me that points at it. The test then adds
 * messages with Backend.message and logs one of the two in. open starts the screen and waits until
 * the list holds the expected rows and the latest dialog is no longer showing.
 */
package com.velletor.shotous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velletor.shotous.Camera.CameraReplyActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Reading a conversation, sending text, shot rows and the reply button. */
public class ConversationTest extends AppTest {

    @Rule
    public final ShotServer shots = new ShotServer();

    private Backend.User me;
    private Backend.User bob;
    /**
     * Set by open and read by the tests afterwards.
     */
    private ConversationActivity activity;
    private ListView chat;

    private static String capitalised(Backend.User user) {
        // The title shows the other user's name this way: "bob7k2" becomes "Bob7k2".
        return user.username.substring(0, 1).toUpperCase() + user.username.substring(1);
    }

    /** A conversation from bob to me, in a global conversation of bob's. */
    private String[] conversation(boolean unlocked) throws Exception {
        // Fresh users for each test, so no messages or reports carry over from another test.
        me = Backend.user("me", 0, 30);
        bob = Backend.user("bob", 0, 30);
        String global = Backend.create("Conversation", Backend.conversation(bob, null, bob, false, false, 1)
                .put("isGlobal", true).put("globalReceivers", "Me"));
        // The result holds the global conversation at index 0 and the conversation from bob to me
        // at index 1, which is the one the tests open.
        String conversation = Backend.create("Conversation", Backend.conversation(bob, me, bob, false, false, 1)
                .put("unlocked", unlocked).put("hasGlobalConv", true).put("globalConv", Backend.pointer("Conversation", global)));
        return new String[]{global, conversation};
    }

    private void open(String conversationId, int rows) {
        activity = Screens.open(ConversationActivity.class, "convId", conversationId);
        chat = activity.findViewById(R.id.chatList);
        // Polls with the main looper running until the messages have loaded and the latest dialog
        // has closed.
        waitFor(() -> chat.getAdapter().getCount() == rows && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static JSONObject texts(String conversationId, String text) throws Exception {
        // A where clause for texts with this wording in the conversation, used to find or count
        // saved texts.
        return new JSONObject().put("conversation", Backend.pointer("Conversation", conversationId)).put("messageText", text);
    }

    @Test
    public void theReceiverOfALockedConversationIsOfferedTheReply() throws Exception {
        String[] ids = conversation(false);
        // One unseen shot from bob in a locked conversation.
        Backend.message(ids[1], bob, null, shots.url, false);
        me.logIn();

        open(ids[1], 1);

        // The title names the other user, bob, because me is viewing.
        assertEquals(capitalised(bob), activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.replyButton).getVisibility());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Locked with a single message, the text input stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.bottomLayout).getVisibility());

        activity.findViewById(R.id.replyButton).performClick();
        // The reply opens the camera reply screen for this same conversation.
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraReplyActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(ids[1], reply.getStringExtra("convId"));
    }

    @Test
    public void theSenderOfALockedConversationWaits() throws Exception {
        String[] ids = conversation(false);
        Backend.message(ids[1], bob, null, shots.url, false);
        // bob, the sender, views this time, so he waits for the reply instead of being offered
        // one.
        bob.logIn();

        open(ids[1], 1);

        assertEquals(capitalised(me), activity.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.waitReplyText).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.replyButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottomLayout).getVisibility());
    }

    @Test
    public void messagesShowInSixKindsAndTheOtherUsersTextsAreMarkedSeen() throws Exception {
        String[] ids = conversation(false);
        Backend.message(ids[1], bob, null, shots.url, true);
        Backend.message(ids[1], me, "hi", null, false);
        Backend.message(ids[1], me, null, shots.url, false);
        Backend.message(ids[1], me, null, shots.url, true);
        Backend.message(ids[1], bob, null, shots.url, false);
        String bobsText = Backend.message(ids[1], bob, "hello", null, false);
        me.logIn();

        open(ids[1], 6);

        // Read in creation order, the rows are bob's seen shot 5, my text 0, my unseen shot 1, my
        // seen shot 2, bob's unseen shot 4 and bob's text 3.
        int[] kinds = {5, 0, 1, 2, 4, 3};
        for (int i = 0; i < kinds.length; i++) {
            assertEquals("row " + i, kinds[i], chat.getAdapter().getItemViewType(i));
        }
        // More than one message: the input shows though the conversation is locked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomLayout).getVisibility());
        // Marking seen runs in the background. Bob's text must end up seen, and lastMessageSeen
        // set on the conversation and on its global one.
        waitUntil(() -> Backend.get("Message", bobsText).getBoolean("seen")
                && Backend.get("Conversation", ids[1]).getBoolean("lastMessageSeen")
                && Backend.get("Conversation", ids[0]).getBoolean("lastMessageSeen"));
    }

    @Test
    public void sendingATextSavesItUpdatesBothConversationsAndTellsTheOtherUser() throws Exception {
        // Unlocked, so the input shows even with a single message.
        String[] ids = conversation(true);
        Backend.message(ids[1], bob, "hi", null, true);
        me.logIn();
        open(ids[1], 1);

        EditText input = activity.findViewById(R.id.messageInput);
        input.setText("hello");
        activity.findViewById(R.id.sendButton).performClick();

        // The list gains the sent text as a second row.
        waitFor(() -> chat.getAdapter().getCount() == 2);
        assertEquals("", input.getText().toString());
        JSONObject message = Backend.find("Message", texts(ids[1], "hello")).getJSONObject(0);
        assertEquals(me.id, message.getJSONObject("author").getString("objectId"));
        // Both the conversation and its global one must name me as the last writer, unseen, with
        // the count raised from 1 to 2.
        for (String id : ids) {
            JSONObject conversation = Backend.get("Conversation", id);
            assertEquals(me.id, conversation.getJSONObject("lastMessageBy").getString("objectId"));
            assertEquals(false, conversation.getBoolean("lastMessageSeen"));
            assertEquals(2, conversation.getInt("nbMessages"));
        }
        waitUntil(() -> Backend.pushesTo(bob).length() == 1);
        // The push wording is the sender's username followed by a fixed phrase.
        assertEquals(me.username + " sent you a new message!", Backend.pushesTo(bob).getJSONObject(0).getString("message"));
    }

    @Test
    public void emptyTextsAndReportedConversationsAreRefused() throws Exception {
        String[] ids = conversation(true);
        Backend.message(ids[1], bob, "hi", null, true);
        me.logIn();
        open(ids[1], 1);
        EditText input = activity.findViewById(R.id.messageInput);

        // Clicking with the input still empty is refused.
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals("Whoops! Please write something!", Screens.alert(SweetAlertDialog.ERROR_TYPE).getContentText());
        ShadowDialog.getLatestDialog().dismiss();

        String report = Backend.create("ReportedConversations", new JSONObject()
                .put("conversation", Backend.pointer("Conversation", ids[1])).put("from_user", me.id));
        input.setText("hello");
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals("You blocked this user. You can't send him any new messages.",
                Screens.alert(SweetAlertDialog.ERROR_TYPE).getContentText());
        ShadowDialog.getLatestDialog().dismiss();

        // The same report, now with bob as from_user, means bob blocked me.
        Backend.update("ReportedConversations", report, new JSONObject().put("from_user", bob.id));
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals("You have been blocked by this user. You can't send him any new messages.",
                Screens.alert(SweetAlertDialog.ERROR_TYPE).getContentText());
        // None of the "hello" attempts was saved.
        assertEquals(0, Backend.find("Message", texts(ids[1], "hello")).length());
    }

    @Test
    public void anotherUsersUnseenShotIsBlurredUntilOpened() throws Exception {
        String[] ids = conversation(true);
        // An unseen shot from bob in an unlocked conversation.
        String shot = Backend.message(ids[1], bob, null, shots.url, false);
        me.logIn();
        open(ids[1], 1);
        // The row is built straight from the adapter, so the test can read its views without a
        // layout pass.
        View row = chat.getAdapter().getView(0, null, chat);
        ImageView image = row.findViewById(R.id.shot);

        // Picasso shows its own drawable; the blur replaces it with a plain bitmap.
        waitFor(() -> image.getDrawable() != null && !image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        // Opening the shot starts ShowShotActivity with the conversation and the message id, and
        // the row at once shows Seen and hides the eye icon.
        image.performClick();
        Intent viewShot = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowShotActivity.class.getName(), viewShot.getComponent().getClassName());
        assertEquals(ids[1], viewShot.getStringExtra("convId"));
        assertEquals(shot, viewShot.getStringExtra("messageId"));
        assertEquals("Seen", ((TextView) row.findViewById(R.id.seenStatus)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.eyeicon).getVisibility());
        // Once opened, Picasso loads the unblurred image again, so its own drawable returns.
        waitFor(() -> image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }
}
