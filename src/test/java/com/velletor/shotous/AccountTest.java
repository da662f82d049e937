/*
 * Runs MainActivity's sign-up and login forms under Robolectric against the test Backend. It
 * checks the activity started next, the error dialog text and the records that were saved. Each
 * form test calls form() first, since that sets the activity that startedActivity and the shadow
 * checks read. The last test opens WelcomeActivity alone.
 */
package com.velletor.shotous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Sign up, log in and welcome, through the launcher's forms. */
public class AccountTest extends AppTest {

    /**
     * Set by form(); it stays null until form() has been called.
     */
    private MainActivity activity;

    /**
     * Builds a fresh MainActivity on every call and returns the root view of the fragment in the
     * given container.
     */
    private View form(int containerId) {
        activity = Robolectric.setupActivity(MainActivity.class);
        return activity.getSupportFragmentManager().findFragmentById(containerId).getView();
    }

    private static void type(View form, int inputId, String text) {
        ((EditText) form.findViewById(inputId)).setText(text);
    }

    private static void fillSignUp(View form, String username, String password, String email, String birthday) {
        type(form, R.id.input_login, username);
        type(form, R.id.input_password, password);
        type(form, R.id.input_email, email);
        type(form, R.id.input_birthday, birthday);
    }

    private Intent startedActivity() {
        return Screens.started(activity);
    }

    /**
     * Reads the error alert's text, then dismisses the latest dialog so the next call in the same
     * test sees the next alert.
     */
    private static String dialogText() {
        String text = Screens.alert(SweetAlertDialog.ERROR_TYPE).getContentText();
        ShadowDialog.getLatestDialog().dismiss();
        return text;
    }

    @Test
    public void signUpSavesTheUserLinksTheInstallationAndOpensWelcome() throws Exception {
        View form = form(R.id.sign_up_container);
        String username = Backend.uniqueName("New");
        fillSignUp(form, username, "secret", username + "@example.com", "01/15/1990");
        form.findViewById(R.id.gender_female).performClick();

        form.findViewById(R.id.btnSignUp).performClick();

        assertEquals(WelcomeActivity.class.getName(), startedActivity().getComponent().getClassName());
        // Looked up in lowercase, because sign-up stores the login name lowercased and keeps the
        // typed spelling in usernameStr.
        JSONObject user = Backend.find("_User", new JSONObject().put("username", username.toLowerCase())).getJSONObject(0);
        assertEquals(username, user.getString("usernameStr"));
        // The female button is expected at position 1 in the gender group.
        assertEquals(1, user.getInt("gender"));
        // "01/15/1990" is parsed at midnight Pacific, which is 08:00 UTC in January.
        assertEquals("1990-01-15T08:00:00.000Z", user.getJSONObject("birthday").getString("iso"));
        JSONObject installationOfUser = new JSONObject().put("user", Backend.pointer("_User", user.getString("objectId")));
        // The installation save is not awaited by the app, so the test polls for it.
        waitUntil(() -> Backend.find("_Installation", installationOfUser).length() == 1);
    }

    @Test
    public void signUpWithATakenUsernameSaysSo() throws Exception {
        Backend.User taken = Backend.user("taken", 0, 20);
        View form = form(R.id.sign_up_container);
        fillSignUp(form, taken.username, "secret", "other@example.com", "01/15/1990");

        form.findViewById(R.id.btnSignUp).performClick();

        assertEquals("Username already taken!\nPlease choose another one.", dialogText());
        // A failed sign-up starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signUpShowsTheFirstFailingCheck() {
        // Each row holds the username, password, email, birthday and the expected message. Later
        // fields are left invalid, so only the first failure may show: row three has a bad email
        // and no birthday, yet expects the password message.
        String[][] cases = {
                {"abc", "secret", "a@b.co", "01/15/1990", "Username must be greater than 4 characters"},
                {"abcdefghijklmnop", "secret", "a@b.co", "01/15/1990", "Username must be less than or equal to 15 characters"},
                {"abcd", "abc", "bad", "", "Password must be greater than 4 characters"},
                {"abcd", "secret", "a@b", "", "Please enter a valid email address"},
                {"ab cd", "secret", "a@b.co", "", "Please don't use a whitespace in your username"},
                {"abcd", "secret", "a@b.co", "", "Please enter your birthday"},
                {"abcd", "secret", "a@b.co", "1/15/1990", "Please enter your birthday in this format :\n MM/DD/YYYY"},
                {"abcd", "secret", "a@b.co", "02/30/1990", "Please enter your birthday in this format :\n MM/DD/YYYY"},
        };
        // One form is reused, and every case overwrites all four inputs.
        View form = form(R.id.sign_up_container);

        for (String[] c : cases) {
            fillSignUp(form, c[0], c[1], c[2], c[3]);
            form.findViewById(R.id.btnSignUp).performClick();

            // "1/15/1990" fails on length and "02/30/1990" fails on strict parsing, so both give
            // the format message.
            assertEquals(c[4], dialogText());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logInOpensHome() throws Exception {
        Backend.User user = Backend.user("login", 0, 25);
        View form = form(R.id.login_container);
        type(form, R.id.input_login, user.username);
        // The correct password is assumed to be "secret", which logInOpensHome relies on.
        type(form, R.id.input_password, "secret");

        form.findViewById(R.id.btnSignIn).performClick();

        assertEquals(HomeActivity.class.getName(), startedActivity().getComponent().getClassName());
    }

    @Test
    public void logInWithAWrongPasswordShowsAnError() throws Exception {
        Backend.User user = Backend.user("wrong", 0, 25);
        View form = form(R.id.login_container);
        type(form, R.id.input_login, user.username);
        type(form, R.id.input_password, "not-it");

        form.findViewById(R.id.btnSignIn).performClick();

        assertEquals("Wrong username or password!", dialogText());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logInChecksBothInputsFirst() {
        View form = form(R.id.login_container);
        type(form, R.id.input_login, "abc");
        type(form, R.id.input_password, "secret");
        form.findViewById(R.id.btnSignIn).performClick();
        // The login messages end with "!", unlike the sign-up ones.
        assertEquals("Username must be greater than 4 characters!", dialogText());

        type(form, R.id.input_login, "abcd");
        type(form, R.id.input_password, "abc");
        form.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Password must be greater than 4 characters!", dialogText());
    }

    @Test
    public void welcomeNextOpensHome() {
        // No form is needed here, so form() is not called.
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);

        welcome.findViewById(R.id.next_btn).performClick();

        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
