/*
 * Shows a card that invites the user to follow a group of users at once, and sends that follow
 * request. bind reads a JSON object with a title, a description, a follow count, a user array and
 * a target URL. It caches child views in a ViewHolder kept as the view's tag, fills up to five
 * profile images and wires the button to followAll. followAll posts the stored user array and
 * shows a loader while it waits. On success it shows a done label and, after 1.5 seconds, reports
 * the group id through the callback; on failure it shows RETRY, and requestInFlight, shared with
 * the network and delay callbacks, gates new sends.
 */
package com.dorririx.appComponent.views;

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

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.activities.di.AppComponent;
import com.dorririx.appComponent.activities.di.AppComponentHolder;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.network.ClientInfo;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.common.user.FollowRequest;
import com.dorririx.core.util.IntentUtils;
import com.dorririx.core.util.Logger;
import com.dorririx.core.views.DorririxProgressBar;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import reporting.CrashReportingManager;
import resource.ResourceProvider;
import yg.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowUserGroupUnitView extends LinearLayout{

    public FollowUserGroupUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public FollowUserGroupUnitView(Context context) {
        super(context);
        inflateLayout(context);
    }

    View rootView;
    ViewHolder views;
    /**
     * Opened by a tap on any filled profile image; replaced on each bind that gets past the id
     * check.
     */
    String targetUrl;
    /**
     * Number of image slots; it must not exceed the five fug_img views added in bind, since the
     * fill loop indexes views.images up to this value.
     */
    int imageLimit = 5;
    /**
     * Read from the data's c field; it drives both the button label and the +N overflow badge.
     */
    int followCount;
    /**
     * Sent unchanged as the userlist of the follow request, and its length is reported to
     * analytics on success and failure.
     */
    JSONArray userArray;
    /**
     * Passed to the callback once a follow has succeeded.
     */
    String groupId;
    /**
     * followAll returns at once while this is set.
     */
    boolean requestInFlight = false;
    /**
     * Id of the last bound data, used to skip rebinding the same card.
     */
    String cardId;
    private ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    private CrashReportingManager reporter = ((AppComponent) AppComponentHolder.INSTANCE.getDependencies().invoke()).getCrashReporter();

    private static class ViewHolder{
        TextView title, desc;
        FrameLayout button;
        TextView buttonText;
        DorririxProgressBar loader;
        List<ImageView> images;
        View imageLayer;
        TextView countView, countTextView;
    }

    private void inflateLayout(Context context){
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = li.inflate(R.layout.follow_user_group_unit_view, this, true);
    }

    public void bind(final JSONObject data, final BasicCallBack callback) {

        if(data == null) return;

        // A bind with the same non-empty id returns at once, so a view already showing that card
        // keeps its current state, such as its done or RETRY label.
        if(!TextUtils.isEmpty(cardId) &&cardId.equals(data.optString("id", ""))) return;

        // Stored before the user-array check below, so a later bind with the same id still returns
        // early even if this bind stopped at a missing array.
        cardId = data.optString("id", null);

        // The ViewHolder is built once and kept as the tag; image and count views are looked up
        // again on every bind that passes the user-array check.
        if(getTag() == null){
            views = new ViewHolder();
            views.title = (TextView) rootView.findViewById(R.AppComponentViewIds.fug_title);
            views.desc = (TextView) rootView.findViewById(R.AppComponentViewIds.fug_desc);
            views.button = (FrameLayout) rootView.findViewById(R.AppComponentViewIds.fug_btn);
            views.buttonText = (TextView) rootView.findViewById(R.AppComponentViewIds.fug_btn_txt);
            views.loader = (DorririxProgressBar) rootView.findViewById(R.AppComponentViewIds.fug_btn_loader);
            setTag(views);
        } else {
            views = (ViewHolder) getTag();
        }

        followCount = data.optInt("c", 0);
        targetUrl = data.optString("url");
        groupId = data.optString("id", "");

        userArray = data.optJSONArray("ua");

        // Without a user array nothing else is set: the text, images and button keep what an
        // earlier bind left, and followAll returns early because userArray is null.
        if(userArray == null) return;

        views.images = new ArrayList<ImageView>();
        views.images.add((ImageView) rootView.findViewById(R.AppComponentViewIds.fug_img_1));
        views.images.add((ImageView) rootView.findViewById(R.AppComponentViewIds.fug_img_2));
        views.images.add((ImageView) rootView.findViewById(R.AppComponentViewIds.fug_img_3));
        views.images.add((ImageView) rootView.findViewById(R.AppComponentViewIds.fug_img_4));
        views.images.add((ImageView) rootView.findViewById(R.AppComponentViewIds.fug_img_5));
        views.imageLayer = (View) rootView.findViewById(R.AppComponentViewIds.fug_img_layer);
        views.countView = (TextView) rootView.findViewById(R.AppComponentViewIds.fug_img_count);
        views.countTextView = (TextView) rootView.findViewById(R.AppComponentViewIds.fug_img_count_txt);

        views.title.setText(data.optString("t", ""));
        views.desc.setText(data.optString("d", ""));
        // A count of 0, which is also the default when c is missing, drops the number from the
        // label.
        if(followCount != 0){
            views.buttonText.setText("FOLLOW ALL " + followCount);
        } else {
            views.buttonText.setText("FOLLOW ALL");
        }
        JSONArray a = data.optJSONArray("ua");
        if(a == null){
            a = new JSONArray();
        }
        try {
            // Slots are filled by index. Slots past the end of a shorter array are cleared.
            for(int  i = 0; i < imageLimit; i ++){
                if(i >= a.length()){
                    views.images.get(i).setImageDrawable(null);
                    continue;
                }

                FollowRequest user = null;
                // Each array entry is a JSON string parsed into a FollowRequest, which supplies
                // the profile image URL for that slot.
                if(a.getString(i) != null){
                    user = FollowRequest.fromJson(a.getString(i));
                }

                ImageUtilKt.loadImage(views.images.get(i), user.getProfileImage());
                views.images.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.openUrl(getContext(), targetUrl, null);
                    }
                });
            }
        }catch (Exception e){
            // Any parse or load failure is reported and ends the loop, so slots after the failing
            // one keep whatever they showed before.
            reporter.logException(e);
        }

        // The badge appears only when there are more users than image slots; with five slots, a
        // count of 5 hides it and a count of 6 shows it.
        if(followCount > imageLimit) {
            showExtraCount();
        } else {
            hideExtraCount();
        }

        // Each bind replaces the listener, so only the callback from the latest bind receives the
        // result.
        views.button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                followAll(callback);
            }
        });
    }

    /**
     * Sends one request that follows every user in userArray, then waits for the callback. It does
     * nothing while a request is pending or when no bind has stored a user array.
     */
    void followAll(final BasicCallBack callback){
        if(requestInFlight || userArray == null){
            return;
        }

        // The label is swapped for the loader until onError or showFollowSuccess brings it back.
        views.buttonText.setVisibility(GONE);
        views.loader.setVisibility(VISIBLE);

        JSONObject post = new JSONObject();
        try {
            // A failure to add the array is reported, and the request is still sent without it.
            post.put("userlist",userArray);
        } catch (JSONException e) {
            reporter.logException(e);
        }
        // The page name and a card tag are written as JSON, passed through ClientInfo.encode and
        // sent as the _t query parameter.
        JSONObject params = new JSONObject();
        try {
            params.put("p", Analytics.pageName);
            params.put("card", "fbs");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encoded = ClientInfo.encode(params.toString());
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("_t", encoded);
        NetworkUtils.request(0, "v3/followwithoneclick", queryParams, post, null, new NetworkUtils.NetworkCallback() {
            @Override
            public void onError(int msgResourceId, NetworkUtils.NetworkException ne) {
                // Clearing the flag lets the next tap on the RETRY label send the request again.
                requestInFlight = false;
                Analytics.trackGroupFollow(userArray.length(), -1, "fail", "group_card");
                views.loader.setVisibility(GONE);
                views.buttonText.setText("RETRY");
                views.buttonText.setVisibility(VISIBLE);
            }

            @Override
            public void onSuccess(int httpStatusCode, String jsonResponse) {

                try {
                    JSONObject response = new JSONObject(jsonResponse);
                    // Only a gsc value of 700 or 604 counts as success; any other value, including
                    // a missing one, is routed to onError with a null exception.
                    if(
                            !response.optString("gsc", "").equals("700") &&
                            !response.optString("gsc", "").equals("604")
                    ){
                        onError(0, null);
                        return;
                    }
                } catch (JSONException er){
                    Logger.log("", er.getMessage());
                    onError(0, null);
                    return;
                }

                Analytics.trackGroupFollow(userArray.length(), -1, "success", "group_card");
                showFollowSuccess(callback);
            }
        });

        // Set after the request call returns; it is cleared in onError, or in the delayed task of
        // showFollowSuccess.
        requestInFlight = true;
    }

    /**
     * Hides the overlay, the number and its caption together; showExtraCount turns the same three
     * views back on.
     */
    void hideExtraCount(){
        views.imageLayer.setVisibility(GONE);
        views.countView.setVisibility(GONE);
        views.countTextView.setVisibility(GONE);
    }

    /**
     * Shows the done label at once but keeps requestInFlight set for 1.5 seconds, so taps in that
     * time do nothing. It then clears the flag and, if a callback was given, reports SUCCESS with
     * groupId. The no-argument Handler uses the calling thread's Looper, so this must run on a
     * thread that has one.
     */
    void showFollowSuccess(final BasicCallBack callback){
        views.loader.setVisibility(GONE);
        views.buttonText.setText(resources.getString(com.dorririx.common.R.string.done));
        views.buttonText.setVisibility(VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestInFlight = false;
                if(callback != null){
                    callback.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, groupId);
                }
            }
        }, 1500);
    }

    void showExtraCount(){
        // The number is the users beyond the slots: a count of 12 with 5 slots shows +7.
        views.countView.setText("+"+(followCount - imageLimit));

        views.imageLayer.setVisibility(VISIBLE);
        views.countView.setVisibility(VISIBLE);
        views.countTextView.setVisibility(VISIBLE);
    }
}
