/*
 * Opens a single-choice dialog of receiver counts from one to five with the current queryLimit
 * checked. CameraReceiverCountSelectListener handles a pick, and Cancel just closes the dialog.
 */
package com.velletor.shotous.Camera;

import android.app.AlertDialog;
import android.view.View;

class CameraReceiverCountClickListener implements View.OnClickListener {
    final CameraActivity activity;

    CameraReceiverCountClickListener(CameraActivity ca) {
        this.activity = ca;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder receiversDialog = new AlertDialog.Builder(activity);

        final CharSequence[] receiversOptions = {"1", "2", "3", "4", "5"};

        // queryLimit minus one turns the count into a zero-based index, so a limit of 3 checks the
        // option "3".
        receiversDialog.setSingleChoiceItems(receiversOptions, activity.queryLimit-1, new CameraReceiverCountSelectListener(this, receiversOptions));
        receiversDialog.setNegativeButton("Cancel", null);
        receiversDialog.setTitle("How many receivers for this shot?");
        receiversDialog.show();
    }
}
