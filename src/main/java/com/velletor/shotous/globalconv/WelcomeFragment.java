/*
 * Inflates the welcome screen and wires its next button to WelcomeNextClickListener, which opens
 * HomeActivity; the fragment keeps no other state.
 */
package com.velletor.shotous.globalconv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velletor.shotous.R;

import info.hoang8f.widget.FButton;

public class WelcomeFragment extends Fragment {
    private FButton nextButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_welcome, container, false);

        nextButton = (FButton)rootView.findViewById(R.id.next_btn);

        // The listener gets this fragment so it can start the next activity from it.
        nextButton.setOnClickListener(new WelcomeNextClickListener(this));

        return rootView;
    }
}
