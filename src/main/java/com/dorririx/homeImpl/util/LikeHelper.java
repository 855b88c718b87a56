/*
 * Sends like and unlike actions for a product URL and reports the outcome through EventCallbacks,
 * where notifyFirst signals failure and notifySecond success. likeProduct builds the JSON body and
 * maps the like flag to an action code, and postLikeAction posts it to "actiononproduct" and
 * interprets the reply. On a "700" or "604" code, the session marks or unmarks the URL. When the
 * reply also carries an eid, a PRODUCT_LIKE_CHANGED event is posted.
 */
package com.dorririx.homeImpl.util;

import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.core.util.AppLogger;

import app.events2.AnalyticsEvent;
import app.events2.EventManager;
import app.story2.UserSession;
import callbacks.EventCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeHelper {

    private static final String TAG = "r";

    /**
     * likeAction is 0 for like and 1 for unlike, as set by likeProduct; purl is used only to
     * update the session mark.
     */
    private static void postLikeAction(final int likeAction, final String purl, final JSONObject obj, final EventCallbacks callback) {


        HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getNetworkClient()
                .postJsonWithCode(0, "actiononproduct", null, obj, null, true, new NetworkUtils.NetworkCallback() {
                    @Override
                    public void onFailure(int responseCode, NetworkUtils.NetworkException networkException) {
                        // Transport failures go through notifyFirst, the same path as an unusable
                        // reply.
                        if (callback != null)
                            callback.notifyFirst();
                    }

                    @Override
                    public void onSuccess(int responseCode, String result) {
                        // A null or empty body counts as failure and stops before parsing.
                        if (result == null || result.equals("")) {
                            if (callback != null)
                                callback.notifyFirst();
                            return;
                        }
                        JSONObject json;
                        try {
                            json = new JSONObject(result);
                        } catch (JSONException e) {
                            AppLogger.logDebug(TAG, e.getMessage());
                            if (callback != null)
                                callback.notifyFirst();
                            return;
                        }
                        final String gsc = json.optString("gsc");
                        if (gsc.equals("700") || gsc.equals("604")) {

                            // The session mark and the event both need a data object; without one
                            // they are skipped, but notifySecond still runs.
                            final JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                // The null fallback makes eid null when the key is absent, so the
                                // event is posted only for replies that carry an eid.
                                final String eid = data.optString("eid", null);
                                switch (likeAction) {
                                    case 0: //like
                                        UserSession.getInstance().setMarked(purl, true);
                                        if (eid != null)
                                            EventManager.getInstance().postEvent(AnalyticsEvent.PRODUCT_LIKE_CHANGED, true, eid);
                                        break;
                                    case 1: //unlike
                                        UserSession.getInstance().setMarked(purl, false);
                                        if (eid != null)
                                            EventManager.getInstance().postEvent(AnalyticsEvent.PRODUCT_LIKE_CHANGED, false, eid);
                                        break;
                                }
                            }
                            if (callback != null)
                                callback.notifySecond();
                        } else {
                            // Only code "600" is reported through notifyFirst here; for any other
                            // code neither callback method runs.
                            if (json.optString("gsc", "").equals("600")) {
                                if (callback != null)
                                    callback.notifyFirst();
                            }
                        }

                    }
                });

    }

    /**
     * A null purl returns at once without invoking the callback. like true sends action "LIKE"
     * with code 0, and false sends "UNLIKE" with code 1.
     */
    public static void likeProduct(String purl, boolean like, EventCallbacks callback) {

        if (purl == null)
            return;
        final JSONObject obj = new JSONObject();
        try {
            obj.put("purl", purl);
            obj.put("action", like ? "LIKE" : "UNLIKE");
        } catch (JSONException e) {
            AppLogger.logDebug(TAG, e.toString());
            return;
        }
        postLikeAction(like ? 0 : 1, purl, obj, callback);
    }

}
