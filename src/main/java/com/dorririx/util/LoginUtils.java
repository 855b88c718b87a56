/*
 * Runs a login or signup request and turns the reply into UI callbacks. LoginTask shows the view's
 * loader, adds the advertising id to the request body in the background, and calls performLogin;
 * when that finishes it hides the loader and passes the stored LoginResult to handleLoginResult.
 * performLogin picks an endpoint from the LoginMode, adds any stored campaign id, sends the body
 * and hands the reply to parseLoginResponse. On success that parser stores user, session and
 * onboarding state; on failure it fills the result with the server's message and sends failure
 * analytics. handleLoginResult then either continues the flow or reports the error to the
 * LoginView.
 */
package com.dorririx.util;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dorririx.auth.LoginActivity;
import com.dorririx.core.constants.Messages;
import com.dorririx.core.delegates.AnalyticsHub;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.AppInfo;
import com.dorririx.core.util.BaseAsyncTask;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.Constants2;
import com.dorririx.core.util.Constants2.LoginResult;
import com.dorririx.core.util.sharedPref.SharedPrefHelper;
import com.dorririx.fragments.VerificationFragment;
import com.dorririx.model.LoginUser;
import com.dorririx.platform.onboarding.OnbData;
import com.dorririx.platform.onboarding.OnboardingManager;
import com.dorririx.services.ServiceLocator;
import com.dorririx.util.notification.AdjustEventType;
import com.dorririx.util.notification.AdjustTracker;

