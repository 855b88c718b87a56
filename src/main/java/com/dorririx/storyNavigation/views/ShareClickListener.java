/*
 * Click handler on the user-image overlay. While a share is running it only shows a toast.
 * Otherwise it sends pager action 2 with the card's autoPlay and opens the profile photo picker,
 * whose result goes to ShareCallback. The view's context must be a BaseActivity, since it is cast
 * directly.
 */
package com.dorririx.storyNavigation.views;

import android.view.View;

import com.dorririx.ads.R;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.views.EditableImageView;

import app.features.profile.ProfilePhotoPicker;

class ShareClickListener implements View.OnClickListener {
    final GenericView view;
    final EditableImageView imageView;

    ShareClickListener(GenericView view, EditableImageView imageView) {
        this.view = view;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        if (view.shareInProgress) {
            DimenUtils.showToast(view.getContext().getString(
                    R.string.share_is_in_progress) + "...");
            return;
        }

        if (view.pagerListener != null) {
            view.pagerListener.onAction(view.getPosition(), 2, view.autoPlay);
        }

        ProfilePhotoPicker.pickPhoto((BaseActivity) view.getContext(),
                new ShareCallback(this));
    }
}
