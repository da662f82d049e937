/*
 * Tests the home list. Each test seeds conversations in the backend, logs a user in, starts
 * HomeActivity through openHome and reads rows with Screens. The home and table fields hold the
 * activity and its conversation table for the test that set them. Cases cover ordering, status
 * icons, the empty welcome, a failed load, the one-time settings confirmations on resume, and the
 * shot and filters buttons.
 */
package com.velletor.shotous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velletor.shotous.Camera.CameraActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home list. */
public class HomeTest extends AppTest {

    private HomeActivity home;
    private TableLayout table;

    /**
     * Starts HomeActivity and waits until the table holds exactly rows entries and the latest
     * dialog has closed; passing 0 waits for a settled empty list.
     */
    private void openHome(int rows) {
        home = Robolectric.setupActivity(HomeActivity.class);
        table = home.findViewById(R.id.convTable);
        waitFor(() -> table.getChildCount() == rows && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void listsDirectAndGlobalConversationsNewestFirst() throws Exception {
        Backend.User me = Backend.user("me", 0, 30);
        Backend.User bob = Backend.user("bob", 0, 30);
        String direct = Backend.create("Conversation", Backend.conversation(bob, me, bob, false, false, 5));
        String global = Backend.create("Conversation", Backend.conversation(me, null, me, true, false, 125)
                .put("isGlobal", true).put("globalReceivers", "Bob, Carl"));
        // The global conversation's own part, from me, stays off the list.
        Backend.create("Conversation", Backend.conversation(me, bob, me, true, false, 125)
                .put("hasGlobalConv", true).put("globalConv", Backend.pointer("Conversation", global)));
        me.logIn();

        // The global conversation's own part is left out, so two rows are expected: the direct one
        // and the global one.
        openHome(2);

        // Newest first: the direct conversation is 5 minutes old and the global one 125. So row 0
        // is Bob, and row 1 is the global one titled with its receivers.
        assertEquals(bob.username.substring(0, 1).toUpperCase() + bob.username.substring(1), Screens.rowName(table, 0));
        assertTrue(Screens.rowIcon(table, 0, R.drawable.text_received));
        assertEquals("5 minutes ago", Screens.rowTime(table, 0));
        assertEquals("Bob, Carl", Screens.rowName(table, 1));
        assertTrue(Screens.rowIcon(table, 1, R.drawable.photo_sent));
        assertEquals("2 hours ago", Screens.rowTime(table, 1));

        table.getChildAt(0).performClick();
        Intent conversation = shadowOf(home).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), conversation.getComponent().getClassName());
        assertEquals(direct, conversation.getStringExtra("convId"));
        // A global row opens GlobalConversationActivity with the id under globalConvId, while a
        // direct row passes convId.
        table.getChildAt(1).performClick();
        Intent globalConversation = shadowOf(home).getNextStartedActivity();
        assertEquals(GlobalConversationActivity.class.getName(), globalConversation.getComponent().getClassName());
        assertEquals(global, globalConversation.getStringExtra("globalConvId"));
    }

    @Test
    public void statusIconsTellWhoSentWhatAndWhetherItWasSeen() throws Exception {
        Backend.User me = Backend.user("me", 0, 30);
        Backend.User other = Backend.user("oth", 0, 30);
        // Icons follow the order the loop builds conversations. Steps below 4 are last sent by me,
        // i % 4 < 2 gives a photo and an even i sets the seen flag. For example, i = 5 is from the
        // other user, a photo, unseen, so photo_received; i = 2 is mine, text and seen, so
        // text_sent_seen.
        int[] icons = {R.drawable.photo_read, R.drawable.photo_sent, R.drawable.text_sent_seen, R.drawable.text_sent,
                R.drawable.photo_received_seen, R.drawable.photo_received, R.drawable.text_received_seen, R.drawable.text_received};
        for (int i = 0; i < icons.length; i++) {
            Backend.User lastBy = i < 4 ? me : other;
            // An age of i + 1 minutes puts the conversation built at step i in row i, since the
            // newest is listed first.
            Backend.create("Conversation", Backend.conversation(other, me, lastBy, i % 4 < 2, i % 2 == 0, i + 1));
        }
        me.logIn();

        openHome(icons.length);

        for (int i = 0; i < icons.length; i++) {
            assertTrue("row " + i, Screens.rowIcon(table, i, icons[i]));
        }
    }

    @Test
    public void withoutConversationsShowsTheWelcomeAndTooltip() throws Exception {
        Backend.user("empty", 1, 22).logIn();

        openHome(0);

        assertEquals(View.VISIBLE, home.findViewById(R.id.noConvLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.scrollViewConv).getVisibility());
        assertTrue(((TextView) home.findViewById(R.id.no_conv_text_view)).getText().toString().startsWith("Welcome to Shotous."));
        // The tooltip is found as the application's latest popup window.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aFailedLoadShowsAnError() throws Exception {
        Backend.User me = Backend.user("gone", 0, 30);
        me.logIn();
        // Deleting every session of the logged-in user makes the server load fail, which must
        // surface as an error alert with this text.
        JSONArray sessions = Backend.find("_Session", new JSONObject().put("user", Backend.userPointer(me)));
        for (int i = 0; i < sessions.length(); i++) {
            Backend.delete("_Session", sessions.getJSONObject(i).getString("objectId"));
        }

        Robolectric.setupActivity(HomeActivity.class);

        assertEquals("We couldn't get your last conversations for the moment :-( !",
                Screens.alert(SweetAlertDialog.ERROR_TYPE).getContentText());
    }

    @Test
    public void onResumeConfirmsSavedOrResetSettingsOnce() throws Exception {
        Backend.user("prefs", 0, 30).logIn();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("shotouspref", Context.MODE_PRIVATE);
        // Both flags are set at once. Each resume shows one confirmation and removes its flag,
        // saved before reset, so a third resume shows nothing.
        prefs.edit().putBoolean("filter_just_saved", true).putBoolean("filter_just_reset", true).commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();

        assertEquals("Cool !", Screens.alert(SweetAlertDialog.SUCCESS_TYPE).getTitleText());
        assertFalse(prefs.contains("filter_just_saved"));
        ShadowDialog.getLatestDialog().dismiss();

        // Pausing and resuming runs onResume again, which picks up the remaining reset flag.
        controller.pause().resume();
        assertEquals("Okay !", Screens.alert(SweetAlertDialog.SUCCESS_TYPE).getTitleText());
        assertFalse(prefs.contains("filter_just_reset"));
        ShadowDialog.getLatestDialog().dismiss();

        controller.pause().resume();
        // Idling the main looper first means any dialog the third resume posted would already be
        // showing when checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shotAndFiltersButtonsOpenTheirScreens() throws Exception {
        Backend.user("btn", 0, 30).logIn();
        openHome(0);

        home.findViewById(R.id.shot_btn).performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.filters_btn).performClick();
        // Each click is followed by reading the next started activity, which takes that intent off
        // the queue before the second click.
        assertEquals(SendingSettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
