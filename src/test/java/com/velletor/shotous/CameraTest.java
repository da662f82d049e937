/*
 * Drives the camera screens end to end: a new shot from CameraActivity, sent to receivers picked
 * by gender and age filters, and a reply shot from CameraReplyActivity into an existing
 * conversation. PlayedCamera makes each capture one fixed 60x40 JPEG, and the @Before step
 * registers a back and a front camera and signs up the sender. A test writes the filter
 * preferences, logs in, clicks through the screen and then plays the system's part by starting
 * TransferService from the intent the app queued. Through Backend it then checks which
 * conversations, messages, pushes and uploaded files the server and S3 hold. Each test filters on
 * its own age, so only that test's users can be picked.
 */
package com.velletor.shotous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.velletor.shotous.Camera.CameraActivity;
import com.velletor.shotous.Camera.CameraReplyActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/** Sending a new shot and replying with one; the test plays the camera. */
@Config(shadows = CameraTest.PlayedCamera.class)
public class CameraTest extends AppTest {

    /** The device: a picture taken is a 60x40 JPEG. */
    @Implements(Camera.class)
    public static class PlayedCamera extends ShadowCamera {
        /**
         * Robolectric puts the Camera being shadowed here, so that the callback gets the same
         * object the app opened.
         */
        @RealObject
        private Camera camera;

