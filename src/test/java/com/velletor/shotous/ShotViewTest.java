package com.velletor.shotous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** J9: viewing a shot. */
public class ShotViewTest extends AppTest {

    private HttpServer images;
    private String shotUrl;

    /** Serves a 40x60 JPEG, where the shot's fileUrl points. */
    @Before
    public void serveTheShot() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        images = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        images.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, jpeg.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(jpeg.toByteArray());
            }
        });
        images.start();
        shotUrl = "http://localhost:" + images.getAddress().getPort() + "/shot.jpg";
    }

    @After
    public void stopServing() {
        images.stop(0);
    }

    private String[] conversationWithShot(Backend.User author, Backend.User receiver) throws Exception {
        String global = Backend.create("Conversation", Backend.conversation(author, null, author, true, false, 1)
                .put("isGlobal", true).put("globalReceivers", "Them"));
        String conversation = Backend.create("Conversation", Backend.conversation(author, receiver, author, true, false, 1)
                .put("hasGlobalConv", true).put("globalConv", Backend.pointer("Conversation", global)));
        String message = Backend.message(conversation, author, null, shotUrl, false);
        return new String[]{global, conversation, message};
    }

    private static ShowShotActivity view(String[] shot) {
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), ShowShotActivity.class)
                .putExtra("messageId", shot[2]).putExtra("convId", shot[1]);
        ShowShotActivity activity = org.robolectric.Robolectric.buildActivity(ShowShotActivity.class, intent).setup().get();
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
        assertEquals(40, shown.getWidth());
        assertEquals(60, shown.getHeight());
        waitFor(() -> {
            try {
                return Backend.pushesTo(author).length() == 1
                        && Backend.get("Conversation", shot[0]).getBoolean("lastMessageSeen")
                        && Backend.get("Conversation", shot[1]).getBoolean("lastMessageSeen")
                        && Backend.get("Message", shot[2]).getBoolean("seen");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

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

        assertFalse(Backend.get("Message", shot[2]).getBoolean("seen"));
        assertFalse(Backend.get("Conversation", shot[1]).getBoolean("lastMessageSeen"));
        JSONArray pushes = Backend.pushesTo(author);
        assertEquals(0, pushes.length());
    }
}
