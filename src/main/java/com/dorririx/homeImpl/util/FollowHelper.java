/*
 * Follows and unfollows users for the signed-in user, running each request as an AsyncTask on the
 * thread pool. follow is the entry point: without a current user it opens the login screen and
 * repeats itself when login succeeds. Otherwise it starts FollowTask or UnfollowTask depending on
 * the following flag. FollowTask posts to the server with an encrypted "_t" parameter built by
 * encodeParams, while UnfollowTask sends a request whose path starts with "delete/" through
 * UrlConfig. Both read the "gsc" field of the JSON reply in onPostExecute, update UserSession and
 * report SUCCESS, ALREADYPRESENT or FAIL to the optional BasicCallBack.
 */
package com.dorririx.homeImpl.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import analytics.Logger;
import app.events2.AnalyticsEvent;
import app.events2.EventManager;
import app.listener.EventListenerBase;
import app.story2.UserSession;
import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.common.R;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.network.ApiHeaders;
import com.dorririx.common.network.NetworkClient;
import com.dorririx.common.user.DisplayNameProvider;
import com.dorririx.common.user.UrlConfig;
import com.dorririx.common.user.UserProfile;
import com.dorririx.core.ui.DorririxDialog;
import com.dorririx.core.util.LogoutHelper;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowHelper {
    /**
     * Resolved once at class load from the home component factory and shared by both tasks through
     * getLogger.
     */
    private static final Logger logger = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getLogger();

    static Logger getLogger() {
        return logger;
    }

    /**
     * Package-visible wrapper over encodeParams used by FollowTask; the returned raw Map holds the
     * single "_t" entry.
     */
    static Map buildFollowParams(String entityId, String cardTag, String channelId, String experimentId) {
        return encodeParams(entityId, cardTag, channelId, experimentId);
    }

    /**
     * Shows a one-button hint only when a current user exists and their getFollowing() count is 0;
     * otherwise it does nothing. Any exception while building or showing the dialog is logged and
     * swallowed, so the onPostExecute that calls it goes on to update the session and callback.
     */
    public static void showFollowAlert(final Context context, String label) {

        try {
            ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
            UserProfile current = UserSession.getInstance().getCurrentUser();
            if (current != null && current.getFollowing() == 0) {


                // The message is the formatted string with the label inserted, then a space and
                // the in_the_feed text; the second button label is empty, so only "got it" is
                // offered.
                DorririxDialog.showAlert(context, "", String.format(resourceProvider.getString(R.string.you_will_now_start_seeing_all_posts_from), label) + " " + resourceProvider.getString(R.string.in_the_feed), resourceProvider.getString(R.string.got_it), "", false, new EventListenerBase() {
                    @Override
                    public void notifySecond(Object... data) {
                        // notifySecond records the dismissal as a FOLLOW_ALERT_DISMISSED analytics
                        // event.
                        EventManager.getInstance().postEvent(AnalyticsEvent.FOLLOW_ALERT_DISMISSED);

                    }

                });

            }

        } catch (Exception e) {
            logger.logException(e);
        }

    }


    /**
     * Routes to FollowTask when following is true and to UnfollowTask otherwise; entity reaches
     * the request only on the follow path.
     */
    public static void follow(final Context context, final DisplayNameProvider user, final BasicCallBack callback, boolean following, String cardTag, String entity) {
        // Signed-out case: after a login SUCCESS the same call is repeated with identical
        // arguments, and any other login result reports LOGINFAIL to the callback. The return
        // keeps this call from also starting a task without a user.
        if (UserSession.getInstance().getCurrentUser() == null) {
            LogoutHelper.launchLoginScreen(context, new BasicCallBack() {
                @Override
                public void onResult(BasicCallBack.CallBackSuccessCode code, Object obj) {
                    if (code == BasicCallBack.CallBackSuccessCode.SUCCESS) {
                        follow(context, user, callback, following, cardTag, entity);
                    } else {
                        if (callback != null)
                            callback.onResult(BasicCallBack.CallBackSuccessCode.LOGINFAIL, null);

                    }

                }
            }, null, "follow");

            return;
        }

        if (following) {
            FollowTask task = new FollowTask(context, user, callback, cardTag, entity);
            // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of
            // waiting behind them on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // cardTag is handed to UnfollowTask as its extra field; entity and context are not
            // passed.
            UnfollowTask task = new UnfollowTask(user, callback, cardTag);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    // Packs the request details into a JSON token sent as the "_t" parameter
    private static Map<String, String> encodeParams(String entityId, String cardTag, String channelId, String experimentId) {
        // Only non-empty fields are added: for entityId "e1", an empty cardTag and null channelId
        // and experimentId, the object holds just entityid "e1" and f_tip false.
        JSONObject object = new JSONObject();
        try {
            if (!TextUtils.isEmpty(cardTag)) {
                object.put("card", cardTag);
            }
            if (!TextUtils.isEmpty(entityId)) {
                object.put("entityid", entityId);
            }
            if (!TextUtils.isEmpty(channelId)) {
                object.put("channelId", channelId);
            }
            if (!TextUtils.isEmpty(experimentId)) {
                object.put("exp_id", experimentId);
            }
            object.put("f_tip", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON text is passed through ApiHeaders.encryptDefault, and the result becomes
        // the map's only entry, under "_t".
        String token = ApiHeaders.encryptDefault(object.toString());
        Map<String, String> map = new HashMap<>();
        map.put("_t", token);
        return map;
    }

    /**
     * Keeps the context so the follow alert can be shown when the reply arrives; card and entityId
     * feed the "_t" parameter.
     */
    public static class FollowTask extends AsyncTask<String, Void, Void> {
        /**
         * Obtained from the home component factory each time a task is created.
         */
        private NetworkClient api = HomeComponentHolder.INSTANCE.getComponentFactory().invoke().getNetworkClient();
        Context context;
        BasicCallBack callback;
        DisplayNameProvider user;
        String response = "";
        String entityId;
        String card;

        public FollowTask(Context context, DisplayNameProvider user, BasicCallBack callback, String cardTag, String entity) {
            this.context = context;
            this.user = user;
            this.callback = callback;
            card = cardTag;
            entityId = entity;

        }

        private void onFollowFailure() {
            getLogger().log("follow-fail");
            if (callback != null)
                callback.onResult(BasicCallBack.CallBackSuccessCode.FAIL, null);
        }

        @Override
        protected Void doInBackground(String... params) {
            getLogger().log("follow-begin");
            // The followed user's label is appended to the path as is; the JSON body is empty and
            // the request data travels in "_t", with channelId and experimentId left null.
            String url = "activity/follow/" + user.getLabel();
            final JSONObject jsonObject = new JSONObject();
            response = api.postJsonSync(url, jsonObject, buildFollowParams(entityId, card, null, null), null, false);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (response != null && !response.equals("")) {
                    final JSONObject json = new JSONObject(response);
                    final String gsc = json.optString("gsc");
                    // Both "700" and "604" update local state the same way; only the callback code
                    // differs, ALREADYPRESENT for 604 and SUCCESS for 700.
                    if (gsc.equals("700") || gsc.equals("604")) {
                        getLogger().log("follow-end");
                        // The alert's following-count check runs before setReady and markFollowed
                        // are called for this reply.
                        showFollowAlert(context, user.getName());
                        UserSession.getInstance().setReady(true);
                        UserSession.getInstance().markFollowed(user.getLabel());
                        if (gsc.equals("604")) {
                            if (callback != null)
                                callback.onResult(BasicCallBack.CallBackSuccessCode.ALREADYPRESENT, null);
                        } else {
                            if (callback != null)
                                callback.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
                        }

                    } else {
                        onFollowFailure();
                    }
                } else {
                    onFollowFailure();
                }

            } catch (JSONException e) {
                onFollowFailure();
            }
        }
    }

    /**
     * Only gsc "700" is success here; "604", any other code, an empty reply or malformed JSON all
     * give FAIL.
     */
    public static class UnfollowTask extends AsyncTask<String, Void, Void> {

        DisplayNameProvider user;
        BasicCallBack callback;
        String extra;
        String response = "";

        public UnfollowTask(DisplayNameProvider user, BasicCallBack callback, String extra) {
            this.user = user;
            this.callback = callback;
            this.extra = extra;
        }

        private void reportFailure() {
            if (callback != null) {
                callback.onResult(BasicCallBack.CallBackSuccessCode.FAIL, null);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            if (UserSession.getInstance().getCurrentUser() != null)
                response = UrlConfig.requestUrl("delete/activity/follow/" + user.getLabel() + "/" + UserSession.getInstance().getCurrentUser().getLabel(), 2);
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
                        UserSession.getInstance().unfollowUser(user.getLabel());
                        if (callback != null)
                            callback.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
                        // The unfollow event is posted only after the callback has been told
                        // SUCCESS.
                        EventManager.getInstance().postEvent(AnalyticsEvent.USER_UNFOLLOWED, user.getLabel());
                    } else {
                        reportFailure();
                    }
                } else {
                    reportFailure();
                }

            } catch (JSONException e) {
                reportFailure();
            }
        }
    }


}
