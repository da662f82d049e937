/*
 * Applies the chosen receiver count. It parses the picked label into the activity's queryLimit,
 * swaps the receivers button to the icon for that count, and closes the dialog.
 */
package com.velletor.shotous.Camera;

import android.content.DialogInterface;

import com.velletor.shotous.R;

class CameraReceiverCountSelectListener implements DialogInterface.OnClickListener {
    final CameraReceiverCountClickListener outer;
    final CharSequence[] options;

    CameraReceiverCountSelectListener(CameraReceiverCountClickListener outer, CharSequence[] options) {
        this.outer = outer;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Starts from the single-receiver icon, so the variable holds a valid drawable before any
        // branch runs.
        int resource = R.drawable.ic_nbreceivers;
        // The label text is the count itself. Tapping index 2 yields "3", which sets queryLimit to
        // 3 and selects ic_nbreceivers_3.
        outer.activity.queryLimit = Integer.parseInt(options[which].toString());
        if (outer.activity.queryLimit == 1) {
            resource = R.drawable.ic_nbreceivers;
        } else if (outer.activity.queryLimit == 2) {
            resource = R.drawable.ic_nbreceivers_2;
        } else if (outer.activity.queryLimit == 3) {
            resource = R.drawable.ic_nbreceivers_3;
        } else if (outer.activity.queryLimit == 4) {
            resource = R.drawable.ic_nbreceivers_4;
        } else if (outer.activity.queryLimit == 5) {
            resource = R.drawable.ic_nbreceivers_5;
        }

        outer.activity.receiversButton.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(outer.activity, resource));
        dialog.dismiss();
    }
}
