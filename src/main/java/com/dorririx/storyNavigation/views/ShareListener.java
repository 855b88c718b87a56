/*
 * Handles a share-button press, with the share target as a String first argument. It refuses with
 * a toast while the user image is still loading. Otherwise it marks a share in progress, sends
 * pager action 2 and records analytics on the card and buttons. It then asks for the save
 * permission directly when a bitmap is already rendered, or first renders one in the background
 * through RenderOverlaysRunnable.
 */
package com.dorririx.storyNavigation.views;

import com.dorririx.ads.R;
import com.dorririx.core.util.Callback;
import com.dorririx.core.util.DimenUtils;

import org.json.JSONObject;

class ShareListener extends Callback {
    final GenericView view;
    final ShareButtonsView shareButtons;
    final JSONObject shareData;

    ShareListener(GenericView view,
            ShareButtonsView shareButtons, JSONObject shareData) {
        this.view = view;
        this.shareButtons = shareButtons;
        this.shareData = shareData;
    }

    @Override
    public void onResult(Object... data) {
        if (!view.contentLoaded) {
            DimenUtils.showToast(view.getContext().getString(
                    R.string.content_not_loaded_yet));
            return;
        }

        if (data == null || data.length <= 0) {
            return;
        }
        String shareType = (String) data[0];

        view.shareInProgress = true;
        if (view.pagerListener != null) {
            view.pagerListener.onAction(view.getPosition(), 2,
                    view.autoPlay);
        }

        view.trackClick(shareType);
        shareButtons.trackShare(shareType);

        if (view.bitmapReady) {
            view.requestSavePermission(shareButtons, shareType);
        } else {
            DimenUtils.runInBackground(new RenderOverlaysRunnable(this, shareType));
        }
    }
}
