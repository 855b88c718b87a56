/*
 * Runs the sign-in screen. onCreate reads display options from the launching intent and then
 * either tries external verification or shows the nudge login sheet directly. External
 * verification is posted to the main thread and runs only while the app is in the foreground; if
 * it cannot start, the nudge sheet is shown instead. The nudge sheet, the login fragment and the
 * external sign-in all report through successCallback. SUCCESS stores the user and calls
 * finishLogin; HOLD swaps in the login fragment. While the activity is started it also watches
 * loginStateChanged so it can jump to RootActivity.
 */
package com.dorririx.homeImpl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;

import com.dorririx.appComponent.activities.di.HomeComponentHolder;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.guestlogin.view.GuestLoginCallback;
import com.dorririx.common.guestlogin.view.LoginResponseCallback;
import com.dorririx.common.network.ApiHeaders;
import com.dorririx.common.onboarding.OnBoardingCallback;
import com.dorririx.common.user.BaseUser;
import com.dorririx.common.user.UserManager;
import com.dorririx.common.utils.BackgroundExecutor;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.util.ActivityLifecycleTracker;
import com.dorririx.core.util.AvUtils;
import com.dorririx.core.util.DebugLogger;
import com.dorririx.core.util.LoginUtils;
import com.dorririx.core.util.DorririxLiteConfig;
import com.dorririx.homeImpl.R;
import com.dorririx.homeImpl.activity.base.BaseActivity;
import com.dorririx.homeImpl.activity.base.RootActivity;
import com.dorririx.homeImpl.notification.AnalyticsTracker;
import com.dorririx.homeImpl.util.StartupHelper;
import com.dorririx.libBaseUi.BaseFragment;

import analytics.Logger;
import app.events2.AnalyticsEvent;
import app.events2.EventManager;
import app.login2.SignUpHandler;
import app.story2.UserSession;
import app.ui.base.AbstractLoginHandler;
import onboarding.OnboardingNavigator;
import tracking.MoEngageManager;
import ui.window.ActivityWindowKtKt;

public class LoginActivity extends BaseActivity implements EventManager.EventObserver {

    /**
     * Static and shared by all instances: onResume sets it true and only onDestroy sets it false,
     * so it stays true while the activity is paused or stopped.
     */
    public static boolean isResumed = false;
    /**
     * User from the last successful login; finishLogin reads its type to build the result. It
     * stays null when the success data is not a BaseUser.
     */
    private BaseUser loginResponse;
    public Logger logger;
    MoEngageManager userTracker;
    /**
     * Passed to the login fragment as its hold callback; a SUCCESS from it starts external
     * verification with the "click" source and no delay.
     */
    BasicCallBack holdCallback;
    /**
     * Passed to both the nudge sheet and the login fragment, and also called by trueLoginCallback,
     * so every success path ends in onLoginCallback.
     */
    BasicCallBack successCallback;
    /**
     * Set only by showLoginFragment; until then startTrueCallerLogin returns false.
     */
    GuestLoginCallback loginFragment;
    private final int mode = 2;
    private boolean showBackIcon = true;
    private boolean showSkipButton;
    private boolean nudgeLogin;
    private String nudgeLoginSubText;
    /**
     * Optional bundle from the "request" extra. It is passed to the nudge sheet and to the login
     * config's handleLogin.
     */
    private Bundle requestBundle;
    private final OnBoardingCallback onboardingManager;
    private final OnboardingNavigator fragmentFactory;

    /**
     * Dependencies come from the home component holder at construction, before onCreate. The two
     * callbacks are bound once, so every fragment receives the same instances.
     */
    public LoginActivity() {
        HomeComponentHolder holder = HomeComponentHolder.INSTANCE;

        userTracker = holder.getComponentFactory().invoke().getMoEngage();
        logger = holder.getComponentFactory().invoke().getLogger();
        onboardingManager = holder.getComponentFactory().invoke().getOnBoardingCallback();
        fragmentFactory = holder.getComponentFactory().invoke().getOnboardingNavigator();

        successCallback = this::onLoginCallback;
        holdCallback = this::onExternalVerifyCallback;
    }

    /**
     * SUCCESS notifies onboarding, keeps the user when data is a BaseUser, and finishes the login.
     * HOLD replaces the screen with the login fragment flagged as an old login. Any other code is
     * ignored.
     */
    private void onLoginCallback(BasicCallBack.CallBackSuccessCode code, Object data) {
        if (code == BasicCallBack.CallBackSuccessCode.SUCCESS) {
            onboardingManager.onSuccess();
            if (data instanceof BaseUser) {
                loginResponse = (BaseUser) data;
            }
            finishLogin();
        } else if (code == BasicCallBack.CallBackSuccessCode.HOLD) {
            showLoginFragment(true);
        }
    }

