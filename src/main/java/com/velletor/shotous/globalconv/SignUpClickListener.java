/*
 * Validates the sign-up form of SignUpFragment. When every check passes, it creates a ParseUser
 * with a lowercased username and also stores the birthday as a date, the username in its typed
 * case, and the gender index. It then signs up in the background with SignUpDoneCallback. Only the
 * first failing check is reported, in an error dialog.
 */
package com.velletor.shotous.globalconv;

import android.view.View;
import android.widget.RadioButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velletor.shotous.util.DateUtils;
import com.parse.ParseUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class SignUpClickListener implements View.OnClickListener {
    final SignUpFragment owner;

    SignUpClickListener(SignUpFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        String username = owner.loginInput.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are part of it.
        String password = owner.passwordInput.getText().toString();
        String email = owner.emailInput.getText().toString().trim();
        String birthday = owner.birthdayInput.getText().toString().trim();
        int selectedId = owner.genderGroup.getCheckedRadioButtonId();

        RadioButton selectedBtn = (RadioButton)owner.getActivity().findViewById(selectedId);

        // genderIndex is the position of the checked button within the group; with none checked,
        // findViewById gets -1, finds no view, and indexOfChild returns -1.
        int genderIndex = owner.genderGroup.indexOfChild(selectedBtn);

        String errorMessage = "";

        // Checks run in order and stop at the first failure: a 4-character name passes, 3
        // characters fail here, and 16 fail the next check.
        if (username.length() < 4)
        {
            errorMessage = "Username must be greater than 4 characters";
        }
        else if (username.length() > 15)
        {
            errorMessage = "Username must be less than or equal to 15 characters";
        }
        else if (password.length() < 4)
        {
            errorMessage = "Password must be greater than 4 characters";
        }
        else if (!owner.matchesEmail(email))
        {
            errorMessage = "Please enter a valid email address";
        }
        else if (SignUpFragment.containsWhitespace(username))
        {
            errorMessage = "Please don't use a whitespace in your username";
        }
        else if (birthday.length() == 0)
        {
            errorMessage = "Please enter your birthday";
        }
        else if (!DateUtils.isValidDate("MM/dd/yyyy", birthday))
        {
            errorMessage = "Please enter your birthday in this format :\n MM/DD/YYYY";
        }

        if (errorMessage.length() > 0)
        {
            SweetAlertDialog errorDialog = new SweetAlertDialog(owner.getContext(), SweetAlertDialog.ERROR_TYPE);

            errorDialog.setTitleText("Oops...")
                    .setContentText(errorMessage)
                    .show();
        }
        else
        {
            owner.showLoading();

            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            // The birthday is parsed as midnight in the PST zone, whatever zone the device uses.
            format.setTimeZone(TimeZone.getTimeZone("PST"));

            try {
                Date date = format.parse(birthday);

                ParseUser user = new ParseUser();
                user.setUsername(username.toLowerCase());
                user.setPassword(password);
                user.setEmail(email);

                user.put("birthday", date);
                user.put("usernameStr", username);
                user.put("gender", genderIndex);

                user.signUpInBackground(new SignUpDoneCallback(this, user));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
