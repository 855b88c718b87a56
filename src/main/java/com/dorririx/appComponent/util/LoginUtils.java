/*
 * Sends a login or signup request for a chosen LoginMode and turns the server reply into a
 * LoginResult. In doInBackground, LoginTask adds the advertising id to the request body, calls
 * performLogin and keeps the result, which onPostExecute passes to handleLoginResult. performLogin
 * picks the endpoint from the mode, adds a saved campaign id, sends the request through UserApi
 * and hands the reply to parseLoginResponse. On success that method also stores the user session,
 * feature flags and onboarding data. handleLoginResult then updates the login fragment and either
 * calls the caller's callback, opens an email step, or lets LoginActivity route onward.
 */
package com.dorririx.appComponent.util;

import android.content.Context;
import android.text.TextUtils;

import com.dorririx.appComponent.activities.di.AppComponentHolder;
import com.dorririx.appComponent.auth.LoginActivity;
import com.dorririx.appComponent.fragments.PhoneLoginFragment;
import com.dorririx.appComponent.model.UserSession;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.gson.GsonParser;
import com.dorririx.common.guestlogin.view.GuestLoginFragment;
import com.dorririx.common.network.ClientInfo;
import com.dorririx.common.user.LoginResult;
import com.dorririx.common.user.LoginStrings;
import com.dorririx.common.user.UserApi;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.util.BackgroundTask;
import com.dorririx.libPreference.sharedPref.SharedPrefs;
import com.dorririx.platform.appInit.AdvertisingIdHelper;
import com.dorririx.platform.onboarding.OnbData;

