/*
 * Runs the phone login steps against the server: checking a number, resending an OTP and verifying
 * an OTP. Each one posts a JSON body through the shared network client and turns the reply's "gsc"
 * code into callbacks, toasts or dialogs. A successful verify builds a sign-up model, then either
 * adds the sign-up fragment or skips the sign-up UI, depending on a bundle flag. Transport
 * failures in the check and resend calls go through logNetworkError, which reports to the
 * analytics tracker and the injected logger. The constructor reads its dependencies from the login
 * and resource component holders, so those must be ready before the first instance is built.
 */
package com.dorririx.loginImpl.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import analytics.Logger;

import activity.ActivityResolver;
import app.analytics4.AnalyticsTracker;
import app.login2.SignUpHandler;
import app.signup.SignUpDataModel;

import callbacks.EventCallbacks;

import com.dorririx.common.R;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.network.NetworkClient;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.ui.DorririxDialog;
import com.dorririx.core.util.AppLogger;
import com.dorririx.core.util.LoginUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import com.dorririx.loginImpl.di.LoginComponentHolder;
import com.dorririx.loginImpl.fragment.SignUpFragmentV4;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import resource.ResourceProvider;

public class AuthRepository {

    /**
     * Built as soon as the class loads, so the component holders used by the constructor must
     * already be set up by then.
     */
    private static AuthRepository instance = new AuthRepository();

    private NetworkClient networkClient;
    private final Logger  analytics;
    private ResourceProvider sessionManager;

    /**
     * The field is filled at class load, so this normally returns that same object. The
     * constructor is public, though, so other instances can still be made.
     */
    public static AuthRepository getInstance() {
        if (instance == null) {
            instance = new AuthRepository();
        }
        return instance;
    }

    /**
     * Each of the network client and the logger comes from its own call to
     * getDependenciesProvider().invoke().
     */
    public AuthRepository() {
        sessionManager = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
        LoginComponentHolder instance = LoginComponentHolder.INSTANCE;
        networkClient = instance.getDependenciesProvider().invoke().getNetworkClient();
        analytics = instance.getDependenciesProvider().invoke().getLogger();
    }

    /**
     * Builds the reply handler for the phone check. onSuccess acts only on request code 2 with a
     * non-null body, so replies with any other code are dropped silently. The url is used only for
     * error logging.
     */
    private NetworkUtils.NetworkCallback createPhoneCheckCallback(
            final Context context,
            @NonNull final String url,
            @NonNull final EventCallbacks callbacks
    ) {

        return new NetworkUtils.NetworkCallback() {
            @Override
            public void onSuccess(int request, String response) {
                if (request == 2 && response != null) {
                    JSONObject dataObject = null;
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        dataObject = jsonResponse.optJSONObject("data");
                        // "600" comes with a message to show; "700" is a success carrying data.
                        if (jsonResponse.optString("gsc", "").equals("600")) {
                            // If "data" is missing, the dialog opens with an empty message.
                            String message = dataObject != null ? dataObject.optString("message", "") : "";
                            callbacks.notifyFirst();

                            // The dialog is attached to the activity found from the context, and
                            // its button label comes from the resource provider.
                            DorririxDialog.showAlert(
                                    ActivityResolver.findActivity(context),
                                    null,
                                    message,
                                    AuthRepository.this.sessionManager.getString(R.string.ok),
                                    null,
                                    false,
                                    null
                            );
                        } else if (dataObject != null && jsonResponse.optString("gsc", "").equals("700")) {
                            JSONObject userobj = dataObject.optJSONObject("user");
                            // notifySecond receives the whole data object. Any other gsc, or "700"
                            // with no "data", fires no callback at all.
                            callbacks.notifySecond(dataObject);
                        }
                    } catch (JSONException e) {
                        // A malformed body prints the trace and fires the first callback.
                        e.printStackTrace();
                        callbacks.notifyFirst();
                    }
                }
            }

            @Override
            public void onFailure(int request, NetworkUtils.NetworkException e) {
                AppLogger.logVerbose("fail", "");
                // On a transport failure the first callback fires before the toast and the
                // logging.
                callbacks.notifyFirst();
                Toast.makeText(FragmentUtils.appContext, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
                logNetworkError(url, e);
            }
        };
    }

    /**
     * Returns true when the bundle is null or has no flag, so the sign-up screen is shown unless
     * the caller opts out. For example, a bundle with is_signup_required=false returns false, and
     * verifyOtp then bypasses the sign-up UI.
     */
    private Boolean isSignupRequired(Bundle bundle) {
        if (bundle != null && bundle.containsKey("is_signup_required")) {
            return bundle.getBoolean("is_signup_required");
        }

        return true;
    }