    private void onExternalVerifyCallback(BasicCallBack.CallBackSuccessCode code, Object data) {
        if (code == BasicCallBack.CallBackSuccessCode.SUCCESS) {
            verifyExternalLogin(LoginUtils.ExternalVerifySrc.click.name(), 0L);
        }
    }

    private void openRootActivity() {
        Intent intent = new Intent(this, RootActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Whatever failure reason is passed, every call ends by showing the nudge sheet with
     * successCallback and no reason.
     */
    private void checkLoginState(String failureReason) {
        String tc = AvUtils.getTc(this);
        if (!TextUtils.isEmpty(tc)) {
            tc = tc.toUpperCase();
        }
        showLoginScreen(successCallback, null, false);
    }

    /**
     * Sends a "user_logged_in" event. It then opens RootActivity, passing on any "extra_intent",
     * unless the caller set request_code 15. A missing request_code reads as -1, so a plain launch
     * still opens RootActivity. A user with a non-empty type is returned as "MULTIPASS_TOKEN"
     * inside a "response" bundle; otherwise the result is a plain RESULT_OK. The activity always
     * finishes with no transition animation.
     */
    public void finishLogin() {
        AnalyticsTracker.INSTANCE.trackEvent(getApplicationContext(), "user_logged_in",
                new androidx.collection.ArrayMap<>(), true, userTracker);
        if (getIntent().getIntExtra("request_code", -1) != 15) {
            Intent intent = new Intent(this, RootActivity.class);
            Intent i = getIntent();
            if (i != null && i.hasExtra("extra_intent")) {
                Intent extraIntent = i.getParcelableExtra("extra_intent");
                intent.putExtra("extra_intent", extraIntent);
            }
            startActivity(intent);
        }

        if (loginResponse != null && !TextUtils.isEmpty(loginResponse.getType())) {
            Bundle b = new Bundle();
            b.putString("MULTIPASS_TOKEN", loginResponse.getType());
            Intent intent = new Intent();
            intent.putExtra("response", b);
            setResult(RESULT_OK, intent);
        } else
            setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Tells the login fragment, if there is one, that verification started. After timeout ms on
     * the main thread it tries external sign-in. If the app is in the foreground and sign-in
     * cannot start, the nudge sheet is shown. If the app is in the background, the posted task
     * does nothing.
     */
    public void verifyExternalLogin(String lc, long timeout) {
        if (loginFragment != null) {
            loginFragment.onVerifyStarted();
        }

        BackgroundExecutor.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                if (ActivityLifecycleTracker.getInstance(LoginActivity.this).isForeground() && !startTrueCallerLogin())
                    checkLoginState(LoginUtils.LoginFailReasons.no_tc.name());
            }
        }, timeout);

    }

    /**
     * The external check, Truecaller: the login config (TrueCallerLoginHelperImp) is set up for
     * the screen shown and, where its flag is on and the SDK usable, asks Truecaller for the
     * profile, which it checks with the login server. False where it cannot start.
     */
    private boolean startTrueCallerLogin() {
        // On the first pass from onCreate no login fragment exists yet, so this returns false and
        // the nudge sheet follows.
        if (loginFragment == null) return false;
        SignUpHandler signUpHandler = fragmentFactory.getLoginConfig();
        // The login fragment is handed over as a BaseFragment only when it is one; otherwise null
        // is passed.
        BaseFragment fragment = loginFragment instanceof BaseFragment ? (BaseFragment) loginFragment : null;
        // handleLogin decides whether external sign-in can run for the current screen; only when
        // it returns true is the sign-up launched from this activity.
        if (!signUpHandler.handleLogin(fragment, trueLoginCallback, loginFragment, LifecycleOwnerKt.getLifecycleScope(this), requestBundle)) {
            return false;
        }
        signUpHandler.launchSignUp(this);
        return true;
    }

    /** Truecaller's result: a user finishes login; a retry falls back to phone verification. */
    private final LoginResponseCallback trueLoginCallback = new LoginResponseCallback() {
        @Override
        public void onLoginSuccess(BaseUser user) {
            successCallback.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, user);
        }

        // Cancelling leaves the current screen unchanged.
        @Override
        public void onLoginCancel() {
        }

