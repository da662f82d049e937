/*
 * Shows one shot. It reads messageId and convId from the host activity's intent extras and
 * finishes the activity if either is missing. Otherwise it shows a loading dialog and fetches the
 * Message with its author, continuing in ShotQueryCallback. shotView, closeView and convId are
 * package-visible for the callbacks, and dismissLoading and showError are their way back into the
 * fragment.
 */
package com.velletor.shotous.globalconv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velletor.shotous.R;
import com.parse.ParseQuery;

public class ShotViewFragment extends Fragment {
    private String messageId;
    /**
     * Read from the convId extra; ShotQueryCallback uses it to find the conversation to mark as
     * seen.
     */
    String convId;
    private SweetAlertDialog loadingDialog;
    private SweetAlertDialog errorDialog;

    ImageView shotView;
    ImageView closeView;

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_show_shot, container, false);

        loadingDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.PROGRESS_TYPE);
        shotView = (ImageView) rootView.findViewById(R.id.shotView);
        closeView = (ImageView) rootView.findViewById(R.id.closeView);

        closeView.setOnClickListener(new CloseShotClickListener(this));

        Bundle bundle = getActivity().getIntent().getExtras();

        messageId = bundle.getString("messageId");

        // Without a message id there is nothing to load, so the activity is closed and the
        // inflated view is still returned.
        if (messageId == null) {
            loadingDialog = null;

            getActivity().finish();
            return rootView;
        }

        convId = bundle.getString("convId");

        if (convId == null) {
            loadingDialog = null;

            getActivity().finish();
            return rootView;
        }

        loadMessage();

        return rootView;
    }

    private void loadMessage() {
        showLoading();

        ParseQuery query = ParseQuery.getQuery("Message");

        // The author is included so ShotQueryCallback can read its object id without another
        // fetch.
        query.include("author");

        query.whereEqualTo("objectId", messageId);

        query.getFirstInBackground(new ShotQueryCallback(this));
    }

    private void showLoading() {
        loadingDialog.getProgressHelper().setBarColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        loadingDialog.setTitleText("Loading");
        // Not cancelable, so the user waits until a callback calls dismissLoading.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    void showError(String error)
    {
        errorDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);

        errorDialog.setTitleText("Oups");
        errorDialog.setContentText(error);

        errorDialog.show();
    }

    final void dismissLoading()
    {
        loadingDialog.dismiss();
    }
}
