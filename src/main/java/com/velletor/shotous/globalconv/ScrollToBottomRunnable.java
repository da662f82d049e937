/*
 * Selects the last item, at index count − 1, so the chat list shows its newest message.
 */
package com.velletor.shotous.globalconv;

class ScrollToBottomRunnable implements Runnable {

    final ConversationFragment fragment;

    ScrollToBottomRunnable(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.chatListView.setSelection(fragment.chatAdapter.getCount() - 1);
    }
}
