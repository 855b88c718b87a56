/*
 * Runs on the UI thread after a successful render and continues the share by requesting the save
 * permission for the chosen target.
 */
package com.dorririx.storyNavigation.views;

class ShareRunnable implements Runnable {
    final RenderOverlaysRunnable parent;

    ShareRunnable(RenderOverlaysRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.listener.view.requestSavePermission(
                this.parent.listener.shareButtons,
                this.parent.shareTarget);
    }

}
