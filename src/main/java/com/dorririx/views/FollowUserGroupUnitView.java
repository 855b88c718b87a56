/*
 * Shows a user-group card built from one JSON object: title, description, up to five avatars with
 * a "+N" overlay for the rest, and a follow-all button. bind fills the views and keeps a
 * ViewHolder in the view tag. It skips the work when the same group id is bound again, as happens
 * when a list recycles the view. followAll sends the whole user id array in one request and shows
 * a loader; on success it shows a done label and, after 1.5 seconds, calls the callback with the
 * group id, while inProgress blocks repeat taps. Besides the keys in the sample comment, bind also
 * reads "url" as the link that avatar taps open.
 */
package com.dorririx.views;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import analytics.events.follow.FollowEventTracker;

import com.dorririx.android.R;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.logging.ErrorLogger;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.util.AppInfo;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.Logger;
import com.dorririx.core.util.NetworkUtils;
import com.dorririx.core.views.DorririxProgressBar;
import com.dorririx.util.LinkHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowUserGroupUnitView extends LinearLayout {

    /*
    {
        "id" : "4567345",
        "t" : "Title goes here!!",
        "d" : "Desc goes here and can stretch over multiple lines.",
        "c" : 24,
        "ua" : [user_id, user_id, user_id, user_id ......]
    }
    */

    View rootView;
    /**
     * Created on the first bind and stored with setTag, so later binds reuse the same view
     * lookups.
     */
    ViewHolder holder;
    int totalCount;
    JSONArray userList;
    /**
     * Matches the five avatar ImageViews collected in bind. Both the image loop and the overlay
     * count use it.
     */
    int maxImages = 5;
    String shareUrl;
    String groupId;
    String callbackId;
    /**
     * Set once a request is issued, and cleared on failure or after the success delay. While it is
     * true, followAll returns at once.
     */
    boolean inProgress = false;

    private static class ViewHolder {
        TextView title;
        TextView description;
        FrameLayout buttonLayout;
        TextView buttonText;
        DorririxProgressBar progressBar;
        View imageOverlay;
        TextView countText;
        TextView countLabel;

        List<ImageView> imageViews;
    }

    public FollowUserGroupUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public FollowUserGroupUnitView(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.follow_user_group_unit_view, this, true);
    }

    public void bind(JSONObject json, BasicCallBack callback) {
        if (json == null) {
            return;
        }

        // stop here for the same view in recyclerview
        if (!TextUtils.isEmpty(groupId) && groupId.equals(json.optString("id", ""))) {
            return;
        }

        ProfileModel profileModel = null;
        // Without an "id" key this stores null, so the next bind is never skipped.
        groupId = json.optString("id", null);

        if (getTag() == null) {
            holder = new ViewHolder();
            holder.title = (TextView) rootView.findViewById(R.id.fug_title);
            holder.description = (TextView) rootView.findViewById(R.id.fug_desc);
            holder.buttonLayout = (FrameLayout) rootView.findViewById(R.id.fug_btn);
            holder.buttonText = (TextView) rootView.findViewById(R.id.fug_btn_txt);
            holder.progressBar = (DorririxProgressBar) rootView.findViewById(R.id.fug_btn_loader);
            setTag(holder);
        } else {
            holder = (ViewHolder) getTag();
        }

        // Count, url and callback id are updated even when the user array is missing and bind
        // returns at the next check.
        totalCount = json.optInt("c", 0);
        shareUrl = json.optString("url");
        callbackId = json.optString("id","");

        // Without a "ua" array, the title, images and button listener are left as they were.
        if ((userList = json.optJSONArray("ua")) == null) {
            return;
        }

        // The image list is rebuilt on every bind that reaches this point.
        holder.imageViews = new ArrayList<ImageView>();
        holder.imageViews.add((ImageView) rootView.findViewById(R.id.fug_img_1));
        holder.imageViews.add((ImageView) rootView.findViewById(R.id.fug_img_2));
        holder.imageViews.add((ImageView) rootView.findViewById(R.id.fug_img_3));
        holder.imageViews.add((ImageView) rootView.findViewById(R.id.fug_img_4));
        holder.imageViews.add((ImageView) rootView.findViewById(R.id.fug_img_5));

        holder.imageOverlay = rootView.findViewById(R.id.fug_img_layer);
        holder.countText = (TextView) rootView.findViewById(R.id.fug_img_count);
        holder.countLabel = (TextView) rootView.findViewById(R.id.fug_img_count_txt);

        holder.title.setText(json.optString("t", ""));
        holder.description.setText(json.optString("d", ""));

        // For example, a count of 24 gives "FOLLOW ALL 24", while 0 or a missing count gives plain
        // "FOLLOW ALL".
        if (totalCount != 0) {
            holder.buttonText.setText("FOLLOW ALL " + totalCount);
        } else {
            holder.buttonText.setText("FOLLOW ALL");
        }

        JSONArray images = json.optJSONArray("ua");
        if (images == null) {
            images = new JSONArray();
        }
        try {
            // getString throws once i reaches the array length, so with 3 ids only the first three
            // slots are updated. The catch logs the exception and ends the loop, and bind goes on
            // to the overlay and the button.
            for (int i = 0; i < maxImages; i++) {
                if (images.getString(i) != null) {
                    profileModel = ProfileModel.fromUserId(images.getString(i));
                }
                ImageUtilKt.m(holder.imageViews.get(i), profileModel.getImageUrl());
                holder.imageViews.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // shareUrl is read at click time, so a later bind changes where every
                        // avatar links.
                        LinkHandler.openUrl(shareUrl, null);
                    }
                });
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        // For example, a count of 24 with 5 avatars shows "+19". A count of 5 or fewer hides the
        // overlay.
        if (totalCount > maxImages) {
            showCountOverlay();
        } else {
            hideCountOverlay();
        }

        holder.buttonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                followAll(callback);
            }
        });
    }

    void followAll(final BasicCallBack callback) {
        // Ignores taps while a request is running or when no user array was bound.
        if (inProgress || userList == null) {
            return;
        }
        holder.buttonText.setVisibility(GONE);
        holder.progressBar.setVisibility(VISIBLE);

        JSONObject body = new JSONObject();
        try {
            body.put("userlist", userList);
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("p", FollowEventTracker.currentPage);
            jsonParam.put("card", "fbs");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page and card name travel as one JSON string, passed through AppInfo.encode, in the
        // _t query parameter.
        String _t = AppInfo.encode(jsonParam.toString());
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("_t", _t);

        NetworkUtils.request(0, "v3/followwithoneclick", urlParams, body, null, new NetworkUtils.ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Either of these two gsc values counts as success. Any other value, or a body
                    // that fails to parse, falls through to onFailure.
                    if (jsonObject.optString("gsc", "").equals("700") || jsonObject.optString("gsc", "").equals("604")) {
                        FollowEventTracker.logFollowAll(userList.length(), -1, "success", "group_card");
                        onFollowSuccess(callback);
                        return;
                    }
                } catch (JSONException e) {
                    Logger.log("", e.getMessage());
                }
                onFailure(0, null);
            }

            @Override
            public void onFailure(int statusCode, NetworkUtils.NetworkException exception) {
                // Re-enables taps at once and turns the button into a retry.
                inProgress = false;
                FollowEventTracker.logFollowAll(userList.length(), -1, "fail", "group_card");
                holder.progressBar.setVisibility(GONE);
                holder.buttonText.setText("RETRY");
                holder.buttonText.setVisibility(VISIBLE);
            }
        });
        // Set after the request call returns. Any tap after this point is ignored until the flag
        // is cleared.
        inProgress = true;
    }

    void showCountOverlay() {
        holder.countText.setText("+" + (totalCount - maxImages));
        holder.imageOverlay.setVisibility(VISIBLE);
        holder.countText.setVisibility(VISIBLE);
        holder.countLabel.setVisibility(VISIBLE);
    }

    void hideCountOverlay() {
        holder.imageOverlay.setVisibility(GONE);
        holder.countText.setVisibility(GONE);
        holder.countLabel.setVisibility(GONE);
    }

    void onFollowSuccess(final BasicCallBack callback) {
        holder.progressBar.setVisibility(GONE);
        holder.buttonText.setText(DimenUtils.getString(com.dorririx.ads.R.string.done));
        holder.buttonText.setVisibility(VISIBLE);
        // Handler() attaches to the calling thread's Looper. The 1500ms delay keeps the done label
        // visible and inProgress true before the callback runs with the group id.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inProgress = false;
                if (callback != null) {
                    callback.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, callbackId);
                }
            }
        }, 1500);
    }
}
