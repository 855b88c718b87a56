/*
 * Click handler for the follow button of the suggested-users card. It holds the card, its
 * ViewHolder, the user ids shown at bind time and the caller's callback. On a tap it swaps the
 * button text for a loader and sends all the ids in one request, whose result
 * FollowResponseListener handles.
 */
package com.dorririx.views;

import android.view.View;

import com.dorririx.core.logging.ErrorLogger;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FollowClickListener implements View.OnClickListener {
    final BasicCallBack callBack;
    final FeedHashTagUserSuggestionUnitView.ViewHolder holder;
    final JSONArray ids;
    final FeedHashTagUserSuggestionUnitView owner;

        FollowClickListener(FeedHashTagUserSuggestionUnitView owner, FeedHashTagUserSuggestionUnitView.ViewHolder viewHolder, JSONArray ids, BasicCallBack basicCallBack) {
            this.owner = owner;
            this.holder = viewHolder;
            this.ids = ids;
            this.callBack = basicCallBack;
        }

        @Override
        public void onClick(View view) {
            // Taps while a request is pending are ignored; the flag is cleared by the response
            // listener on failure or by the card's delayed notify on success.
            if (!this.owner.loading) {
                this.owner.loading = true;
                this.holder.followButtonText.setVisibility(8);
                this.holder.followLoader.setVisibility(0);
                JSONObject body = new JSONObject();
                try {
                    body.put("userlist", this.ids);
                } catch (JSONException e) {
                    ErrorLogger.logException(e);
                }
                // The response listener gets this instance so it can reach the holder, the ids,
                // the card and the callback.
                NetworkUtils.request(0, "v3/followwithoneclick", body, null, new FollowResponseListener(this));
            }
        }
    }
