/*
 * Fills the drawer's profile header from the session's current user. The label reads edit profile
 * or sign in, and the avatar shows the user's image, a default drawable or the user's initials.
 * Tapping the row opens the profile editor or asks the login interceptor for a guest login. With
 * no current user, both avatar views are hidden and no click listener is set.
 */
package com.dorririx.profileImpl.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import activity.ActivityResolver;

import app.adapter.BaseListAdapter;

import app.story2.UserSession;

import callbacks.EventCallbacks;

import com.dorririx.core.guestlogin.view.LoginInterceptorOwner;
import com.dorririx.common.guestlogin2.GuestProfileLoginRequireAction;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.core.views.UserImageTextUnitView;
import com.dorririx.profileImpl.R;
import com.dorririx.profileImpl.fragment.EditProfileFragment;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import org.json.JSONObject;

public class ProfileHeaderViewHolder extends RecyclerVH<JSONObject> {

    public ProfileHeaderViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Opens the editor only if a current user still exists at click time, closing the drawer first
     * when a close callback is registered.
     */
    private void openEditProfile(final BaseListAdapter listener) {
        if (UserSession.getInstance().getCurrentUser() != null) {
            EventCallbacks ecb = listener.getEventCallback("on_drawer_close");
            if (ecb != null)
                ecb.notifySecond();
            FragmentUtils.addFragmentToContentDirect(ActivityResolver.findActivity(mContext), new EditProfileFragment(), true, 0, true);
        }
    }

    @Override
    public void fill(JSONObject data, @NonNull final BaseListAdapter adapter) {
        ImageView dp = itemView.findViewById(R.id.drawer_top_item_user_image);
        UserImageTextUnitView initialTv = itemView.findViewById(R.id.user_image_dorririx);
        TextView editProfile = itemView.findViewById(R.id.edit_profile_tv);
        String imageUrl = null;
        String initial = null;
        UserProfile user = UserSession.getInstance().getCurrentUser();
        // The edit-profile label shows only for a user whose isActive is false; a null user or an
        // active one gets the sign-in label.
        if (user != null && !user.isActive()) {
            editProfile.setText(resourceProvider.getString(com.dorririx.common.R.string.edit_profile));
        } else {
            editProfile.setText(com.dorririx.common.R.string.text_sign_in);
        }
        if (user != null) {
            imageUrl = user.getImage();
            initial = user.getInitials();
            // The image view is used when there are no initials or the user is active; otherwise
            // the initials view replaces it.
            if (initial == null || user.isActive()) {
                dp.setVisibility(View.VISIBLE);
                initialTv.setVisibility(View.GONE);
                // A missing image URL falls back to the default profile drawable.
                if (imageUrl == null) {
                    dp.setImageDrawable(ContextCompat.getDrawable(mContext, com.dorririx.core.R.drawable.dummy_profile));
                } else {
                    // The image loads only while the host activity is a BaseActivity that is not
                    // destroyed; otherwise the image view keeps what it showed before.
                    if ((ActivityResolver.findActivity(mContext) instanceof BaseActivity) && !((BaseActivity) ActivityResolver.findActivity(mContext)).isDestroyedState()) {
                        ImageUtilKt.loadImageWithTransform(dp, imageUrl, null, new CircleCrop());
                    }
                }
            } else {
                dp.setVisibility(View.GONE);
                initialTv.setVisibility(View.VISIBLE);
                initialTv.setInitial(user.getInitials());
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The branch checks isActive on the user captured at bind time. Inactive users
                    // go to the editor; active ones go to the login flow with a guest profile
                    // action and an empty completion.
                    if (!user.isActive()) {
                        openEditProfile(adapter);
                    } else {
                        new LoginInterceptorOwner(ActivityResolver.findActivity(mContext)).requireLogin(new GuestProfileLoginRequireAction(), () -> null);
                    }
                }
            });
        } else {
            dp.setVisibility(View.GONE);
            initialTv.setVisibility(View.GONE);
        }
    }
}
