/*
 * Binds one suggested-user card from JSON. The story image comes from "surl", and the name, avatar
 * or text image, badge and follower count come from the FollowRequest found by "id". Child views
 * are looked up once and cached in a holder stored as the view's tag, so later binds of a recycled
 * card skip those lookups. Tapping the card opens the profile for that id.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.util.AuthStateTracker;
import com.dorririx.appComponent.util.DeeplinkUtils;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.user.FollowRequest;

import org.json.JSONObject;

public class SugegstedUserItemView extends RelativeLayout {
    /**
     * inflate with attachToRoot true returns this view itself, so lookups on itemView search the
     * inflated children.
     */
    View itemView;

    public SugegstedUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateItem(context);
    }

    /**
     * Each call clears both images before loading, so a recycled card does not show the previous
     * user's bitmaps while the new ones load.
     */
    public void bindUser(JSONObject data) {

        UserItemHolder holder = null;
        if (getTag() == null) {
            holder = new UserItemHolder();
            holder.storyImage = (ImageView) itemView.findViewById(R.AppComponentViewIds.sui_story_image);
            holder.userImage = (ImageView) itemView.findViewById(R.AppComponentViewIds.sui_user_image);
            holder.textImageView = (UserImageTextUnitView) itemView.findViewById(R.AppComponentViewIds.sui_text_image_dorririx);
            holder.nameView = (TextView) itemView.findViewById(R.AppComponentViewIds.sui_name);
            holder.followersView = (TextView) itemView.findViewById(R.AppComponentViewIds.sui_followers_count);
            holder.badgeView = (IconUnitView) itemView.findViewById(R.AppComponentViewIds.sui_user_badge);
            setTag(holder);
        } else {
            holder = (UserItemHolder) getTag();
        }
        // Sizes 10 and 7 are applied only while AuthStateTracker.enabled is set.
        if (AuthStateTracker.enabled) {
            holder.nameView.setTextSize(10);
            holder.followersView.setTextSize(7);
        }

        // Missing keys give null, not "", because null is passed as the fallback.
        String storyUrl = data.optString("surl", null);
        final String id = data.optString("id", null);
        FollowRequest request = FollowRequest.fromId(id);
        holder.storyImage.setImageBitmap(null);
        holder.userImage.setImageBitmap(null);
        ImageUtilKt.loadImage(holder.storyImage, storyUrl);

        // When no FollowRequest is found for the id, the badge, name, follower text and text image
        // are hidden or cleared.
        if (request != null) {
            if (request.isVerified()) {
                holder.badgeView.setVisibility(VISIBLE);
            } else {
                holder.badgeView.setVisibility(GONE);
            }
            // A text image takes the avatar slot in place of the profile photo whenever the
            // request has one.
            if (request.getTextImageUrl() != null) {
                holder.userImage.setVisibility(View.GONE);
                holder.textImageView.setVisibility(View.VISIBLE);
                holder.textImageView.setTextImage(request.getTextImageUrl());
            } else {
                holder.userImage.setVisibility(View.VISIBLE);
                holder.textImageView.setVisibility(View.GONE);
                ImageUtilKt.loadImage(holder.userImage, request.getProfileImage());
            }
            holder.nameView.setText(request.getName());


            // Example: 1200 followers gives "1200 Followers". A count of zero or less hides the
            // label.
            if (request.getFollowersCount() > 0) {
                holder.followersView.setVisibility(View.VISIBLE);
                holder.followersView.setText("" + request.getFollowersCount() + " Followers");
            } else
                holder.followersView.setVisibility(View.GONE);
        } else {
            holder.badgeView.setVisibility(GONE);
            holder.userImage.setVisibility(View.VISIBLE);
            holder.textImageView.setVisibility(View.GONE);
            holder.nameView.setText("");
            holder.followersView.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind so it opens the profile for this bind's id, which
        // is null when "id" is missing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeeplinkUtils.openProfile(getContext(), id);
            }
        });
    }

    /**
     * Caches the card's child views so each bind avoids repeated findViewById calls.
     */
    private static class UserItemHolder {
        ImageView storyImage;
        ImageView userImage;
        UserImageTextUnitView textImageView;
        TextView nameView;
        TextView followersView;
        IconUnitView badgeView;
    }

    public void inflateItem(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.suggested_user_item, this, true);
    }
}
