/*
 * Fills one suggested-user tile: a story image, a verified badge, either a text image or a profile
 * picture, the name, the follower count, and a click that logs the user id. init inflates the
 * layout. bind looks up the child views once, keeps them in a holder stored as the view tag, and
 * fills them from the cached ProfileModel for the JSON id. When no profile is cached, the profile
 * parts are hidden or cleared, so a reused tile keeps no earlier user's details.
 */
package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorririx.android.R;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.core.views.UserImageTextUnitView;
import com.dorririx.util.AnalyticsTracker;
import com.dorririx.util.Utilities;

import org.json.JSONObject;

public class SugegstedUserItemView extends RelativeLayout {
    View rootView;
    public SugegstedUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Child views found once and kept in the view tag; bind assumes any existing tag is one of
     * these.
     */
    private static class SuggestedUserHolder {
        ImageView storyImage;
        ImageView userImage;
        UserImageTextUnitView textImageDorririx;
        TextView name;
        TextView followersCount;
        IconUnitView badge;
    }

    public void bind(JSONObject json){
        SuggestedUserHolder holder;
        // The first bind finds the children in rootView and stores the holder; later binds reuse
        // it.
        if(getTag() == null){
            holder = new SuggestedUserHolder();
            holder.storyImage = (ImageView) rootView.findViewById(R.id.sui_story_image);
            holder.userImage = (ImageView)  rootView.findViewById(R.id.sui_user_image);
            holder.textImageDorririx = (UserImageTextUnitView)  rootView.findViewById(R.id.sui_text_image_dorririx);
            holder.name = (TextView)  rootView.findViewById(R.id.sui_name);
            holder.followersCount = (TextView) rootView.findViewById(R.id.sui_followers_count);
            holder.badge = (IconUnitView) rootView.findViewById(R.id.sui_user_badge);
            setTag(holder);
        }else {
            holder = (SuggestedUserHolder) getTag();
        }

        // On narrow screens the name drops to 10 sp and the count to 7 sp, since the one-argument
        // setTextSize uses sp units.
        if(Utilities.isNarrowScreen){
            holder.name.setTextSize(10);
            holder.followersCount.setTextSize(7);
        }


        // Both keys fall back to null when absent, and a null id goes straight to the profile
        // lookup.
        String storyUrl = json.optString("surl", null);
        final String userId  = json.optString("id",null);

        ProfileModel userModel = ProfileModel.getById(userId);

        // Clearing both images first keeps a reused tile from showing the previous user's pictures
        // while the new ones load.
        holder.storyImage.setImageBitmap(null);
        holder.userImage.setImageBitmap(null);
        ImageUtilKt.loadImage(holder.storyImage, storyUrl);

        // With no cached profile, the badge, name, follower count and text image are hidden or
        // cleared.
        if(userModel != null){
            if(userModel.isVerified()){
                holder.badge.setVisibility(VISIBLE);
            }else{
                holder.badge.setVisibility(GONE);
            }
            // A text image, when present, replaces the profile picture and no picture is loaded.
            if(userModel.getTextImage() != null){
                holder.userImage.setVisibility(GONE);
                holder.textImageDorririx.setVisibility(VISIBLE);
                holder.textImageDorririx.setTextImage(userModel.getTextImage());
            }else{
                holder.userImage.setVisibility(VISIBLE);
                holder.textImageDorririx.setVisibility(GONE);
                ImageUtilKt.loadImage(holder.userImage, userModel.getProfilePic());
            }

            holder.name.setText(userModel.getName());

            // The count is shown as the raw number plus " Followers", so 1200 gives "1200
            // Followers"; zero or less hides it.
            if(userModel.getFollowersCount() > 0) {
                holder.followersCount.setText(userModel.getFollowersCount() + " Followers");
                holder.followersCount.setVisibility(VISIBLE);
            }else{
                holder.followersCount.setVisibility(GONE);
            }

        }else{
            holder.badge.setVisibility(GONE);
            holder.userImage.setVisibility(VISIBLE);
            holder.textImageDorririx.setVisibility(GONE);
            holder.name.setText("");
            holder.followersCount.setVisibility(GONE);
        }

        // Each bind replaces the listener, so a tap always logs the id from the latest bind.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackClick(userId);
            }
        });

    }

    public void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so bind's lookups search this
        // view's subtree.
        rootView  = layoutInflater.inflate(R.layout.suggested_user_item, this, true);

    }


}
