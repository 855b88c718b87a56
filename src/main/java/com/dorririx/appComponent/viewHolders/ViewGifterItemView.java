/*
 * Shows one gifter as a user row plus a horizontal strip of gift icons, built from a JSON object
 * with a "uid" and a "gifts" array of image strings. The constructor inflates the layout and finds
 * both child views once. bindGifter then fills them: it looks the user up in the contact cache and
 * rebuilds one small ImageView per gift. The last bound user id is kept between calls so that
 * repeat binds can be skipped.
 */
package com.dorririx.appComponent.viewHolders;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.views.UserUnitView;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.user.FollowRequest;
import com.dorririx.common.utils.DimensionUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import usercache.ContactCache;

public class ViewGifterItemView extends ConstraintLayout {

    private UserUnitView userUnitView;
    private LinearLayout giftsList;
    private String currentUserId;

    public ViewGifterItemView(Context context) {
        this(context, null);
    }

    public ViewGifterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewGifterItemView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.layout_view_gifter_item, this, true);
        userUnitView = findViewById(R.id.user_unit_view);
        giftsList = findViewById(R.id.user_gifts_list);
    }

    public void bindGifter(JSONObject gifter, String userId) {
        // Skips all work when the same non-empty user id is bound again; an empty id on either
        // side always rebinds.
        if(!TextUtils.isEmpty(currentUserId) && !TextUtils.isEmpty(userId) && currentUserId.equals(userId))
            return;
        // The id is stored before the null check, so a null gifter still counts as bound for this
        // id.
        currentUserId = userId;
        if(gifter == null)
            return;
        String id = gifter.optString("uid");
        FollowRequest followRequest;
        boolean giftPresent=gifter.optJSONArray("gifts")!=null && gifter.optJSONArray("gifts").length()!=0;
        if (userUnitView != null) {
            // User details come from the contact cache by "uid", not from the gifter JSON.
            followRequest = FollowRequest.from(ContactCache.getInstance().get(id));
            userUnitView.setUserWithVisibility(followRequest,false,giftPresent);
        }
        if (giftsList != null) {
            // Old icons are cleared first, since the same view can be bound to another gifter.
            giftsList.removeAllViews();
            JSONArray giftsObj = gifter.optJSONArray("gifts");
            if (giftsObj != null && giftsObj.length() > 0) {
                giftsList.setVisibility(VISIBLE);
                for (int i = 0; i < giftsObj.length(); i++) {
                    ImageView img = new ImageView(getContext());
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Each icon is 20dp square with 5dp margins on both sides, so it spans 30dp of
                    // the strip.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimensionUtils.dpToPx(20f), DimensionUtils.dpToPx(20f));
                    params.setMargins(DimensionUtils.dpToPx(5f), 0,DimensionUtils.dpToPx(5f), 0);
                    img.setLayoutParams(params);
                    ImageUtilKt.loadImage(img, giftsObj.optString(i));
                    giftsList.addView(img);
                }
            } else {
                giftsList.removeAllViews();
                giftsList.setVisibility(GONE);
            }
        }
    }
}
