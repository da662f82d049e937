/*
 * Runs after the login that LoginClickListener starts. It reaches the form fragment through parent
 * for the dialogs and for navigation.
 */
package com.velletor.shotous.globalconv;

import android.content.Intent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velletor.shotous.HomeActivity;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

/**
 * Ends a login: links this device's installation to the user and opens HomeActivity, or shows an
 * error dialog.
 */
class LoginCallback implements LogInCallback {

    final LoginClickListener parent;

    LoginCallback(LoginClickListener parent) {

        this.parent = parent;

    }

    @Override
    public void done(ParseUser user, ParseException e) {

        // Dismissed first so the loading dialog closes on success and on failure alike.
        parent.fragment.dismissLoadingDialog();

        // Success is judged by a non-null user alone; e is not read, so every failure shows the
        // same credentials message.
        if (user != null) {

            ParseInstallation installation = ParseInstallation.getCurrentInstallation();

            installation.put("user", user);
            // Not awaited: HomeActivity opens at once, whether or not the installation link has
            // saved yet.
            installation.saveInBackground();

            Intent home = new Intent(parent.fragment.getActivity(), HomeActivity.class);
            // Clearing the task leaves the login screen off the back stack, so Back from Home does
            // not return to it.
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            parent.fragment.startActivity(home);

        } else {

            SweetAlertDialog errorDialog = new SweetAlertDialog(parent.fragment.getContext(), SweetAlertDialog.ERROR_TYPE);
            errorDialog.setTitleText("Oops...").setContentText("Wrong username or password!").show();

        }

    }

}