    /**
     * The message and cause attributes are added only when an exception is present. A missing
     * cause is recorded as the text "null". The exception itself is passed to the logger as it is.
     */
    private void logNetworkError(@NonNull String url, NetworkUtils.NetworkException e) {
        androidx.collection.ArrayMap<String,String> attrs = new androidx.collection.ArrayMap<>();
        attrs.put("type", "networkRequestFailure");
        attrs.put("url", url);
        if (e != null) {
            attrs.put("message", e.getMessage());
            attrs.put("cause", e.getCause() != null ? e.getCause().toString() : "null");
        }
        AnalyticsTracker.INSTANCE.logMapEvent("login_error", attrs);
        analytics.logException(e);
    }


    /**
     * Sends the number to auth/resendotp with request code 0 and the timestamped header map. Every
     * use of callbacks is null-guarded, so a caller may pass none.
     */
    public void resendOtp(String phoneNumber, final EventCallbacks callbacks) {
        HashMap<String, String> header = new HashMap();
        FormUtils.instance.addClientTimestamp(header);
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("phonenumber", phoneNumber);
        } catch (JSONException e) {
        }

        networkClient.postJsonWithCode(
                0,
                "auth/resendotp",
                null,
                requestBody,
                header,
                true,
                new NetworkUtils.NetworkCallback() {
                    @Override
                    public void onSuccess(int postId, String response) {
                        // An empty body only shows a toast, and no callback fires. A body that
                        // fails to parse shows a toast and calls notifyFirst.
                        if (postId == 0 && !TextUtils.isEmpty(response)) {
                            JSONObject jResp = null;
                            try {
                                // If parsing fails, jResp stays null, so the gsc handling below is
                                // skipped after the failure toast.
                                jResp = new JSONObject(response);
                            } catch (JSONException e) {
                                Toast.makeText(FragmentUtils.appContext, AuthRepository.this.sessionManager.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                if (callbacks != null) {
                                    callbacks.notifyFirst();
                                }
                            }
                            if (jResp != null) {
                                // A missing gsc defaults to "-1" and counts as a failure, like any
                                // code other than "700". The toast shows the server's message, or
                                // the fixed fallback text when there is none.
                                String gsc = jResp.optString("gsc", "-1");
                                if (!"700".equals(gsc)) {
                                    String msg = jResp.optString("message", "Reset Password request failed, please try again.");
                                    Toast.makeText(FragmentUtils.appContext, msg, Toast.LENGTH_SHORT).show();
                                    if (callbacks != null) {
                                        callbacks.notifyFirst();
                                    }
                                } else {
                                    if (callbacks != null) {
                                        // The success path calls notifySecond with no argument,
                                        // unlike the phone check, which passes its data object.
                                        callbacks.notifySecond();
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(FragmentUtils.appContext, AuthRepository.this.sessionManager.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int postId, NetworkUtils.NetworkException e) {
                        // A transport failure shows a toast, logs the error under the resend path,
                        // then fires the first callback.
                        Toast.makeText(FragmentUtils.appContext, "Something went wrong, please try again.", Toast.LENGTH_SHORT).show();
                        logNetworkError("auth/resendotp", e);
                        if (callbacks != null) {
                            callbacks.notifyFirst();
                        }
                    }
                }
        );
    }

    /**
     * Puts the model's bundle and the given callback on a new SignUpFragmentV4. The fragment is
     * then added over the content view of the activity found from the context, under the sign-up
     * tag.
     */
    public void openSignUp(Context context, SignUpDataModel signUpData, final BasicCallBack callBack) {
        Bundle signUpBundle = signUpData.toBundle();
        FragmentActivity fragManager = ActivityResolver.findActivity(context);
        SignUpFragmentV4 signupFragment = new SignUpFragmentV4();
        signupFragment.setCallBack(callBack);
        signupFragment.setArguments(signUpBundle);
        FragmentUtils.addFragmentWithTransition(
                fragManager,
                android.R.id.content,
                signupFragment,
                true,
                4,
                SignUpHandler.Companion.getSignUpTag(),
                true
        );
    }

    /**
     * The number is validated before any extension code is added. An invalid number returns at
     * once and fires no callback. For example, extnCode "44" and number "12345" are sent as
     * "4412345".
     */
    public void checkPhoneNumber(final Context context, String phoneNumber, String extnCode, @NonNull final EventCallbacks callbacks,
                                 int phoneNumExist, @NonNull final LoginUtils.LoginMode loginMode) {
        boolean validPhone = FormUtils.instance.isValidPhone(phoneNumber);
        if (!validPhone) {
            return;
        }
        if (!TextUtils.isEmpty(extnCode)) {
            phoneNumber = extnCode + phoneNumber;
        }
        JSONObject phoneCheckRequestBody = new JSONObject();
        try {

            phoneCheckRequestBody.put("phonenumber", phoneNumber);
            // The mode is sent as the enum's ordinal in text form, so reordering the LoginMode
            // constants changes what the server receives.
            phoneCheckRequestBody.put("mode", "" + loginMode.ordinal());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> header = new HashMap<>();
        FormUtils.instance.addClientTimestamp(header);

        // Request code 2 must match the check in createPhoneCheckCallback, or every reply is
        // ignored.
        networkClient.postJsonWithCode(
                2,
                "auth/checkphonenumber",
                header,
                phoneCheckRequestBody,
                null,
                true,
                createPhoneCheckCallback(context, "auth/checkphonenumber", callbacks)
        );
    }

    /**
     * Posts the number, the OTP and the av flag. resultCallback gets the outcome, and
     * signupBasicCallBack is handed on to whichever sign-up path follows a success.
     */
    public void verifyOtp(
            final Context context,
            final String phoneNumber,
            final String otpCode,
            final Bundle bundle,
            final BasicCallBack signupBasicCallBack,
            final BasicCallBack resultCallback,
            final int phoneNumberExisted,
            final boolean appVersionFlag
    ) {
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("phonenumber", phoneNumber);
            requestBody.put("key", otpCode);
            requestBody.put("av", appVersionFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        networkClient.postJsonWithCode(
                0,
                "/auth/otpverify",
                null,
                requestBody,
                null,
                true,
                new NetworkUtils.NetworkCallback() {
                    @Override
                    public void onSuccess(int postId, String response) {
                        // An empty body or a different code reports nothing. A parse failure in
                        // the catch below reports FAIL.
                        if (postId == 0 && !TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jResp = new JSONObject(response);
                                String gsc = jResp.optString("gsc", "-1");
                                if (!"700".equals(gsc)) {
                                    String msg = jResp.optString("message", "");
                                    Toast.makeText(FragmentUtils.appContext, msg, Toast.LENGTH_SHORT).show();
                                    if (resultCallback != null) {
                                        // The server's message is sent with FAIL and shown as a
                                        // toast, and it may be empty.
                                        resultCallback.onResult(BasicCallBack.CallBackSuccessCode.FAIL, msg);
                                    }
                                } else {
                                    // On success, a non-empty message inside "data" is shown as a
                                    // toast. Its absence does not block success.
                                    JSONObject data = jResp.optJSONObject("data");
                                    if (data != null) {
                                        String msg = data.optString("message", "");
                                        if (!TextUtils.isEmpty(msg)) {
                                            Toast.makeText(FragmentUtils.appContext, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    if (resultCallback != null) {
                                        // SUCCESS is reported before the sign-up step starts, so
                                        // the caller hears of it even if that step does nothing
                                        // visible.
                                        resultCallback.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
                                    }
                                    String returnTo = null;
                                    String integrationType = null;
                                    // A RETURN_TO_URL in the bundle marks a Shopify integration login.
                                    if (bundle != null && bundle.containsKey("RETURN_TO_URL")) {
                                        returnTo = bundle.getString("RETURN_TO_URL");
                                        integrationType = "DORRIRIX_SHOPIFY";
                                    }
                                    // The login mode is always phonesignup here. The integration
                                    // type and return URL stay null unless the bundle held
                                    // RETURN_TO_URL.
                                    SignUpDataModel signUpDataModel =
                                            new SignUpDataModel(
                                                    phoneNumber,
                                                    otpCode,
                                                    phoneNumberExisted,
                                                    LoginUtils.LoginMode.phonesignup,
                                                    null,
                                                    null,
                                                    null,
                                                    integrationType,
                                                    returnTo
                                            );
                                    // A missing bundle or flag counts as required, so the sign-up
                                    // fragment opens.
                                    if (isSignupRequired(bundle)) {
                                        openSignUp(context, signUpDataModel, signupBasicCallBack);
                                    } else {
                                        SignUpUtilities.instance.byPassSignUpUI(context, signUpDataModel, signupBasicCallBack);
                                    }
                                }
                            } catch (JSONException e) {
                                if (resultCallback != null) {
                                    resultCallback.onResult(BasicCallBack.CallBackSuccessCode.FAIL, "call failed");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int postId, NetworkUtils.NetworkException e) {
                        // A transport failure here reports FAIL only, with no toast and no error
                        // logging, unlike the other two requests.
                        if (resultCallback != null) {
                            resultCallback.onResult(BasicCallBack.CallBackSuccessCode.FAIL, "call failed");
                        }
                    }
                }
        );
    }

}
