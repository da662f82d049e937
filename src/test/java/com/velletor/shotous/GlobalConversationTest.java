/*
 * Tests the screen for one global conversation. Each test builds a global conversation and its
 * per-receiver parts in the backend, then logs in. It then opens GlobalConversationActivity with
 * the global id and checks the title, the rows and where a row click leads. A second case checks
 * that a global conversation deleted beforehand makes the screen finish.
 */
package com.velletor.shotous;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TableLayout;

import org.junit.Test;

/** A global conversation lists the conversations it started. */
public class GlobalConversationTest extends AppTest {

    @Test
    public void listsItsConversationsUnderTheReceiversTitle() throws Exception {
        Backend.User me = Backend.user("me", 0, 30);
        Backend.User ann = Backend.user("ann", 1, 30);
        Backend.User carl = Backend.user("carl", 0, 30);
        // The global conversation has a null receiver and carries globalReceivers, the comma list
        // the screen shows as its title.
        String global = Backend.create("Conversation", Backend.conversation(me, null, me, true, false, 60)
                .put("isGlobal", true).put("globalReceivers", "Ann, Carl"));
        // Each part points back at the global one through globalConv. Its last number is its age
        // in minutes, which the row shows as "3 minutes ago".
        String toAnn = Backend.create("Conversation", Backend.conversation(me, ann, ann, false, false, 3)
                .put("hasGlobalConv", true).put("globalConv", Backend.pointer("Conversation", global)));
        Backend.create("Conversation", Backend.conversation(me, carl, me, true, true, 60)
                .put("hasGlobalConv", true).put("globalConv", Backend.pointer("Conversation", global)));
        me.logIn();

        GlobalConversationActivity activity = Screens.open(GlobalConversationActivity.class, "globalConvId", global);
        TableLayout table = activity.findViewById(R.id.convTable);
        // The rows load asynchronously, so the test waits until both parts are listed before
        // reading them.
        waitFor(() -> table.getChildCount() == 2);

        assertEquals("Ann, Carl", activity.getTitle().toString());
        // Names are shown with the first letter upper-cased, so "ann" reads "Ann"; the
        // three-minute-old part to Ann is row 0.
        assertEquals(ann.username.substring(0, 1).toUpperCase() + ann.username.substring(1), Screens.rowName(table, 0));
        assertEquals("3 minutes ago", Screens.rowTime(table, 0));
        assertEquals(carl.username.substring(0, 1).toUpperCase() + carl.username.substring(1), Screens.rowName(table, 1));

        table.getChildAt(0).performClick();
        Intent conversation = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), conversation.getComponent().getClassName());
        // Clicking a row opens the direct conversation under convId with that part's own id, not
        // the global id.
        assertEquals(toAnn, conversation.getStringExtra("convId"));
    }

    @Test
    public void aGlobalConversationThatIsGoneClosesTheScreen() throws Exception {
        Backend.User me = Backend.user("me", 0, 30);
        String global = Backend.create("Conversation", Backend.conversation(me, null, me, true, false, 60)
                .put("isGlobal", true).put("globalReceivers", "Ann"));
        // Deleting before opening means the load finds nothing, and the screen must finish itself.
        Backend.delete("Conversation", global);
        me.logIn();

        GlobalConversationActivity activity = Screens.open(GlobalConversationActivity.class, "globalConvId", global);

        waitFor(activity::isFinishing);
    }
}
