/*
 * Tests the background push path. It registers a home launcher and a badge receiver with the
 * package manager, opens an empty home list, adds a conversation and hands a push to the
 * background-data receiver. pushAndReadBadge checks that the last two broadcasts are the reload
 * and then the badge update, and returns the badge count. The count is 1 for one unseen
 * conversation while the app is inactive and 0 while it is active.
 */
package com.velletor.shotous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.TableLayout;

import com.velletor.shotous.Receivers.OneSignalBackgroundDataReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A background push reloads the open lists and sets the launcher badge. */
public class PushReceiverTest extends AppTest {

    /**
     * Builds a resolve entry under the given component name, so the package manager has an answer
     * for an intent.
     */
    private static ResolveInfo launcherComponent(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.launcher";
        info.activityInfo.name = name;
        return info;
    }

    private static int pushAndReadBadge(Application app, boolean isActive) {
        Bundle data = new Bundle();
        data.putBoolean("isActive", isActive);
        // The push payload is a Bundle under "data"; its isActive flag tells the receiver whether
        // the app is in front.
        new OneSignalBackgroundDataReceiver().onReceive(app, new Intent("com.onesignal.BackgroundBroadcast.RECEIVE").putExtra("data", data));
        // Lets queued work run once; the condition itself is already true.
        waitFor(() -> true);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The reload broadcast must come just before the badge update. A missing badge_count reads
        // as -1.
        assertEquals("ReloadActivity", sent.get(sent.size() - 2).getAction());
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        return badge.getIntExtra("badge_count", -1);
    }

    @Test
    public void pushReloadsHomeAndSetsOrClearsTheBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registering a home launcher and a receiver for the badge action gives the badge
        // broadcast somewhere to resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcherComponent("Launcher"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcherComponent("BadgeReceiver"));
        Backend.User me = Backend.user("push", 0, 30);
        Backend.User bob = Backend.user("bob", 0, 30);
        me.logIn();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        TableLayout table = home.findViewById(R.id.convTable);
        waitFor(() -> home.findViewById(R.id.noConvLayout).isShown());
        // The conversation is added after the list settled empty, so only the push's reload can
        // bring it in.
        Backend.create("Conversation", Backend.conversation(bob, me, bob, true, false, 1));

        // Bob's conversation is unseen, so with the app inactive the badge reads 1.
        assertEquals(1, pushAndReadBadge(app, false));
        waitFor(() -> table.getChildCount() == 1);
        assertEquals(0, pushAndReadBadge(app, true));
        assertTrue(table.isShown());
    }
}
