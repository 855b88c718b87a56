/*
 * Handles a tap on the suggestion card's follow button. It ignores taps while a request is in
 * flight, swaps the label for a loader, and posts the bound user ids as "userlist" to the
 * one-click follow endpoint. The reply is handed to a FollowResponseListener.
 */
package com.dorririx.appComponent.views;

import android.view.View;

import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.network.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FollowClickListener implements View.OnClickListener {

    /**
     * These fields are package-visible so FollowResponseListener can reach the view, holder, ids
     * and callback of the tap that started the request.
     */
    final FeedHashTagUserSuggestionUnitView view;
    final FeedHashTagUserSuggestionUnitView.ViewHolder holder;
    final JSONArray userIds;
    final BasicCallBack callBack;

    FollowClickListener(FeedHashTagUserSuggestionUnitView view, FeedHashTagUserSuggestionUnitView.ViewHolder holder, JSONArray userIds, BasicCallBack callBack) {
        this.view = view;
        this.holder = holder;
        this.userIds = userIds;
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        if (view.requestInFlight) {
            return;
        }
        // Setting the flag before the send makes further taps return at once until a failure or
        // the delayed reset clears it.
        view.requestInFlight = true;
        holder.actionButtonText.setVisibility(View.GONE);
        holder.actionLoader.setVisibility(View.VISIBLE);
        JSONObject postData = new JSONObject();
        try {
            postData.put("userlist", userIds);
        } catch (JSONException e) {
            FeedHashTagUserSuggestionUnitView.getErrorReporter(this.view).logException(e);
        }
        NetworkUtils.sendRequest(0, "v3/followwithoneclick", postData, null, new FollowResponseListener(this));
    }
}
