/*
 * Receives the result of the profile photo picker opened by ShareClickListener. Cancel sends pager
 * action 0 and resets the image view. A String result is taken as the new image's cache key. It
 * clears the rendered bitmap flag, the saved file and contentLoaded, so the next share renders
 * again with the new photo and is refused until the image reports loaded. It also logs an
 * analytics event and hands the key to the image view. Other results show a load error, and
 * without a context the image is just reset.
 */
package com.dorririx.storyNavigation.views;

import com.dorririx.core.util.ActionCallback;

import app.features.analytics.AnalyticsTracker;

class ShareCallback implements ActionCallback {
    final ShareClickListener clickListener;

    ShareCallback(ShareClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCancel(Object... data) {
        if (clickListener.view.pagerListener != null) {
            clickListener.view.pagerListener.onAction(
                    clickListener.view.getPosition(), 0, clickListener.view.autoPlay);
        }

        if (clickListener.imageView != null) {
            clickListener.imageView.reset();
        }
    }

    @Override
    public void onResult(Object... data) {
        if (data == null || data.length <= 0) {
            return;
        }

        if (clickListener.view.getContext() == null) {
            if (clickListener.imageView != null) {
                clickListener.view.bitmapReady = false;
                clickListener.imageView.reset();
            }

            return;
        }

        if (data[0] instanceof String) {
            if (clickListener.view.pagerListener != null) {
                clickListener.view.pagerListener.onAction(
                        clickListener.view.getPosition(), 0,
                        clickListener.view.autoPlay);
            }

            clickListener.view.bitmapReady = false;
            clickListener.view.savedFilePath = null;
            clickListener.view.contentLoaded = false;

            AnalyticsTracker.logEvent("profile_pic_change",
                    null);

            final String imageCacheKey = (String) data[0];
            clickListener.imageView.setImagePath(imageCacheKey);
        } else {
            if (clickListener.imageView != null) {
                clickListener.imageView.showLoadError();
            }
        }
    }
}