        /**
         * Only the JPEG callback is called, inside the click that took the picture; the shutter
         * and raw callbacks are ignored.
         */
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            // A blank bitmap compressed at quality 90. The reply test expects a 40-wide, 60-tall
            // preview from these 60x40 bytes, so the screen shows the capture turned by a quarter.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            jpeg.onPictureTaken(picture.toByteArray(), camera);
        }
    }

    /**
     * Signed up fresh before each test, with gender 0 and age 30, outside the ages 101 to 119 that
     * the filters select, so the sender is never among its own receivers.
     */
    private Backend.User me;

    @Before
    public void cameras() throws Exception {
        // Camera id 0 faces back and id 1 faces front; withNobodyToSendToItSaysSo expects id 1 to
        // be open after the switch.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        me = Backend.user("me", 0, 30);
    }

    /** Only users of this gender and age receive, so other tests' users stay out. */
    private static void filter(int gender, int age) {
        // Equal minimum and maximum pin a single age. commit writes synchronously, so the values
        // are in place before the activity that reads them starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("shotouspref", Context.MODE_PRIVATE).edit()
                .putInt("filter_gender", gender).putInt("filter_age_min", age).putInt("filter_age_max", age).commit();
    }

    /** The OS's part: it starts AWS's TransferService from the intent the app sent. */
    private static void transfer() {
        // The app queues the service only after its background steps, so this polls, running the
        // main looper, until a started service shows up.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent transfer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Creating the service and delivering the intent with flags 0 and start id 1 runs the
        // upload the intent describes, as the system would.
        Robolectric.buildService(TransferService.class, transfer).create().startCommand(0, 1);
    }

    /** The upload, then the screen ends. */
    private static void upload(Activity activity) {
        transfer();
        // The screen finishes only after the whole send succeeds, so finishing marks the end of
        // the app's work.
        waitFor(activity::isFinishing);
    }

    private static JSONArray conversationsTo(Backend.User user) throws Exception {
        // Conversations addressed to that user, oldest first.
        return Backend.find("Conversation", new JSONObject().put("to", Backend.userPointer(user)));
    }

    private static JSONObject shotIn(String conversationId) throws Exception {
        // The first message of the conversation, which must be a shot.
        JSONObject message = Backend.find("Message", new JSONObject()
                .put("conversation", Backend.pointer("Conversation", conversationId))).getJSONObject(0);
        assertTrue(message.getBoolean("isShot"));
        return message;
    }

    /** The shot's file is in that bucket of the S3 stand-in. */
    private static boolean uploaded(String bucket, JSONObject message) throws Exception {
        String url = message.getString("fileUrl");
        // The bucket name plus the last path segment of fileUrl, with its slash kept; a fileUrl
        // ending in "/a.jpg" with bucket "photo-uploads" becomes "/photo-uploads/a.jpg".
        URL object = new URL("https://127.0.0.1:4568/" + bucket + url.substring(url.lastIndexOf('/')));
        // Only a 200 counts as uploaded.
        return ((HttpURLConnection) object.openConnection()).getResponseCode() == 200;
    }

    /** The receiver was pushed and, for a new shot, marked as having received one. */
    private static void waitForShotTo(Backend.User user) {
        // The push and the lastShotReceived update land after the screen has finished, so this
        // waits for both; exactly one push must have been recorded.
        waitUntil(() -> Backend.pushesTo(user).length() == 1 && Backend.get("_User", user.id).has("lastShotReceived"));
    }

    @Test
    public void aNewShotGoesToAUserWhoNeverGotOneWithinTheFilters() throws Exception {
        // Only woman matches the filter 1/101 set below; man differs in gender and older in age.
        Backend.User woman = Backend.user("her", 1, 101);
        Backend.User man = Backend.user("him", 0, 101);
        Backend.User older = Backend.user("old", 1, 103);
        filter(1, 101);
        me.logIn();
        CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);

        // The click takes the PlayedCamera picture, picks receivers and queues the upload.
        camera.findViewById(R.id.shot_btn).performClick();
        upload(camera);

        JSONArray conversations = conversationsTo(woman);
        assertEquals(1, conversations.length());
        assertEquals(me.id, conversations.getJSONObject(0).getJSONObject("from").getString("objectId"));
        // A receiver who never had a shot gets a file in this bucket, while
        // whenEveryoneGotOneTheLeastRecentReceiverGetsIt expects the other bucket.
        assertTrue(uploaded("example-upload-bucket", shotIn(conversations.getJSONObject(0).getString("objectId"))));
        waitForShotTo(woman);
        // Users outside the filter get no conversation at all.
        assertEquals(0, conversationsTo(man).length());
        assertEquals(0, conversationsTo(older).length());
    }

    @Test
    public void severalReceiversShareAGlobalConversation() throws Exception {
        Backend.User ann = Backend.user("ann", 1, 102);
        Backend.User bea = Backend.user("bea", 1, 102);
        filter(1, 102);
        me.logIn();
        CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);

        camera.findViewById(R.id.receivers_btn).performClick();
        // Item 1 of the receivers dialog picks two receivers, and the button's icon changes to
        // show it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(Screens.shows((ImageView) camera.findViewById(R.id.receivers_btn), R.drawable.ic_nbreceivers_2));
        camera.findViewById(R.id.shot_btn).performClick();
        upload(camera);

        waitForShotTo(ann);
        waitForShotTo(bea);
        // The global conversation is the one from me that has isGlobal set.
        JSONObject global = Backend.find("Conversation", new JSONObject().put("from", Backend.userPointer(me))
                .put("isGlobal", true)).getJSONObject(0);
        Set<String> receivers = new HashSet<>();
        for (Backend.User user : new Backend.User[]{ann, bea}) {
            JSONObject conversation = conversationsTo(user).getJSONObject(0);
            // Each receiver's own conversation points at the single global one through globalConv.
            assertEquals(global.getString("objectId"), conversation.getJSONObject("globalConv").getString("objectId"));
            shotIn(conversation.getString("objectId"));
            // The app lists names with the first letter in upper case: "ann5x1" is listed as
            // "Ann5x1".
            receivers.add(user.username.substring(0, 1).toUpperCase() + user.username.substring(1));
        }
        // globalReceivers is one ", "-joined string; compared as sets, so the order of the names
        // does not matter.
        assertEquals(receivers, new HashSet<>(Arrays.asList(global.getString("globalReceivers").split(", "))));
    }

    @Test
    public void whenEveryoneGotOneTheLeastRecentReceiverGetsIt() throws Exception {
        Backend.User recent = Backend.user("new", 0, 104);
        Backend.User longAgo = Backend.user("old", 0, 104);
        // Both users have had a shot before, recent just now and longAgo at the epoch, so nobody
        // counts as new and the least recent, longAgo, must be picked.
        Backend.update("_User", recent.id, new JSONObject().put("lastShotReceived", Backend.date(new Date())));
        Backend.update("_User", longAgo.id, new JSONObject().put("lastShotReceived", Backend.date(new Date(0))));
        filter(0, 104);
        me.logIn();
        CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);

        camera.findViewById(R.id.shot_btn).performClick();
        upload(camera);

        JSONArray conversations = conversationsTo(longAgo);
        assertEquals(1, conversations.length());
        assertTrue(uploaded("photo-uploads", shotIn(conversations.getJSONObject(0).getString("objectId"))));
        assertEquals(0, conversationsTo(recent).length());
    }

    @Test
    public void withNobodyToSendToItSaysSo() throws Exception {
        // No test here creates a user aged 119, so the receiver query comes back empty.
        filter(1, 119);
        me.logIn();
        CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);
        camera.findViewById(R.id.switch_btn).performClick();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // After the switch the preview holds exactly one child, so the front preview replaced the
        // back one instead of being added next to it.
        assertEquals(1, ((ViewGroup) camera.findViewById(R.id.camera_preview)).getChildCount());

        camera.findViewById(R.id.shot_btn).performClick();

        assertEquals("No receiver available for the moment. Please try again later!",
                Screens.alert(SweetAlertDialog.ERROR_TYPE).getContentText());
        // Without a receiver nothing is sent and the screen stays open.
        assertFalse(camera.isFinishing());
        camera.findViewById(R.id.back_btn).performClick();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aFailedReceiversQueryShowsAnError() throws Exception {
        me.logIn();
        // The screen is started while the session is still valid; only the shot that follows runs
        // without it.
        CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);
        // Signed out elsewhere: the session is gone, so the server refuses the query.
        Backend.delete("_Session", Backend.find("_Session", new JSONObject().put("sessionToken", me.token))
                .getJSONObject(0).getString("objectId"));

        // With the session deleted, the server refuses the receiver query.
        camera.findViewById(R.id.shot_btn).performClick();

        Screens.alert(SweetAlertDialog.ERROR_TYPE);
        assertFalse(camera.isFinishing());
    }

    /** New receivers, then least recent ones; one, then two, each time. */
    @Test
    public void aShotWhoseMessageIsRefusedShowsAnErrorAndNobodyIsPushed() throws Exception {
        Backend.User ann = Backend.user("ann", 1, 105);
        Backend.User bea = Backend.user("bea", 1, 105);
        filter(1, 105);
        me.logIn();
        // Saving a Message now fails for the app after its upload; the finally block gives the
        // permission back even when an assertion fails, so other tests can save messages.
        Backend.clientsMayCreate("Message", false);
        try {
            for (int pass = 0; pass < 4; pass++) {
                // From pass 2 both users have received a shot just now, so they no longer count as
                // new and the least-recent path is taken.
                if (pass == 2) {
                    for (Backend.User user : new Backend.User[]{ann, bea}) {
                        Backend.update("_User", user.id, new JSONObject().put("lastShotReceived", Backend.date(new Date())));
                    }
                }
                CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);
                // Odd passes choose two receivers, even passes keep the default of one.
                if (pass % 2 == 1) {
                    camera.findViewById(R.id.receivers_btn).performClick();
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
                }
                camera.findViewById(R.id.shot_btn).performClick();
                // Only the transfer runs, not upload, because the screen must stay open after the
                // failure.
                transfer();

                Screens.alert(SweetAlertDialog.ERROR_TYPE);
                assertFalse(camera.isFinishing());
            }
        } finally {
            Backend.clientsMayCreate("Message", true);
        }
        // Over all four passes no push went out to either receiver.
        assertEquals(0, Backend.pushesTo(ann).length() + Backend.pushesTo(bea).length());
    }

    @Test
    public void aReplyToAConversationThatIsGoneShowsAnError() throws Exception {
        me.logIn();
        // "gone" is the id of no conversation, so the save after the upload has nothing to reply
        // to.
        CameraReplyActivity reply = Screens.open(CameraReplyActivity.class, "convId", "gone");

        reply.findViewById(R.id.capture_btn).performClick();
        reply.findViewById(R.id.send_btn).performClick();
        transfer();

        Screens.alert(SweetAlertDialog.ERROR_TYPE);
        assertFalse(reply.isFinishing());
    }

    @Test
    public void aReplyIsPreviewedThenSentAndUnlocksTheConversation() throws Exception {
        Backend.User bob = Backend.user("bob", 0, 30);
        // Bob's global conversation has no receiver; the conversation from bob to me points at it,
        // and its last message is bob's unseen shot sent a minute ago.
        String global = Backend.create("Conversation", Backend.conversation(bob, null, bob, true, false, 1)
                .put("isGlobal", true).put("globalReceivers", "Me"));
        String conversation = Backend.create("Conversation", Backend.conversation(bob, me, bob, true, false, 1)
                .put("hasGlobalConv", true).put("globalConv", Backend.pointer("Conversation", global)));
        me.logIn();
        CameraReplyActivity reply = Screens.open(CameraReplyActivity.class, "convId", conversation);

        reply.findViewById(R.id.capture_btn).performClick();
        ImageView preview = reply.findViewById(R.id.previewShot);
        // The preview holds the capture as a plain bitmap.
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(40, shown.getWidth());
        assertEquals(60, shown.getHeight());
        // After a capture, send replaces the capture button.
        assertTrue(reply.findViewById(R.id.send_btn).isShown());
        assertFalse(reply.findViewById(R.id.capture_btn).isShown());

        reply.findViewById(R.id.send_btn).performClick();
        upload(reply);

        // The push to bob comes after the screen finishes, so this polls.
        waitUntil(() -> Backend.pushesTo(bob).length() == 1);
        // me is signed up fresh for this test, so its only message is the reply.
        JSONObject shot = Backend.find("Message", new JSONObject().put("author", Backend.userPointer(me))).getJSONObject(0);
        assertEquals(conversation, shot.getJSONObject("conversation").getString("objectId"));
        assertTrue(uploaded("example-upload-bucket", shot));
        // Both the conversation and its global one must have moved from one message to two, be
        // unlocked and name me as the last writer.
        for (String id : new String[]{conversation, global}) {
            JSONObject updated = Backend.get("Conversation", id);
            assertTrue(updated.getBoolean("unlocked"));
            assertEquals(2, updated.getInt("nbMessages"));
            assertEquals(me.id, updated.getJSONObject("lastMessageBy").getString("objectId"));
        }
    }
}