import analytics.Analytics;
import featureflags.FeatureFlags2;
import features.Feature;
import introflow.IntroFlowHelper;
import ui.ActivityResolver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char [] EMPTY_CHARS = new char[0];

    public static class LoginTask extends BackgroundTask {
        LoginResult result;

        Context context;
        JSONObject requestBody;
        LoginUtils.LoginMode loginMode;
        GuestLoginFragment loginView;
        BasicCallBack callback;

        public LoginTask(Context c, JSONObject requestBody, LoginUtils.LoginMode loginMode, GuestLoginFragment loginView, BasicCallBack callback) {
            this.context = c;
            this.requestBody = requestBody;
            this.loginMode = loginMode;
            this.loginView = loginView;
            this.callback = callback;
            // Progress is shown as soon as the task is constructed, not when it runs, and
            // handleLoginResult hides it again; loginView must be non-null here, even though
            // handleLoginResult accepts null.
            loginView.showProgress();
        }

        @Override
        protected Void doInBackground(String... args) {
            //get gpid
            String gpid = AdvertisingIdHelper.getAdvertisingId();
            // The id is added only when one is available; a JSON error is printed and the login
            // goes ahead without it.
            if (gpid != null) {
                try {
                    requestBody.put("gpid", gpid);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            // performLogin catches its own request and parse failures and returns a failed
            // LoginResult, so result holds a value by the time onPostExecute reads it.
            result = LoginUtils.performLogin(requestBody, loginMode);
            loginView.onRequestFinished();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            LoginUtils.handleLoginResult(context, result, loginView, callback);
        }
    }

    /**
     * Every path hides progress first when a view is given. On success the gpid is persisted;
     * then, with a callback and emailMode 1, a PhoneLoginFragment is pushed and handed the
     * callback instead of the callback being called here. With any other emailMode the callback
     * gets SUCCESS and the result. Without a callback, only a LoginActivity host is routed onward
     * and logged. On failure the server message is shown when there is a response, and
     * onLoginFailed gets that message or null.
     */
    public static void handleLoginResult (Context c, LoginResult response, GuestLoginFragment loginView, BasicCallBack callback) {
        String message = null;
        if (loginView != null) {
            loginView.hideProgress();
        }
        if (response != null && response.isSuccess()) {
            if (loginView != null) {
                loginView.onLoginSuccess();
            }
            AdvertisingIdHelper.persistGpid();
            if (callback != null) {
                if (LoginConfig.getInstance().emailMode == 1) {
                    PhoneLoginFragment phoneLoginFragment = PhoneLoginFragment.newInstance(true, false, false, "", null);
                    phoneLoginFragment.setup(2, 0, "email", null);
                    phoneLoginFragment.setCallBack(callback);
                    FragmentUtils.addFragment(ActivityResolver.getActivity(c), phoneLoginFragment, true, 0);
                } else {
                    callback.onCallBack(BasicCallBack.CallBackSuccessCode.SUCCESS, response);
                }
            } else {
                if (ActivityResolver.getActivity(c) instanceof LoginActivity) {
                    ((LoginActivity) ActivityResolver.getActivity(c)).routeAfterLogin();
                    Analytics.logEvent("login_callback", null);
                }
            }
        } else {
            if (response != null) {
                message = response.getMessage();
                if (loginView != null) {
                    loginView.showError(message);
                }
            }
            if (loginView != null) {
                loginView.onLoginFailed(null, message);
            }
        }
    }

    /**
     * invalid is the only mode that reaches default, and it fails without sending anything;
     * phonesignup shares its endpoint with two other modes.
     */
    public static LoginResult performLogin(JSONObject requestBody, LoginMode loginMode) {
        String apiUrl = "";
        switch (loginMode) {
            case gp:
                apiUrl = UserApi.baseUrl + "auth/gp";
                break;
            case fb:
                apiUrl = UserApi.baseUrl + "auth/fb";
                break;
            case rp:
                apiUrl = UserApi.baseUrl + "auth/rplogin";
                break;
            case rpsignup:
                apiUrl = UserApi.baseUrl + "auth/rpsignup";
                break;
            case phonelogin:
                apiUrl = UserApi.baseUrl + "auth/numberlogin";
                break;
            case phonesignup:
            case fbkit:
            case truecaller:
                apiUrl = UserApi.baseUrl + "v3/auth/numbersignup";
                break;
            case guestUser:
                apiUrl = UserApi.baseUrl + "v3/auth/onboard";
                break;
            default:
                LoginResult response = new LoginResult();
                response.setSuccess(false);
                response.setMessage(LoginStrings.genericFailure);
                return response;
        }
        try {
            // A non-empty stored campaign id is sent as campId, creating a body if none was given;
            // any failure here is printed and the request still goes out.
            String campaignId = SharedPrefs.INSTANCE.getString("campaign_id_key", null);
            if (!TextUtils.isEmpty(campaignId)) {
                if (requestBody == null) {
                    requestBody = new JSONObject();
                }
                requestBody.put("campId", campaignId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            String loginUrl = apiUrl;
            String response = UserApi.request(loginUrl, 2, requestBody);
            // The gender from the request body is used only by the signup failure analytics in
            // parseLoginResponse; with no body it is an empty string.
            String sex = requestBody != null ? requestBody.optString("gender") : "";
            return LoginUtils.parseLoginResponse(response, loginMode, sex);
        } catch (Exception ex) {
            // handled by the failure result below
        }
        // Reached when sending or parsing throws; the caller sees only the generic failure
        // message.
        LoginResult response = new LoginResult();
        response.setSuccess(false);
        response.setMessage(LoginStrings.genericFailure);
        return response;
    }

    /**
     * Null or empty text leaves jresponse null and ends in the generic failure message. A success
     * reply counts only when ClientInfo has both a name and an email. A reply without a data
     * object makes getJSONObject throw, which the catch below turns into a generic failure.
     */
    public static LoginResult parseLoginResponse(String result, LoginMode loginMode, String sex) {
        LoginResult response = new LoginResult();
        try {
            JSONObject jresponse = null;
            if (result != null && !result.isEmpty()) {
                jresponse = new JSONObject(result);
                response.setStatusCode(jresponse.optString(""));
            }
            if (UserApi.isSuccess(jresponse)) {
                String name = ClientInfo.getUserName();
                String email = ClientInfo.getUserEmail();
                JSONObject user = jresponse.getJSONObject("data");
                if (name != null && email != null && user != null) {
                    JSONArray featureArray = user.optJSONArray("features");
                    if (featureArray != null) {
                        response.setFeatures(GsonParser.INSTANCE.parseList(featureArray.toString(), Feature.class));
                        // The features array is removed before saveUser, so the stored user record
                        // lacks it and the result carries it instead.
                        user.remove("features");
                    }
                    AppComponentHolder.INSTANCE.getComponent().loginObserver().onLoginSuccess();
                    UserSession.getInstance().saveUser(user, loginMode);
                    // Defaults to false when absent, so the intro flow starts only when the server
                    // sends true.
                    boolean showIntroFlow = user.optBoolean("showIntroFlow", false);
                    if (user.has("")) {
                        SharedPrefs.saveLoginValue(user.optInt(""));
                    }
                    if (showIntroFlow){
                        IntroFlowHelper.start("profile_go_social");
                    }
                    OnbData onbData = OnbData.Companion.fromJson(user);
                    FeatureFlags2.INSTANCE.setOnbData(onbData);
                    if (user.has("shopify_multipass_token")) {
                        response.setShopifyMultipassToken(user.optString("shopify_multipass_token"));
                    }
                    response.setSuccess(true);
                    response.setMessage("Login successful!");
                    return response;
                }
                // A success reply without a local name, email or user fails with the server
                // message if present; this path logs no analytics, unlike the failure path below.
                response.setSuccess(false);
                if (result != null && jresponse.has("message")) {
                    response.setMessage(jresponse.optString("message"));
                    return response;
                }
                response.setMessage(LoginStrings.genericFailure);
                return response;
            }
            // For guestUser only, a reply matching "626" still carries its features into the
            // failed result.
            if (jresponse != null && LoginMode.guestUser == loginMode && "626".equals(jresponse.optString(""))) {
                JSONObject user = jresponse.getJSONObject("data");
                if (user != null) {
                    JSONArray featureArray = user.optJSONArray("features");
                    if (featureArray != null) {
                        response.setFeatures(GsonParser.INSTANCE.parseList(featureArray.toString(), Feature.class));
                    }
                }
            }
            // A missing reply, or one matching "700", gets the generic message; any other failure
            // keeps the server message (generic if absent) and its data object.
            if (jresponse == null || "700".equals(jresponse.optString(""))) {
                response.setSuccess(false);
                response.setMessage(LoginStrings.genericFailure);
            } else {
                response.setSuccess(false);
                response.setMessage(jresponse.optString("message", LoginStrings.genericFailure));
                response.setData(jresponse.optJSONObject("data"));
            }
            // Only rpsignup failures are logged as signup results; every other mode logs both
            // login and auth results, each tagged with loginMode.name().
            if (loginMode == LoginMode.rpsignup) {
                Analytics.logSignupStatus("fail", response.getMessage(), "", false, sex);
                Analytics.logSignupResult(loginMode.name(), false, false, response.getMessage());
            } else {
                Analytics.logLoginResult(loginMode.name(), false, response.getMessage());
                Analytics.logAuthResult(loginMode.name(), false, response.getMessage());
            }
            return response;
        } catch (Exception ex) {
            ex.printStackTrace();
            response.setSuccess(false);
            response.setMessage(LoginStrings.genericFailure);
            return response;
        }
    }

    public static enum ExternalVerifySrc {
        auto,
        click
    }

    public static enum CheckNumberFailure {
        nullResponse,
        non700gsc,
        callFailure
    }

    public static enum LoginFailReasons {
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
     * performLogin maps every constant except invalid to an endpoint, and name() goes into
     * analytics, so renaming a constant changes the logged values.
     */
    public static enum LoginMode {
        fb, gp, rp, rpsignup, phonesignup, phonelogin, invalid, truecaller, fbkit, guestUser
    }
}
