/*
 * Shows the login form and owns the loading dialog used while a login runs. onCreateView()
 * inflates the layout, keeps the two input fields where LoginClickListener reads them, and
 * connects the sign-in button to that listener. The listener then calls showLoadingDialog() before
 * it starts the login.
 */
package com.velletor.shotous.globalconv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velletor.shotous.R;

public class LoginFragment extends Fragment {

    //================================================
    // References to EditText in UI
    //================================================

    private SweetAlertDialog loadingDialog;

    /**
     * Package-visible so that LoginClickListener can read their text when the button is clicked.
     */
    EditText loginInput;
    EditText passwordInput;

    private Button signInButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        View visibleLayout = inflater.inflate(R.layout.fragment_login, container, false);

        // showLoadingDialog() and dismissLoadingDialog() both use this one instance, so neither
        // may be called before onCreateView() has run.
        loadingDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        loginInput = (EditText) visibleLayout.findViewById(R.id.input_login);
        passwordInput = (EditText) visibleLayout.findViewById(R.id.input_password);

        //================================================
        // Handle form action when user touches the sign in button
        //================================================

        signInButton = (Button) visibleLayout.findViewById(R.id.btnSignIn);
        signInButton.setOnClickListener(new LoginClickListener(this));

        return visibleLayout;

    }

    void showLoadingDialog() {

        // With cancel turned off, the user cannot dismiss the dialog; only dismissLoadingDialog()
        // closes it.
        loadingDialog.getProgressHelper().setBarColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.colorAccent));
        loadingDialog.setTitleText("Loading");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

    }

    final void dismissLoadingDialog() {

        loadingDialog.dismiss();

    }

}
