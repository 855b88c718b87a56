/*
 * Renders the card's share description into a bitmap on the thread it runs on and stores it on the
 * view. On success it marks the bitmap ready and schedules ShareRunnable on the UI thread one
 * second later; on a null result it posts FinishRunnable to end the share.
 */
package com.dorririx.storyNavigation.views;

import com.dorririx.core.util.DimenUtils;

class RenderOverlaysRunnable implements Runnable {
    final ShareListener listener;
    final String shareTarget;

    RenderOverlaysRunnable(ShareListener listener, String shareTarget) {
        this.listener = listener;
        this.shareTarget = shareTarget;
    }

    @Override
    public void run() {
        this.listener.view.renderedBitmap = this.listener.view.renderOverlayBitmap(
                this.listener.shareData);
        if (this.listener.view.renderedBitmap != null) {
            this.listener.view.bitmapReady = true;

            DimenUtils.runOnUiThreadDelayed(
                    new ShareRunnable(this),
                    1000L);
        } else {
            DimenUtils.runOnUiThread(new FinishRunnable(this));
        }
    }
}
