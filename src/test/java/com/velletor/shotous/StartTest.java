/*
 * Checks the launcher's two starting paths: with no logged-in user it keeps its own screen, and
 * with a logged-in user it hands off to HomeActivity and finishes.
 */
package com.velletor.shotous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher. */
public class StartTest extends AppTest {

    @Test
    public void withoutUserShowsLoginAndSignUpForms() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertNotNull(activity.findViewById(R.id.btnSignIn));
        assertNotNull(activity.findViewById(R.id.btnSignUp));
        // getNextStartedActivity gives null when the activity started nothing, which shows the
        // launcher stayed on its own forms.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loggedInUserGoesStraightHome() throws Exception {
        // The login must happen before setupActivity, because the launcher makes its choice while
        // it is being created.
        Backend.user("start", 0, 30).logIn();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // The started intent is compared by class name, since the shadow records only the Intent
        // and no HomeActivity instance exists.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
