/*
 * Closes the shot viewer by finishing the activity that hosts ShotViewFragment when the close
 * image is tapped.
 */
package com.velletor.shotous.globalconv;

import android.view.View;

class CloseShotClickListener implements View.OnClickListener {
    final ShotViewFragment owner;

    CloseShotClickListener(ShotViewFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.getActivity().finish();
    }
}
