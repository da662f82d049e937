/*
 * Hides the send progress bar and sets it back to zero, run 500 ms after a successful send.
 */
package com.velletor.shotous.globalconv;

import android.view.View;

class ResetProgressRunnable implements Runnable {

    final MessageSentCallback owner;

    ResetProgressRunnable(MessageSentCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.parent.parent.parent.owner.progressBar.setVisibility(View.GONE);
        owner.owner.parent.parent.parent.owner.progressBar.setProgress(0);
    }
}
