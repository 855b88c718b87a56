/*
 * Receives the reply to the one-click follow request and updates the card's button through the
 * click listener that sent it. A reply counts as success only when it parses as JSON and its "gsc"
 * field equals "700" or "604". On success the label shows the done string and the view's delayed
 * reset notifies the callback. Any other reply, an unparsable body, or a network failure goes
 * through onFailure, which clears the in-flight flag and shows RETRY.
 */
package com.dorririx.appComponent.views;

import android.view.View;

import com.dorririx.common.R;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.core.util.Logger;
import analytics.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

class FollowResponseListener implements NetworkUtils.NetworkCallback {

    final FollowClickListener clickListener;

    FollowResponseListener(FollowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFailure(int code, NetworkUtils.NetworkException exception) {
        // Clearing the flag here lets the next tap resend at once.
        clickListener.view.requestInFlight = false;
        Analytics.trackBulkFollow(clickListener.userIds.length(), -1, "fail", "feed_user_story");
        clickListener.holder.actionLoader.setVisibility(View.GONE);
        clickListener.holder.actionButtonText.setText("RETRY");
        clickListener.holder.actionButtonText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(int code, String result) {
        try {
            JSONObject responseObj = new JSONObject(result);
            String gs = responseObj.optString("gsc", "");
            if (gs.equals("700") || gs.equals("604")) {
                Analytics.trackBulkFollow(clickListener.userIds.length(), -1, "success", "feed_user_story");
                clickListener.holder.actionLoader.setVisibility(View.GONE);
                clickListener.holder.actionButtonText.setText(FeedHashTagUserSuggestionUnitView.getResourceProvider(clickListener.view).getString(R.string.done));
                clickListener.holder.actionButtonText.setVisibility(View.VISIBLE);
                // requestInFlight stays true until the 1.5 s reset runs, so taps while the done
                // label is shown are ignored.
                clickListener.view.scheduleCallbackReset(clickListener.callBack);
            } else {
                // Reuses the failure path, passing a zero code and a null exception. onFailure
                // reads neither of them.
                onFailure(0, null);
            }
        } catch (JSONException e) {
            Logger.logError("", e.getMessage());
            onFailure(0,null);
        }
    }
}
