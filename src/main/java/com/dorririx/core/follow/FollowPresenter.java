/*
 * Decides whether a follow button is shown for a user and drives follow and unfollow requests,
 * keeping the view in step with each request's outcome. bindUser hides the button for a null user
 * or the logged-in user, and otherwise stores the user and an outside callback. toggleFollow reads
 * the current state from the user manager, updates the view and the stored callback before the
 * request completes, then sends the request with a callback that leads into onFollowResult.
 * onFollowResult puts the view back on failure, or records the new state in FollowDataSource on
 * success.
 */
package com.dorririx.core.follow;

import android.content.Context;

import com.dorririx.common.R;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.constants.BasicCallBack.CallBackSuccessCode;
import com.dorririx.common.di.CommonComponentHolder;
import com.dorririx.common.user.DisplayNameProvider;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.ToastUtils;
import com.dorririx.core.di.CoreComponentHolder;
import com.dorririx.core.di.UserManager;
import com.dorririx.core.source.FollowDataSource;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import events.EventConfig;
import resource.ResourceProvider;

public class FollowPresenter {

    /**
     * Calls the presenter makes on its view; FollowView implements them by changing its own
     * visibility.
     */
    public interface FollowViewHandler {

        void hide();

        void show();

        void hideWithFlags(boolean isFollowing, boolean unfollowAnimation);

        void showFollowLabel();
    }

    private FollowViewHandler view;
    private BasicCallBack callback;
    private DisplayNameProvider currentUser;
    private ResourceProvider resourceProvider;
    private UserManager followSource;

    /**
     * The resource provider and user manager are looked up before the null check, so a null view
     * throws IllegalStateException only after those lookups.
     */
    public FollowPresenter(FollowViewHandler view) {
        this.resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
        this.followSource = CoreComponentHolder.INSTANCE.getDependenciesProvider()
                .invoke().getUserManager();
        if (view == null) {
            throw new IllegalStateException("mFollowViewHandler cannot be null");
        }
        this.view = view;
    }

    public void bindUser(DisplayNameProvider user, BasicCallBack callback, boolean hideIfFollowing, String eid, String screenName, BasicCallBack followingCheckCallback) {
        // Cleared first so getUser returns null whenever this call ends by hiding the button.
        this.currentUser = null;
        if (user == null) {
            view.hide();
            return;
        }
        UserProfile loggedInUser = this.followSource.getCurrentUser();
        // The bound user and the logged-in user are compared by label; a null label on the bound
        // user skips this check.
        if (loggedInUser != null && user.getLabel() != null && loggedInUser.getLabel().equals(user.getLabel())) {
            this.view.hide();
            return;
        }
        this.view.show();
        // The callback is replaced only on this path; when the button is hidden above, the
        // previous callback stays stored.
        this.currentUser = user;
        this.callback = callback;
        if (followSource.isFollowing(user)) {
            view.hideWithFlags(false, false);
            if (hideIfFollowing) {
                this.view.hide();
            }
        } else {
            this.view.showFollowLabel();
        }
    }

    public DisplayNameProvider getUser() {
        return this.currentUser;
    }

    /**
     * Only the message is used; it is forwarded to the shared logger.
     */
    public void logEvent(Context context, String message) {
        CommonComponentHolder.INSTANCE.getDependenciesProvider().invoke()
                .getLogger().log(message);
    }

    /**
     * On FAIL or LOGINFAIL, bool is the state that was attempted. If it was true, a follow failed
     * and the label returns; if it was false, an unfollow failed and the button is hidden again.
     * The local follow record is only updated when the request did not fail.
     */
    public void onFollowResult(Context context, CallBackSuccessCode calBackSuccessCode, DisplayNameProvider displayNameProvider, Boolean bool) {
        // LOGINFAIL reaches the stored callback as FAIL, the same as FAIL; with no stored callback
        // a generic error toast is shown instead.
        if (calBackSuccessCode.equals(CallBackSuccessCode.FAIL) || calBackSuccessCode.equals(CallBackSuccessCode.LOGINFAIL)) {
            if (this.callback != null) {
                this.callback.onResult(CallBackSuccessCode.FAIL, bool);
            } else {
                ToastUtils.showShortMessage(resourceProvider.getString(R.string.default_error_message));
            }
            if (bool.booleanValue()) {
                this.view.showFollowLabel();
            } else {
                this.view.hideWithFlags(false, false);
            }
            return;
        }
        // Success: bool is the target state, recorded under the user's label.
        FollowDataSource.INSTANCE.followUnfollowUser(context, displayNameProvider.getLabel(), bool, false, null);
    }

    public boolean toggleFollow(Context context, DisplayNameProvider user, String eid, String screenName, final BasicCallBack callBack) {
        // following holds the target state. Example: a user not yet followed keeps true, so the
        // view is hidden at once and a follow is requested; a followed user gets false and an
        // unfollow.
        Boolean following = Boolean.valueOf(true);
        logEvent(context, "Follow button clicked");
        EventConfig.listener.onActionSelected("FollowButtonClick");
        if (this.followSource.isFollowing(user)) {
            following = Boolean.valueOf(false);
        } else {
            this.view.hideWithFlags(true, false);
        }
        final Boolean targetState = following;
        // Captures the target state so onFollowResult knows which direction to roll back.
        BasicCallBack callback = new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode calBackSuccessCode, Object obj) {
                FollowPresenter.this.onFollowResult(context, calBackSuccessCode, user, targetState);
            }
        };
        if (callBack != null) {
            // !following is the state before the click.
            callBack.onResult(CallBackSuccessCode.SUCCESS, !following);
        }
        // Unfollow shows the label again before the request is sent; follow already hid the view
        // above. Both branches report SUCCESS with the target state before the result arrives.
        if (!following) {
            if (this.callback != null) {
                this.callback.onResult(CallBackSuccessCode.SUCCESS, following);
            }
            this.view.showFollowLabel();
            this.followSource.followEntity(context, user, callback, following, eid, screenName);
        } else {
            if (this.callback != null) {
                this.callback.onResult(CallBackSuccessCode.SUCCESS, following);
            }
            this.followSource.followEntity(context, user, callback, following, eid, screenName);
        }
        return following.booleanValue();
    }
}