        @Override
        public void onLoginRetry() {
            checkLoginState(LoginUtils.LoginFailReasons.tc_fallback.name());
        }
    };

    /**
     * Builds a new login fragment with both callbacks and sets its oldLogin argument. It is kept
     * as loginFragment so a later verification can report into it.
     */
    public void showLoginFragment(boolean isoldlogin) {
        Fragment fragment = fragmentFactory.createLoginFragment(successCallback, holdCallback);
        Bundle b = new Bundle();
        b.putBoolean("oldLogin", isoldlogin);
        fragment.setArguments(b);
        this.loginFragment = (GuestLoginCallback) fragment;
        FragmentUtils.replaceFragmentInContent(this, fragment, true, -1);
    }

    /**
     * Builds the nudge sheet from the intent options and attaches the callback. stayInSameTask
     * changes the last replace argument from -1 to 0.
     */
    public void showLoginScreen(BasicCallBack callback, String reason, boolean stayInSameTask) {
        AbstractLoginHandler right_frag = fragmentFactory.createNudgeSheet(showBackIcon, showSkipButton, nudgeLogin, nudgeLoginSubText, requestBundle);
        right_frag.reportLoginResult(1, 0, "", reason);
        right_frag.requestLoginCallback(callback);
        FragmentUtils.replaceFragmentInContent(this, right_frag, true, !stayInSameTask ? -1 : 0);
    }

    /**
     * true tries external verification with the "auto" source immediately; false goes straight to
     * the nudge sheet.
     */
    public void verifyAutoLogin(boolean skipExternalVerify) {
        if (skipExternalVerify) {
            verifyExternalLogin(LoginUtils.ExternalVerifySrc.auto.name(), 0L);
        } else {
            showLoginScreen(successCallback, null, false);
        }
    }

    /**
     * Handles loginStateChanged only. If no user is signed in, login is enabled and loadLanguage
     * returns true, it opens RootActivity with clear-top. It always returns false.
     */
    @Override
    public boolean didReceivedEvent(int type, Object... arg) {
        if (type == AnalyticsEvent.loginStateChanged) {
            if (UserSession.getInstance().getCurrentUser() == null && DorririxLiteConfig.getIsLoginEnabled()) {
                if (ApiHeaders.loadLanguage()) {
                    openRootActivity();
                }
            }
        }
        return false;
    }

    @Override
    public void onSetup() {
        activityName = "LoginActivity";
    }

    /**
     * Request code 16 finishes the login, but the result is still forwarded to the fragment in the
     * content container. Any exception from that fragment is printed and swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16) {
            finishLogin();
        }
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (fragment != null)
                fragment.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An AbstractLoginHandler that returns true finishes the activity directly. A BaseFragment
     * that returns true hands off to the default back handling. Any other fragment, or none, also
     * uses the default.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof AbstractLoginHandler) {

            boolean finish = ((AbstractLoginHandler) fragment).onBackPressed();
            if (finish) {
                finish();
            }
        } else if (fragment instanceof BaseFragment) {
            if (((BaseFragment) fragment).onBackPressed())
                super.onBackPressed();
        } else
            super.onBackPressed();
    }

    /**
     * Intent options are read and the window mode applied before super.onCreate, so the window
     * matches nudge mode. Missing extras keep the defaults: back icon on, skip button and nudge
     * off.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        initWindow();
        Intent intent = getIntent();
        if (intent != null) {
            showBackIcon = intent.getBooleanExtra("show_back_icon", true);
            showSkipButton = intent.getBooleanExtra("show_skip_button", false);
            nudgeLogin = intent.getBooleanExtra("nudge_login", false);
            nudgeLoginSubText = intent.getStringExtra("nudge_login_sub_text");
            requestBundle = intent.getBundleExtra("request");
        }
        ActivityWindowKtKt.applyWindowMode(this, nudgeLogin);
        super.onCreate(savedInstanceState);
        logger.log("Login Activity Started.");
        // Passes false only when the intent's action extra is "logout"; a missing intent counts as
        // a normal launch and tries verification.
        verifyAutoLogin(!(getIntent() != null && "logout".equals(getIntent().getStringExtra("action"))));


        setContentView(R.layout.activity_login);
        ImageView loginBackView = (ImageView) findViewById(R.id.login_image);
        // The background image is loaded only outside nudge mode.
        if (!nudgeLogin) {
            loginBackView.setVisibility(View.VISIBLE);
            ImageUtilKt.loadImageCentered(loginBackView, "https://img36.cdn.example/normal/login_bg_v31608268128542.png", null, null, 0, 0, 0, true);
        }
    }

    @Override
    public void onDestroy() {
        isResumed = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        isResumed = true;
        super.onResume();
        // Added on each resume and removed in onStop, so login-state events arrive only while the
        // activity is started.
        EventManager.getInstance().addObserver(this, AnalyticsEvent.loginStateChanged);
        // A signed-in, non-guest user with a profile does not need this screen, so a debug event
        // is sent and the activity finishes. Tracking still starts afterwards.
        if (UserSession.getInstance().getCurrentUser() != null && UserManager.getInstance().getProfile() != null && !UserManager.getInstance().isGuest()) {
            DebugLogger.sendDebugEvent("LoginActivity", "visible_when_u_n_null", LoginActivity.class.getName(), null, 4);
            finish();
        }
        StartupHelper.initTracking();

    }

    @Override
    protected void onStop() {
        EventManager.getInstance().removeObserver(this, AnalyticsEvent.loginStateChanged);
        super.onStop();
    }
}
