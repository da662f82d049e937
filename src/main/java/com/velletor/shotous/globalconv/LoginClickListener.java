/*
 * Checks LoginFragment's form when the sign-in button is clicked. If both fields pass, it shows
 * the loading dialog and starts a background Parse login whose result goes to a LoginCallback
 * built from this listener.
 */
package com.velletor.shotous.globalconv;

import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.parse.ParseUser;

class LoginClickListener implements View.OnClickListener {

    final LoginFragment fragment;

    LoginClickListener(LoginFragment fragment) {

        this.fragment = fragment;

    }

    @Override
    public void onClick(View view) {

        // Get values of inputs
        String loginInputValue = fragment.loginInput.getText().toString();
        String passwordInputValue = fragment.passwordInput.getText().toString();

        // Check inputs
        String errorDescription = "";

        // The username is checked first, so when both fields are short only the username message
        // appears. Four characters pass: "abc" fails and "abcd" passes.
        if (loginInputValue.length() < 4) {

            errorDescription = "Username must be greater than 4 characters!";

        } else if (passwordInputValue.length() < 4) {

            errorDescription = "Password must be greater than 4 characters!";

        }

        // An empty description means both checks passed, so the login goes ahead.
        if (errorDescription.length() > 0) {

            SweetAlertDialog errorDialog = new SweetAlertDialog(fragment.getContext(), SweetAlertDialog.ERROR_TYPE);
            errorDialog.setTitleText("Oops...").setContentText(errorDescription).show();

        } else {

            fragment.showLoadingDialog();

            ParseUser.logInInBackground(loginInputValue, passwordInputValue, new LoginCallback(this));

        }

    }

}