import app.shared.events.AnalyticsEvents;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {

    public static class LoginTask extends BaseAsyncTask {
        JSONObject requestBody;
        LoginMode loginMode;
        LoginUtils.LoginView callback;
        /**
         * Written in doInBackground and read in onPostExecute, which runs after the background
         * work completes.
         */
        LoginResult result;
        BasicCallBack basicCallBack;

        public LoginTask(final JSONObject requestBody, final LoginMode loginMode, final LoginUtils.LoginView callback, final BasicCallBack basicCallBack) {
            this.requestBody = requestBody;
            this.loginMode = loginMode;
            this.callback = callback;
            this.basicCallBack = basicCallBack;

            // The loader appears as soon as the task is built, before it is executed.
            this.callback.showLoader();
        }

        @Override
        protected Void doInBackground(String[] params) {
            String gpid = AdvertisingIdHelper.getGpid();
            // gpid is added only when it is available; a JSON error here is printed and the login
            // still goes ahead without it.
            if (gpid != null) {
                try {
                    requestBody.put("gpid", gpid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            this.result = performLogin(requestBody, loginMode);

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            callback.hideLoader();
            handleLoginResult(this.result, this.callback, this.basicCallBack);
        }
    }

    /**
     * Never returns null: every path, including a network or parse exception, yields a
     * LoginResult, with the default error message on failure.
     */
    public static LoginResult performLogin(JSONObject requestBody, LoginMode loginMode) {
        LoginResult result = new LoginResult();
        String loginUrl;
        final String URL_PREFIX = com.dorririx.core.util.Constants2.baseUrl;
        switch (loginMode) {
            case fb:
                loginUrl = URL_PREFIX + "auth/fb";
                break;
            case gp:
                loginUrl = URL_PREFIX + "auth/gp";
                break;
            case rp:
                loginUrl = URL_PREFIX + "auth/rplogin";
                break;
            case rpsignup:
                loginUrl = URL_PREFIX + "auth/rpsignup";
                break;
            case phonelogin:
                loginUrl = URL_PREFIX + "auth/numberlogin";
                break;
            case phonesignup:
            // These three modes share the number-signup endpoint and differ only in the body they
            // send.
            case fbkit:
            case truecaller:
                loginUrl = URL_PREFIX + "v3/auth/numbersignup";
                break;
            case guestUser:
                loginUrl = URL_PREFIX + "v3/auth/onboard";
                break;
            // Reached by invalid: no request is made and a failure result is returned at once.
            default:
                result.setSuccess(false);
                result.setMessage(Messages.DEFAULT_ERROR_MESSAGE);
                return result;
        }

        try {
            String campId = SharedPrefHelper.instance.getString("campaign_id_key", null);
            if (!TextUtils.isEmpty(campId)) {
                // A null body is replaced so the campaign id can still be sent, and the new object
                // is the one posted.
                if (requestBody == null) {
                    requestBody = new JSONObject();
                }
                requestBody.put("campId", campId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The returned string is treated as the raw response body.
            String response = Constants2.buildUrl(loginUrl, 2, requestBody);

            // optString returns "" when there is no gender key, so the gender passed on is never
            // null.
            result = parseLoginResponse(response, loginMode, requestBody != null ? requestBody.optString("gender") : "");
            return result;
        } catch (Exception ex) {
            result.setSuccess(false);
            result.setMessage(Messages.DEFAULT_ERROR_MESSAGE);
            return result;
        }
    }

    /**
     * Besides building the result, a successful parse writes the user, session, ncm and onboarding
     * state, so it must only be given a real login reply.
     */
    public static LoginResult parseLoginResponse(String response, final LoginMode loginMode, final String gender) {
        LoginResult result = new LoginResult();
        try {
            JSONObject responseJson = null;
            // A null or empty response leaves responseJson null.
            if (response != null && !response.isEmpty()) {
                responseJson = new JSONObject(response);
            }
            if (Constants2.isSuccess(responseJson)) {
                // Success also needs both tokens to be present in AppInfo; if either is null the
                // login counts as failed even though the server reported success.
                String newAuthToken = AppInfo.getAuthToken();
                String newAccessToken = AppInfo.getAccessToken();
                // getJSONObject throws when data is absent, and the outer catch then returns the
                // default error.
                JSONObject data = responseJson.getJSONObject("data");
                if (newAuthToken != null && newAccessToken != null && data != null) {
                    // ServiceLocator is set up before the user data is stored, and SessionManager
                    // is told only after both.
                    ServiceLocator.getInstance().init(AppContext.getCurrentActivity());
                    LoginUser.getInstance().setUserData(data, loginMode);

                    SessionManager.instance.onLogin();

                    boolean showIntroFlow = data.optBoolean("showIntroFlow", false);

                    if (data.has("ncm")) {
                        SharedPrefHelper.setNcm(data.optInt("ncm"));
                    }
                    if (showIntroFlow) {
                        AnalyticsHub.trackEvent("profile_go_social");
                    }
                    OnbData onbData = OnbData.Companion.fromJson(data);
                    OnboardingManager.INSTANCE.save(onbData);

                    result.setSuccess(true);
                    result.setMessage("Login successful!");
                } else {
                    result.setSuccess(false);
                    // Uses the server's message when one was sent, otherwise the default.
                    if (response != null && responseJson != null && responseJson.has("message")) {
                        result.setMessage(responseJson.optString("message"));
                    } else {
                        result.setMessage(Messages.DEFAULT_ERROR_MESSAGE);
                    }
                }
            } else {
                // A gsc of "700" gets the default message and no data, the same as having no JSON
                // at all. For example, gsc "401" with message "Bad number" yields that message
                // plus any data object.
                if (responseJson != null && !"700".equals(responseJson.optString("gsc"))) {
                    result.setSuccess(false);
                    result.setMessage(responseJson.optString("message", Messages.DEFAULT_ERROR_MESSAGE));
                    result.setData(responseJson.optJSONObject("data"));
                } else {
                    result.setSuccess(false);
                    result.setMessage(Messages.DEFAULT_ERROR_MESSAGE);
                }
                // Failure analytics are sent only from this branch, not when the tokens were
                // missing above.
                if (loginMode == LoginMode.rpsignup) {
                    AnalyticsEvents.trackRpSignup("fail", result.getMessage(), "rp", false, gender);
                    AnalyticsEvents.trackSignupFailure(loginMode.name(), false, false, result.getMessage());
                } else {
                    AnalyticsEvents.trackLoginFailure(loginMode.name(), false, result.getMessage());
                    AnalyticsEvents.trackLoginAttempt(loginMode.name(), false, result.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.setSuccess(false);
            result.setMessage(Messages.DEFAULT_ERROR_MESSAGE);
        }
        return result;
    }

    /**
     * onResultReceived is always called first, before the success or failure callbacks.
     */
    public static void handleLoginResult(LoginResult result, LoginUtils.LoginView callback, BasicCallBack basicCallBack) {
        callback.onResultReceived();
        if (result != null && result.isSuccess()) {
            callback.onLoginSuccess();
            AdvertisingIdHelper.saveSentGpid();
            if (basicCallBack != null) {
                // With a caller callback, flow type 1 goes on to an email verification screen that
                // receives the callback; other flow types report SUCCESS at once.
                if (LoginFlow.getInstance().flowType == 1) {
                    VerificationFragment vfr = VerificationFragment.newInstance(true);
                    vfr.configure(2, 0, "email", null);
                    vfr.setCallback(basicCallBack);
                    AppContext.showFragment((FragmentActivity) AppContext.getCurrentActivity(), vfr, true, 0);
                } else {
                    basicCallBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS,null);
                }
            } else {
                // Without a callback, only a LoginActivity in front is notified; on any other
                // screen only onLoginSuccess and the Adjust event happen.
                if (AppContext.getCurrentActivity() instanceof LoginActivity) {
                    ((LoginActivity) AppContext.getCurrentActivity()).onLoginSuccess();
                    AnalyticsEvents.trackCustom("login_callback", null);
                }
            }
            AdjustTracker.track(AdjustEventType.LOGIN);
        } else {
            String errorMessage = null;
            // When result is null no error text is shown, and onLoginFailed gets null for both
            // title and message.
            if (result != null) {
                errorMessage = result.getMessage();
                callback.showErrorMessage(errorMessage);
            }
            callback.onLoginFailed(null, errorMessage);
        }
    }

    public enum LoginFailReasons {
        no_tc,
        tc_fallback,
        fb_token_fail,
        fb_number_fail,
        fb_auth_fail,
        tc_auth_fail,
        server_auth_fail,
        check_number_fail,
        cancelled
    }

    /**
     * invalid has no endpoint in performLogin and always yields a failure result.
     */
    public enum LoginMode {
        fb, gp, rp, rpsignup, phonesignup, phonelogin, invalid, truecaller, fbkit, guestUser
    }

    public enum ExternalVerifySrc {
        auto, click
    }

    public enum CheckNumberFailure {
        nullResponse, non700gsc, callFailure
    }

    /**
     * For a LoginTask the calls come in this order: showLoader at construction, then hideLoader
     * and onResultReceived, then either onLoginSuccess or, on failure, showErrorMessage (when a
     * result exists) followed by onLoginFailed.
     */
    public interface LoginView {
        void showLoader();

        void hideLoader();

        void onLoginFailed(String title, String message);

        void onLoginSuccess();

        void onResultReceived();

        void showErrorMessage(String message);
    }
}
