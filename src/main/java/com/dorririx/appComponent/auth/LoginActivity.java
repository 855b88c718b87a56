/*
 * Runs the login screen. onCreate reads display options from the launching intent, applies the
 * theme, and at once schedules a check that may open the phone-login fragment. The login-options
 * and phone-login fragments report back through the two shared BasicCallBack fields. A successful
 * login either finishes straight away or first opens a post-login screen, whose result under
 * request code 16 completes the login. From onResume until onStop the activity listens for
 * LOGIN_STATE_CHANGED, and it closes itself when a non-guest user is already signed in.
 */
package com.dorririx.appComponent.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import analytics.Analytics;
import base.BaseFragment;
import collection.ParamMap;
import eventbus.EventManager;
import eventbus.EventType;
import logging.CrashReporter;
import loginflow.PostLoginConfig;
import notifications.NotificationsManager;
import startup.StartupInitializer;
import ui.WindowHelper;
import com.dorririx.appComponent.R;
import com.dorririx.appComponent.activities.BaseActivity;
import com.dorririx.appComponent.activities.RootActivity;
import com.dorririx.appComponent.activities.di.AppComponentHolder;
import com.dorririx.appComponent.fragments.LoginOptionsFragment;
import com.dorririx.appComponent.fragments.PhoneLoginFragment;
import com.dorririx.appComponent.model.UserSession;
import com.dorririx.appComponent.util.AuthStateTracker;
import com.dorririx.appComponent.util.ExternalNumberVerificationHelper;
import com.dorririx.appComponent.util.IntentNavigator;
import com.dorririx.appComponent.util.LoginUtils;
import com.dorririx.appComponent.util.notification.NotificationHelper;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.guestlogin.view.GuestLoginFragment;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.network.ClientInfo;
import com.dorririx.common.user.LoginResult;
import com.dorririx.common.user.UserManager;
import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.common.utils.MainThreadRunner;
import com.dorririx.core.util.DeviceUtils;
import com.dorririx.core.util.EventLogger;
import com.dorririx.core.util.DorririxLiteConfig;
import com.dorririx.core.util.UserPrefs;
import com.dorririx.platform.onboarding.SdkInitializer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LoginActivity extends BaseActivity implements EventManager.EventListener {
    /**
     * This is static, so it is shared across instances. onResume sets it and onDestroy clears it;
     * onPause leaves it set.
     */
    public static boolean isActivityVisible = false;
    NotificationsManager pushNotifier;
    public CrashReporter logger;
    private boolean showSkipButton;
    /**
     * Holds the data from the last SUCCESS callback when that data is a LoginResult. If it stays
     * null, finishLoginWithResult returns RESULT_OK with no response bundle.
     */
    private LoginResult userInfo;
    /**
     * This and the nudge and back-icon fields are read from the intent in onCreate and later
     * passed unchanged to PhoneLoginFragment.newInstance. The back icon defaults to shown.
     */
    private Bundle requestBundle;
    private boolean nudgeLogin;
    private final int loginMode = 2;
    private String nudgeLoginSubText;
    private boolean showBackIcon = true;
    /**
     * The last fragment added by showLoginOptions. scheduleTermsCheck hides it if present; it is
     * null until options have been shown.
     */
    GuestLoginFragment guestLoginFragment;
    /**
     * Fragments receive these lambdas, so their results always come back to the methods of this
     * instance.
     */
    BasicCallBack loginCallback = (BasicCallBack.CallBackSuccessCode code, Object callbackData) -> onLoginCallback(code, callbackData);
    BasicCallBack externalVerifyCallback = (BasicCallBack.CallBackSuccessCode code, Object callbackData) -> onExternalVerifyCallback(code, callbackData);

    /**
     * Both dependencies are resolved during construction, so AppComponentHolder must already
     * provide them when the system creates the activity.
     */
    public LoginActivity() {
        super();
        pushNotifier = AppComponentHolder.INSTANCE.getDependencies().invoke().getNotificationsManager();
        logger = AppComponentHolder.INSTANCE.getDependencies().invoke().getCrashReporter();
    }

    /**
     * SUCCESS notifies the SDK, keeps the LoginResult and routes onward. HOLD reopens the options
     * with oldLogin set to true. Any other code is ignored.
     */
    private void onLoginCallback(BasicCallBack.CallBackSuccessCode code, Object callbackData) {
        if (code == BasicCallBack.CallBackSuccessCode.SUCCESS) {
            SdkInitializer.INSTANCE.onUserLoggedIn(AppContextHolder.appContext);
            if (callbackData instanceof LoginResult) {
                userInfo = (LoginResult) callbackData;
            }
            routeAfterLogin();
        } else if (code == BasicCallBack.CallBackSuccessCode.HOLD) {
            showLoginOptions(true);
        }
    }

    /**
     * Only SUCCESS acts: it schedules the phone-number check at once, tagged with the click
     * source.
     */
    private void onExternalVerifyCallback(BasicCallBack.CallBackSuccessCode code, Object callbackData) {
        if (code == BasicCallBack.CallBackSuccessCode.SUCCESS) {
            scheduleTermsCheck(LoginUtils.ExternalVerifySrc.click.name(), 0);
        }
    }

    private void navigateToHome() {
        Intent homeIntent = new Intent(LoginActivity.this, RootActivity.class);
        homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing RootActivity in the task to the front instead
        // of stacking a new one. The zero transition after finish suppresses the exit animation.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        finish();
        overridePendingTransition(0, 0);
    }

    private void launchLoginIntent() {
        Intent loginIntent = IntentNavigator.getPostLoginIntent(this);
        // Request code 16 lets onActivityResult recognise this screen's return and complete the
        // login.
        startActivityForResult(loginIntent, 16);
    }

    private void finishLoginWithResult() {
        NotificationHelper.INSTANCE.notifyEvent(getApplicationContext(), "user_logged_in", new ParamMap<>(), true, pushNotifier);

        // With no request_code extra the default -1 is used, which is not 15, so RootActivity is
        // started. Any extra_intent parcelable from the launching intent is forwarded to it.
        if (getIntent().getIntExtra("request_code", -1) != 15) {
            Intent homeIntent = new Intent(this, RootActivity.class);
            Intent dataIntent = getIntent();
            if (dataIntent != null && dataIntent.hasExtra("extra_intent")) {
                homeIntent.putExtra("extra_intent", (Intent) dataIntent.getParcelableExtra("extra_intent"));
            }
            startActivity(homeIntent);
        }
        // A non-empty multipass token goes back to the caller under MULTIPASS_TOKEN, inside the
        // "response" bundle.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getMultipassToken())) {
            Bundle bundle = new Bundle();
            bundle.putString("MULTIPASS_TOKEN", userInfo.getMultipassToken());
            Intent dataIntent = new Intent();
            dataIntent.putExtra("response", bundle);
            setResult(RESULT_OK, dataIntent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
        overridePendingTransition(0, 0);
    }

    public void routeAfterLogin() {
        // An extra screen may be shown first; its result (request 16) completes the login
        if (PostLoginConfig.INSTANCE.shouldShowPostLoginScreen()) {
            launchLoginIntent();
        } else {
            finishLoginWithResult();
        }
    }

    @Override
    public void initTrackingName() {
        trackingName = "LoginActivity";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not inspected, so any return from the post-login screen finishes the
        // login.
        if (requestCode == 16) {
            finishLoginWithResult();
        }
        // Every result, including request 16, is also passed to the fragment in the content
        // container. Exceptions from that fragment are printed and swallowed.
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // For the phone-login fragment, the activity finishes only when the fragment allows it,
        // and it never falls through to the default back handling. Other BaseFragments can veto
        // the back press; anything else gets default behaviour.
        if (fragment instanceof PhoneLoginFragment) {
            if (((PhoneLoginFragment) fragment).allowBackPress()) this.finish();
            return;
        } else if (fragment instanceof BaseFragment) {
            if (!((BaseFragment) fragment).allowBackPress()) return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read and the theme is applied before super.onCreate, so the window is
        // themed for nudge or normal login from the start.
        beforeCreate();
        Intent intent = getIntent();
        if (intent != null) {
            showBackIcon = intent.getBooleanExtra("show_back_icon", true);
            showSkipButton = intent.getBooleanExtra("show_skip_button", false);
            nudgeLogin = intent.getBooleanExtra("nudge_login", false);
            nudgeLoginSubText = intent.getStringExtra("nudge_login_sub_text");
            requestBundle = intent.getBundleExtra("request");
        }

        WindowHelper.applyTheme(LoginActivity.this, nudgeLogin);

        super.onCreate(savedInstanceState);
        StartupInitializer.initialize(AppContextHolder.appContext);
        logger.log("Login Activity Started.");
        StartupInitializer.initialize(AppContextHolder.appContext);
        // The argument is true unless the intent's action extra is "logout"; a null intent counts
        // as not logging out.
        autoVerifyExternal(intent == null || !"logout".equals(intent.getStringExtra("action")));

        setContentView(R.layout.activity_login);
        ImageView login_img = (ImageView) findViewById(R.id.login_image);

        // The background image is loaded only for a full-screen login, not for a nudge.
        if (!nudgeLogin) {
            login_img.setVisibility(View.VISIBLE);
            ImageUtilKt.loadImage(login_img, "https://images.example/normal/login_bg.png", null, null, 0, 0, 0, true);
        }
    }


    @Override
    public void onDestroy() {
        isActivityVisible = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        isActivityVisible = true;
        super.onResume();
        // Registration here is matched by unregistration in onStop.
        EventManager.getInstance().register(this, EventType.LOGIN_STATE_CHANGED);

        // All three must hold: a session user, an account, and not a guest. The screen then
        // closes, but AuthStateTracker below still runs for this resume.
        if (UserSession.getInstance().getCurrentUser() != null && UserManager.getInstance().getAccount() != null && !UserManager.getInstance().isGuest()) {
            EventLogger.logEvent("LoginActivity", "visible_when_u_n_null", LoginActivity.class.getName(), null, 4);
            finish();
        }

        AuthStateTracker.onLoginScreenShown();
    }

    @Override
    protected void onStop() {
        EventManager.getInstance().unregister(this, EventType.LOGIN_STATE_CHANGED);
        super.onStop();
    }

    @Override
    public boolean onEventReceived(int eventId, Object... params) {
        if (eventId == EventType.LOGIN_STATE_CHANGED) {
            // The app goes home only when no session user exists, the lite config is enabled and
            // the client is connected. The method returns false in every case.
            if ((UserSession.getInstance().getCurrentUser() == null) && DorririxLiteConfig.isEnabled() && ClientInfo.isConnected()) {
                navigateToHome();
            }
        }
        return false;
    }

    /**
     * The options fragment is hidden first. The runnable then runs on the main thread after delay
     * milliseconds and rechecks the preference at that moment. If the preference is set, it opens
     * phone login with the no_tc reason; verifySrc is not read here.
     */
    public void scheduleTermsCheck(String verifySrc, long delay) {
        if (guestLoginFragment != null) {
            guestLoginFragment.hide();
        }
        MainThreadRunner.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UserPrefs.getInstance(LoginActivity.this).shouldPromptPhoneLogin()) {
                    verifyPhoneNumber(LoginUtils.LoginFailReasons.no_tc.name());
                }
            }
        }, delay);

    }

    /**
     * hold is passed to the fragment as the "oldLogin" argument. The fragment is stored so that
     * scheduleTermsCheck can hide it later.
     */
    public void showLoginOptions(boolean hold) {
        LoginOptionsFragment fragment = LoginOptionsFragment.newInstance(loginCallback, externalVerifyCallback);
        Bundle bundle = new Bundle();
        bundle.putBoolean("oldLogin", hold);
        fragment.setArguments(bundle);
        guestLoginFragment = fragment;
        AppContextHolder.addFragment(LoginActivity.this, fragment, true, -1);
    }

    private void verifyPhoneNumber(String followupText) {
        // A null or empty code is passed on unchanged. Otherwise Locale.ROOT upper-casing keeps
        // the result independent of the device locale; for example, "in" becomes "IN" even under a
        // Turkish locale.
        String countryCode = DeviceUtils.getCountryCode(LoginActivity.this);
        String apiCountryCode = countryCode;
        if (!TextUtils.isEmpty(countryCode)) {
            apiCountryCode = countryCode.toUpperCase(Locale.ROOT);
        }
        // The fragment gets a null follow-up text; followupText goes only to the verification
        // tracker, which starts after the fragment has been added.
        showPhoneLogin(loginCallback, null, false);
        ExternalNumberVerificationHelper.tracker.startVerification(followupText, LoginUtils.LoginMode.phonelogin, apiCountryCode);
    }

    public void showPhoneLogin(BasicCallBack phoneLoginCallback, String followupText, boolean fromOtpEntry) {
        // The fragment is built from the fields set in onCreate, so this must not run before
        // onCreate.
        Fragment phoneLoginFragment = PhoneLoginFragment.newInstance
                (showBackIcon, showSkipButton, nudgeLogin, nudgeLoginSubText, requestBundle);
        ((PhoneLoginFragment) phoneLoginFragment).setup(1, 0, "", followupText);
        ((PhoneLoginFragment) phoneLoginFragment).setCallback(phoneLoginCallback);
        // The last argument is 0 when the call comes from OTP entry and -1 otherwise.
        AppContextHolder.addFragment(LoginActivity.this, phoneLoginFragment, true, fromOtpEntry ? 0 : -1);
        Map<String, String> params = new HashMap<>();
        params.put("type", "new");
        // A user_type event with type "new" is logged every time the phone login is shown.
        Analytics.logEvent("user_type", params);
    }

    public void autoVerifyExternal(boolean autoverify) {
        // Starts the phone-number check immediately, tagged with the auto source.
        scheduleTermsCheck(LoginUtils.ExternalVerifySrc.auto.name(), 0);
    }
}
