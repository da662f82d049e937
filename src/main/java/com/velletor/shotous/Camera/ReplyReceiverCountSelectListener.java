/*
 * Stores the picked receiver count in the activity's limit, swaps the receivers button to the icon
 * for that count, and dismisses the dialog.
 */
package com.velletor.shotous.Camera;

import android.content.DialogInterface;

import com.velletor.shotous.R;

class ReplyReceiverCountSelectListener implements DialogInterface.OnClickListener {
    final ReplyReceiverCountClickListener outer;
    final CharSequence[] options;

    ReplyReceiverCountSelectListener(ReplyReceiverCountClickListener outer, CharSequence[] options) {
        this.outer = outer;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int resource = R.drawable.ic_nbreceivers;
        // The option label is parsed as the count. Choosing the fourth entry (index 3) sets limit
        // to 4 and shows ic_nbreceivers_4.
        outer.activity.limit = Integer.parseInt(options[which].toString());
        if (outer.activity.limit == 1) {
            resource = R.drawable.ic_nbreceivers;
        } else if (outer.activity.limit == 2) {
            resource = R.drawable.ic_nbreceivers_2;
        } else if (outer.activity.limit == 3) {
            resource = R.drawable.ic_nbreceivers_3;
        } else if (outer.activity.limit == 4) {
            resource = R.drawable.ic_nbreceivers_4;
        } else if (outer.activity.limit == 5) {
            resource = R.drawable.ic_nbreceivers_5;
        }

        // ContextCompat loads the drawable in a way that also works on older Android versions.
        outer.activity.receiversButton.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(outer.activity, resource));
        dialog.dismiss();
    }
}
