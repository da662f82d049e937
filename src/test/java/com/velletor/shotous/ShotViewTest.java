/*
 * Tests the shot viewer. conversationWithShot builds a global conversation, its part to one
 * receiver and a message whose image URL points at the ShotServer, and returns the three ids. view
 * opens ShowShotActivity with messageId and convId and waits for the close button. When a receiver
 * views, the image must load, the message and both conversations must be marked seen, and one push
 * must go to the author. The author viewing changes nothing, and a missing messageId closes the
 * screen.
 */
package com.velletor.shotous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Viewing a shot. */
public class ShotViewTest extends AppTest {

    /**
     * The rule must be public for JUnit; it starts a fresh server for each test.
     */
    @Rule
    public final ShotServer shots = new ShotServer();

    private String[] conversationWithShot(Backend.User author, Backend.User receiver) throws Exception {
        String global = Backend.create("Conversation", Backend.conversation(author, null, author, true, false, 1)
                .put("isGlobal", true).put("globalReceivers", "Them"));
        String conversation = Backend.create("Conversation", Backend.conversation(author, receiver, author, true, false, 1)
                .put("hasGlobalConv", true).put("globalConv", Backend.pointer("Conversation", global)));
        // The message's image address is the ShotServer's url.
        String message = Backend.message(conversation, author, null, shots.url, false);
        // The order matters: view reads index 1 as convId and index 2 as messageId.
        return new String[]{global, conversation, message};
    }

    private static ShowShotActivity view(String[] shot) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowShotActivity.class)
                .putExtra("messageId", shot[2]).putExtra("convId", shot[1]);
        ShowShotActivity activity = Robolectric.buildActivity(ShowShotActivity.class, intent).setup().get();
        // The close button becomes visible only once loading has finished.
        waitFor(() -> activity.findViewById(R.id.closeView).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void aReceiverViewingMarksTheShotSeenAndTellsTheAuthor() throws Exception {
        Backend.User author = Backend.user("auth", 0, 30);
        Backend.User me = Backend.user("view", 1, 30);
        String[] shot = conversationWithShot(author, me);
        me.logIn();

        ShowShotActivity activity = view(shot);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.shotView)).getDrawable()).getBitmap();
        // The shown bitmap keeps the served 40x60 size.
        assertEquals(40, shown.getWidth());
        assertEquals(60, shown.getHeight());
        // The seen flags and the push are written asynchronously, so the backend is polled until
        // all four hold.
        waitUntil(() -> Backend.pushesTo(author).length() == 1
                && Backend.get("Conversation", shot[0]).getBoolean("lastMessageSeen")
                && Backend.get("Conversation", shot[1]).getBoolean("lastMessageSeen")
                && Backend.get("Message", shot[2]).getBoolean("seen"));

        activity.findViewById(R.id.closeView).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAuthorViewingChangesNothing() throws Exception {
        Backend.User author = Backend.user("auth", 0, 30);
        Backend.User receiver = Backend.user("recv", 1, 30);
        String[] shot = conversationWithShot(author, receiver);
        author.logIn();

        view(shot);

        // When the author views, the seen flags stay false and no push is sent.
        assertFalse(Backend.get("Message", shot[2]).getBoolean("seen"));
        assertFalse(Backend.get("Conversation", shot[1]).getBoolean("lastMessageSeen"));
        JSONArray pushes = Backend.pushesTo(author);
        assertEquals(0, pushes.length());
    }

    @Test
    public void withoutAMessageIdTheScreenCloses() {
        // Only convId is given.
        ShowShotActivity activity = Screens.open(ShowShotActivity.class, "convId", "someConversation");

        // Without a message id the screen finishes during setup.
        assertTrue(activity.isFinishing());
    }
}
