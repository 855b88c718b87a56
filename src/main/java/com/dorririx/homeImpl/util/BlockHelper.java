/*
 * Offers a report-confirmation dialog and two background tasks that block or unblock an activity
 * by its id through the server. Each task sends its request in doInBackground and parses the JSON
 * reply in onPostExecute. There, the "gsc" field decides between a success code and FAIL, which is
 * sent to the optional BasicCallBack. On success both tasks mark the session ready, write the
 * activity's "bf" flag into EventCache and adjust the current user's post count, so block and
 * unblock mirror each other. A null, empty or malformed reply always ends in FAIL.
 */
package com.dorririx.homeImpl.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import analytics.Logger;
import app.events2.AnalyticsEvent;
import app.events2.EventManager;
import app.story2.UserSession;
import callbacks.EventCallbacks;
import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.common.R;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.user.UrlConfig;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.core.ui.DorririxDialog;
import eventlog.EventCache;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockHelper {
    /**
     * Resolved once, when the class is first loaded, from the home component factory; both tasks
     * log through it via getLogger.
     */
    private static Logger logger = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getLogger();

    static Logger getLogger() {
        return logger;
    }

    /**
     * Does nothing for a null or empty urlLabel; otherwise shows a confirmation prompt with the
     * label in it, using the platform yes and no strings for the two buttons.
     */
    public static void showReportDialog(final Context context, final String urlLabel, final String message, final BasicCallBack callBack) {
        if (!TextUtils.isEmpty(urlLabel)) {
            String truncatedUserName = urlLabel;
            // Labels of 25 characters or more are cut to their first 22 characters plus "...", so
            // the shown text is 25 characters long; a 30-character label is shortened this way,
            // while a 24-character label is shown whole.
            if (urlLabel.length() >= 25) {
                truncatedUserName = urlLabel.substring(0, 22) + "...";
            }
            DorririxDialog.showAlert(context, "", AppContextHolder.getAppContext().getString(R.string.are_you_sure_you_want_to_report, truncatedUserName),
                    android.R.string.yes, android.R.string.no, false, new EventCallbacks() {

                        @Override
                        public void notifyFirst(Object... data) {

                        }

                        @Override
                        public void notifySecond(Object... data) {

                        }
                    });
        }
    }

    /**
     * Blocks activityId on the server; the id comes from the constructor, not from the execute
     * arguments. The response field carries the reply from the worker thread to onPostExecute on
     * the main thread.
     */
    public static class BlockTask extends AsyncTask<String, Void, Void> {
        BasicCallBack callback;
        String response = "";
        String activityId;

        public BlockTask(String activityId, BasicCallBack callBack) {
            this.activityId = activityId;
            this.callback = callBack;
        }

        private void reportFailure() {
            if (callback != null) {
                callback.onResult(BasicCallBack.CallBackSuccessCode.FAIL, null);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            getLogger().log("block-begin");
            // The reply is kept in response; a null or empty result is turned into FAIL in
            // onPostExecute.
            response = UrlConfig.requestUrl("v3/activity/block/" + activityId, 2);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (response != null && !response.equals("")) {
                    final JSONObject json = new JSONObject(response);
                    final String gsc = json.optString("gsc");
                    // "700" and "604" both count as success: 604 is reported as ALREADYPRESENT and
                    // 700 as SUCCESS, but the session, cache, event and count updates run for
                    // both.
                    if (gsc.equals("700") || gsc.equals("604")) {
                        getLogger().log("block-end");
                        UserSession.getInstance().setReady(true);
                        EventCache.getInstance().putField(activityId, "bf", true);
                        // The callback is invoked before the USER_BLOCKED event is posted and
                        // before the post count is incremented.
                        if (callback != null) {
                            if (gsc.equals("604"))
                                callback.onResult(BasicCallBack.CallBackSuccessCode.ALREADYPRESENT, null);
                            else
                                callback.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
                        }
                        EventManager.getInstance().postEvent(AnalyticsEvent.USER_BLOCKED, activityId);
                        UserProfile current = UserSession.getInstance().getCurrentUser();
                        // Skipped when no current user is set, leaving the count unchanged.
                        if (null != current) current.incrementPostCount();
                    } else {
                        reportFailure();
                    }
                } else {
                    reportFailure();
                }
            } catch (JSONException e) {
                // a malformed response is reported as FAIL
                reportFailure();
            }
        }
    }

    /**
     * Reverse of BlockTask: the request path carries both the activity id and the current user's
     * label, and only gsc "700" counts as success, so "604" gives FAIL here.
     */
    public static class UnblockTask extends AsyncTask<String, Void, Void> {
        BasicCallBack callback;
        String response = "";
        String activityId;

        public UnblockTask(String activityId, BasicCallBack callback) {
            this.activityId = activityId;
            this.callback = callback;
        }

        private void reportFailure() {
            if (callback != null) {
                callback.onResult(BasicCallBack.CallBackSuccessCode.FAIL, null);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            // With no current user no request is sent, response stays "" and onPostExecute reports
            // FAIL.
            if (UserSession.getInstance().getCurrentUser() != null)
                response = UrlConfig.requestUrl("v3/delete/activity/blocked/" + activityId + "/" + UserSession.getInstance().getCurrentUser().getLabel(), 2);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (response != null && !response.equals("")) {
                    final JSONObject json = new JSONObject(response);
                    final String gsc = json.optString("gsc");
                    if (gsc.equals("700")) {
                        UserSession.getInstance().setReady(true);
                        if (callback != null) {
                            callback.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
                        }
                        // Clears the "bf" flag that BlockTask sets; unlike BlockTask, this runs
                        // after the callback, and no analytics event is posted.
                        EventCache.getInstance().putField(activityId, "bf", false);
                        UserProfile current = UserSession.getInstance().getCurrentUser();
                        if (null != current) current.decrementPostCount();
                    } else {
                        reportFailure();
                    }
                } else {
                    reportFailure();
                }

            } catch (JSONException e) {
                // a malformed response is reported as FAIL
                reportFailure();
            }
        }
    }
}
