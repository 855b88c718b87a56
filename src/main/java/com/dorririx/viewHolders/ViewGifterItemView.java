/*
 * Shows one gifter row: a user summary in the inflated UserUnitView and, below it, a row of small
 * gift icons built from a JSON object. The constructors inflate the layout and cache both child
 * views. `bind` fills them in from the JSON. `bind` returns early when it is called again with the
 * same non-empty uid, so the row is not rebuilt. The profile it shows is looked up by the JSON's
 * own "uid" field, not by the uid argument.
 */
package com.dorririx.viewHolders;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorririx.android.R;
import com.dorririx.core.database.dao.DatabaseHolder;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.views.UserUnitView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewGifterItemView extends ConstraintLayout {

    private UserUnitView userUnitView;
    private LinearLayout giftsList;
    /**
     * Last uid passed to bind. It is stored before the null check on user, so a later bind with
     * the same uid returns early even if the earlier call had no user.
     */
    private String boundUid;

    public ViewGifterItemView(Context context) {
        this(context, null);
    }

    public ViewGifterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewGifterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_view_gifter_item, this, true);
        userUnitView = findViewById(R.id.user_unit_view);
        giftsList = findViewById(R.id.user_gifts_list);
    }

    public void bind(JSONObject user, String uid) {
        // Skip rebinding when the same uid is already shown
        if (!TextUtils.isEmpty(boundUid) && !TextUtils.isEmpty(uid)) {
            if (boundUid.equals(uid)) {
                return;
            }
        }
        boundUid = uid;
        if (user == null)
            return;

        String uId = user.optString("uid");

        // True only when "gifts" exists and has at least one entry. It is handed to bindUser
        // together with the profile loaded from DatabaseHolder.
        boolean hasOffer = user.optJSONArray("gifts") != null && user.optJSONArray("gifts").length() != 0;


        if(userUnitView!=null){
            ProfileModel userModel = ProfileModel.fromJson(DatabaseHolder.getInstance().getUserJson(uId));
            userUnitView.bindUser(userModel, false, hasOffer);
        }

        if (giftsList != null) {
            // The view can be bound again with another uid, so icons from the previous user are
            // cleared before new ones are added.
            giftsList.removeAllViews();
            JSONArray giftsJSONArry = user.optJSONArray("gifts");
            if (giftsJSONArry != null && giftsJSONArry.length() > 0) {
                giftsList.setVisibility(View.VISIBLE);
                for (int i = 0; i < giftsJSONArry.length(); i++) {
                    ImageView giftsIcon = new ImageView(AppContext.getContext());
                    giftsIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Each icon is 20dp square with 5dp on both sides, so each gift takes 30dp of
                    // row width; three gifts need 90dp.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(20.0f), DimenUtils.dpToPx(20.0f));
                    layoutParams.setMargins(DimenUtils.dpToPx(5.0f), 0, DimenUtils.dpToPx(5.0f), 0);
                    giftsIcon.setLayoutParams(layoutParams);
                    // Each array entry is read as a string and used as the image source; optString
                    // turns non-string entries into their text form.
                    ImageUtilKt.loadImage(giftsIcon, giftsJSONArry.optString(i));
                    giftsList.addView(giftsIcon);
                }
            } else {
                // A missing or empty "gifts" array hides the row entirely so it takes no space.
                giftsList.removeAllViews();
                giftsList.setVisibility(View.GONE);
            }
        }


    }


}
