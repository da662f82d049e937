/*
 * Inflates the fourth tab's layout and nothing more; it keeps no state and wires no listeners.
 */
package com.velletor.shotous.chat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velletor.shotous.R;

public class FourthTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // False leaves adding the view to the fragment manager.
        return inflater.inflate(R.layout.fragment_fourth_tab, container, false);
    }
}
