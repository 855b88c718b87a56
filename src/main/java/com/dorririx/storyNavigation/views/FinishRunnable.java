/*
 * Runs on the UI thread when the share render produced no bitmap. It clears the share-in-progress
 * flag, sends pager action 0 with the card's autoPlay, and tells the share buttons the target
 * finished.
 */
package com.dorririx.storyNavigation.views;

class FinishRunnable implements Runnable {
    final RenderOverlaysRunnable parent;

    FinishRunnable(RenderOverlaysRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.listener.view.shareInProgress = false;
        if (this.parent.listener.view.pagerListener != null) {
            this.parent.listener.view.pagerListener.onAction(this.parent.listener.view
                            .getPosition(), 0,
                    this.parent.listener.view.autoPlay);
        }
        this.parent.listener.shareButtons.onShareFinished(this.parent.shareTarget);
    }
}
