/*
 * Handles the follow request's result for the suggested-users card. A response whose gsc field is
 * "700" or "604" counts as success: it logs the follow, shows the done text and hands off to the
 * card's delayed notify. Any other outcome, including unparseable JSON, goes through onFailure.
 * That clears the loading flag and shows a retry label, so another tap sends the request again.
 */
package com.dorririx.views;

import app.analytics.events.EventTracker;

import com.dorririx.ads.R;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.Logger;
import com.dorririx.core.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

class FollowResponseListener implements NetworkUtils.ResponseCallback {
    final FollowClickListener outer;

        FollowResponseListener(FollowClickListener followClickListener) {
            this.outer = followClickListener;
        }

        @Override
        public void onSuccess(int i, String response) {
            try {
                JSONObject json = new JSONObject(response);
                // A missing gsc reads as an empty string and therefore counts as failure.
                if (json.optString("gsc", "").equals("700") || json.optString("gsc", "").equals("604")) {
                    EventTracker.logFollowResult(this.outer.ids.length(), -1, "success", "feed_user_story");
                    this.outer.holder.followLoader.setVisibility(8);
                    this.outer.holder.followButtonText.setText(DimenUtils.getString(R.string.done));
                    this.outer.holder.followButtonText.setVisibility(0);
                    this.outer.owner.notifyAfterDelay(this.outer.callBack);
                    return;
                }
                onFailure(0, null);
                return;
            } catch (JSONException e) {
                // The parse error is only logged, and control falls through to the failure path
                // below.
                Logger.log("", e.getMessage());
            }
            onFailure(0, null);
        }

        @Override
        public void onFailure(int i, NetworkUtils.NetworkException e) {
            // Clearing loading first lets the follow listener accept the next tap as a retry.
            this.outer.owner.loading = false;
            EventTracker.logFollowResult(this.outer.ids.length(), -1, "fail", "feed_user_story");
            this.outer.holder.followLoader.setVisibility(8);
            // The retry label replaces the loader so the user can tap the same button again.
            this.outer.holder.followButtonText.setText("RETRY");
            this.outer.holder.followButtonText.setVisibility(0);
    }
}
