/*
 * Entry screen that routes by Parse login state.
 */
package com.velletor.shotous;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.parse.ParseUser;
import com.velletor.shotous.globalconv.LoginFragment;
import com.velletor.shotous.globalconv.SignUpFragment;

/**
 * Launcher: a logged-in user goes straight to Home, anyone else gets the login and sign-up forms.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish takes this screen off the back stack, and the return skips inflating a layout
        // that would never be seen.
        if (ParseUser.getCurrentUser() != null) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        // Only on first creation: after a recreation the fragment manager restores both fragments
        // itself, so adding them again would show each one twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_container, new LoginFragment())
                    .add(R.id.sign_up_container, new SignUpFragment())
                    .commit();
        }
    }
}
