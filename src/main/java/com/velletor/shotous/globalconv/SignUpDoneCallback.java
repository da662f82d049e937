/*
 * Finishes sign-up. It closes the loading dialog and, on success, links the current installation
 * to the new user and starts WelcomeActivity in a fresh task. On failure it shows a dialog for a
 * taken username, a taken email, or a generic error, and logs the message only in the generic
 * case.
 */
package com.velletor.shotous.globalconv;

import android.content.Intent;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velletor.shotous.WelcomeActivity;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

class SignUpDoneCallback implements SignUpCallback {
    final SignUpClickListener parent;
    final ParseUser user;

    SignUpDoneCallback(SignUpClickListener parent, ParseUser user) {
        this.parent = parent;
        this.user = user;
    }

    @Override
    public void done(ParseException e) {
        // Dismissed first so every branch, success or error, leaves the loading dialog closed.
        parent.owner.dismissLoading();

        if (e == null) {
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();

            installation.put("user", user);
            // The installation save runs in the background and its result is not checked.
            installation.saveInBackground();

            Intent home = new Intent(parent.owner.getActivity(), WelcomeActivity.class);

            // NEW_TASK with CLEAR_TASK clears the existing task, so Back does not return to the
            // sign-up screen.
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            parent.owner.startActivity(home);
        } else if (e.getCode() == ParseException.USERNAME_TAKEN) {
            SweetAlertDialog errorDialog = new SweetAlertDialog(parent.owner.getContext(), SweetAlertDialog.ERROR_TYPE);

            errorDialog.setTitleText("Oops...")
                    .setContentText("Username already taken!\nPlease choose another one.")
                    .show();
        } else if (e.getCode() == ParseException.EMAIL_TAKEN) {
            SweetAlertDialog errorDialog = new SweetAlertDialog(parent.owner.getContext(), SweetAlertDialog.ERROR_TYPE);

            errorDialog.setTitleText("Oops...")
                    .setContentText("Email already taken!")
                    .show();
        } else {
            Log.d("error", e.getMessage());

            SweetAlertDialog errorDialog = new SweetAlertDialog(parent.owner.getContext(), SweetAlertDialog.ERROR_TYPE);

            errorDialog.setTitleText("Oops...")
                    .setContentText("An error occurred!\nPlease try again in a few moments.")
                    .show();
        }
    }
}
