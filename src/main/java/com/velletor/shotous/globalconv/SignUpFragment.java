/*
 * Builds the sign-up screen and hides the soft keyboard on entry. It exposes the input views, the
 * loading-dialog helpers and two validators that SignUpClickListener and SignUpDoneCallback call
 * back into.
 */
package com.velletor.shotous.globalconv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velletor.shotous.R;

import java.util.regex.Pattern;

/**
 * Sign-up form. SignUpClickListener validates and submits it.
 */
public class SignUpFragment extends Fragment {
    public static final Pattern EMAIL_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    RadioGroup genderGroup;
    EditText loginInput;
    EditText passwordInput;
    EditText emailInput;
    EditText birthdayInput;
    private Button signUpButton;
    private SweetAlertDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_sign_up, container, false);

        // Starting hidden keeps the keyboard closed until the user taps a field.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        loadingDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);

        loginInput = (EditText) rootView.findViewById(R.id.input_login);
        passwordInput = (EditText) rootView.findViewById(R.id.input_password);
        emailInput = (EditText) rootView.findViewById(R.id.input_email);
        birthdayInput = (EditText) rootView.findViewById(R.id.input_birthday);
        genderGroup = (RadioGroup)rootView.findViewById(R.id.gender_group);
        signUpButton = (Button) rootView.findViewById(R.id.btnSignUp);

        signUpButton.setOnClickListener(new SignUpClickListener(this));

        return rootView;
    }

    final void showLoading()
    {
        loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        loadingDialog.setTitleText("Loading");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void dismissLoading()
    {
        loadingDialog.dismiss();
    }

    boolean matchesEmail(String email) {
        // matches requires the whole string to fit, so text after a valid address makes it fail.
        return EMAIL_PATTERN.matcher(email).matches();
    }

    /**
     * Returns false for null or empty input; any whitespace character, including tabs and
     * newlines, counts.
     */
    public static boolean containsWhitespace(String s) {
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                if (Character.isWhitespace(s.charAt(i)))
                    return true;
            }
        }

        return false;
    }
}
