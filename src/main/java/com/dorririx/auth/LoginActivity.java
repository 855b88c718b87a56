/*
 * Hosts the login flow as fragments and sends the user to RootActivity once signed in, or when
 * login may be skipped. onCreate either starts verification at once, when onboarding is done, or
 * shows onboarding with a callback that later verifies or skips. Verification shows the phone
 * sign-up fragment after a delay if the app is in the foreground. Login results arrive through
 * onLoginResult, which finishes on success or falls back to the classic login fragment on HOLD. A
 * LOGIN_CONFIG_UPDATED listener, registered in onResume and removed in onStop, can move to
 * RootActivity when login becomes optional.
 */
package com.dorririx.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.analytics.core.tracking.events.UserEventTracker;
import app.analytics.reporting.EventReporter;

import com.facebook.f_2;
import com.dorririx.activities.AppBaseActivity;
import com.dorririx.activities.RootActivity;
import com.dorririx.android.R;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.events.EventManager;
import com.dorririx.core.events.EventType;
import com.dorririx.core.fragments.BaseFragment;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.logging.ErrorLogger;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.AppInfo;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.ConfigManager;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.DuetTracker;
import com.dorririx.core.util.Foreground;
import com.dorririx.core.util.LoginUserConfig;
import com.dorririx.core.util.sharedPref.SharedPrefHelper;
import com.dorririx.fragments.LoginFragment;
import com.dorririx.fragments.OnboardingFragment;
import com.dorririx.fragments.PhoneSignUpFragment;
import com.dorririx.fragments.SignUpFragmentV4;
import com.dorririx.model.LoginUser;
import com.dorririx.platform.video.VideoPlayer;
import com.dorririx.util.AnalyticsTracker;
import com.dorririx.util.LoginAnalytics;
import com.dorririx.util.LoginScreenHelper;
import com.dorririx.util.LoginUtils;
import com.dorririx.util.SocialLoginManager;
import com.dorririx.util.Utilities;
import com.dorririx.util.notification.EngagementTracker;

import java.util.HashMap;

public class LoginActivity extends AppBaseActivity implements EventManager.EventListener {

    /**
     * Read from the launching intent's show_back_icon extra in onCreate and passed to the phone
     * sign-up fragment.
     */
    private boolean showBackIcon = true;
    /**
     * Static flag that is true from onResume until onDestroy; pausing does not clear it.
     */
    public static boolean resumed;

    /**
     * Fragment notified by verifyExternal; it is set only when the classic login fragment is
     * shown.
     */
    LoginUtils.ExternalVerifyListener currentFragment;
    /**
     * When set, onActivityResult hands every result to it instead of the visible fragment, and a
     * back press on SignUpFragmentV4 cancels it.
     */
    SocialLoginManager pendingCallback;

    /**
     * Callback given to the onboarding fragment. Whatever result code arrives, it waits 1200 ms,
     * then goes to RootActivity if login can be skipped and otherwise starts verification. If the
     * activity is no longer active, it registers a listener that, on the first activity event seen
     * while active, removes itself and starts verification.
     */
    private BasicCallBack createLoginCallback(){
        return new BasicCallBack() {
            @Override
            public void onResult(BasicCallBack.CallBackSuccessCode code, Object data) {
                DimenUtils.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(ConfigManager.canSkipLogin()) {
                            goToRoot();
                        }else {
                            if(isActive()){
                                autoVerify(false);
                            }else {
                                addActivityListener(new BaseActivity.ActivityListener() {
                                    @Override
                                    public void onActivityEvent(int resultCode) {
                                        if(isActive()){
                                            removeActivityListener(this);
                                            autoVerify(false);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }, 1200L);
            }
        };
    }

    /**
     * Starts RootActivity with CLEAR_TOP, finishes this activity and suppresses the transition
     * animation.
     */
    private void goToRoot() {
        Intent intent = new Intent(LoginActivity.this, RootActivity.class);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }


    /**
     * Result handler for the sign-up and login fragments. SUCCESS completes login, HOLD opens the
     * classic login fragment with oldLogin true, and other codes are ignored.
     */
    BasicCallBack onLoginResult = (code, data) -> {
        if (code.equals(BasicCallBack.CallBackSuccessCode.SUCCESS)) {
            onLoginSuccess();
        } else if (code.equals(BasicCallBack.CallBackSuccessCode.HOLD)) {
            showLoginFragment(true);
        }
    };

    /**
     * A verify request from the login fragment restarts verification immediately with source
     * click.
     */
    BasicCallBack onVerifyResult = (code, data) -> {
        if (code.equals(BasicCallBack.CallBackSuccessCode.SUCCESS)) {
            verifyExternal(LoginUtils.ExternalVerifySrc.click.name(), 0L);
        }
    };

    /**
     * Uppercases the country code only when one is present, opens phone sign-up with onLoginResult
     * and records the login start with that code.
     */
    private void loginWithMode(String from) {
        String cty = DimenUtils.getCountryCode(this);
        if (!TextUtils.isEmpty(cty)) {
            cty = cty.toUpperCase();
        }
        showSignUp(onLoginResult, null, false);
        LoginAnalytics.INSTANCE.trackLoginStart(from, LoginUtils.LoginMode.phonelogin, cty);
    }

    @Override
    public void initScreenName() {
        screenName = "LoginActivity";
    }

    /**
     * Records the login and sets the chrome launch count preference to 2. It then opens
     * RootActivity, forwarding any nested extra_intent, unless the activity was started with
     * request code 15. RESULT_OK is set before finishing in both cases, so a caller that started
     * this for a result learns of success either way.
     */
    @SuppressWarnings("unchecked")
    public void onLoginSuccess() {
        EngagementTracker.INSTANCE.trackEvent(getApplicationContext(), "user_logged_in", new androidx.collection.a(), true);

        UserEventTracker.track("user_logged_in", new androidx.collection.a());
        SharedPrefHelper.INSTANCE.putInt("app_lanch_chrome_count", 2);
        if (getIntent().getIntExtra("request_code", -1) != 15) {
            Intent intent = new Intent(LoginActivity.this, RootActivity.class);
            Intent extraIntent = getIntent();
            if(extraIntent != null && extraIntent.hasExtra("extra_intent")){
                intent.putExtra("extra_intent", (Intent) extraIntent.getParcelableExtra("extra_intent"));
            }
            startActivity(intent);
        }
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The current fragment, if any, is notified before the delayed step is scheduled. After the
     * delay, phone sign-up is shown only when the app is in the foreground, so a verification that
     * comes due while backgrounded is dropped.
     */
    public void verifyExternal(String from, long delay) {
        if (currentFragment != null) {
            currentFragment.onExternalVerify();
        }
        DimenUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                if (Foreground.get(LoginActivity.this).isForeground()) {
                    loginWithMode(LoginUtils.LoginFailReasons.no_tc.name());
                }
            }
        }, delay);
    }

    /**
     * Shows the classic login fragment with both result handlers and records it as
     * currentFragment, so later verification can notify it.
     */
    public void showLoginFragment(boolean oldLogin) {
        LoginFragment loginFragment = LoginFragment.newInstance(onLoginResult, onVerifyResult);
        Bundle b = new Bundle();
        b.putBoolean("oldLogin", oldLogin);
        loginFragment.setArguments(b);
        currentFragment = loginFragment;
        AppContext.addFragment(this, loginFragment, true, -1);
    }

    /**
     * Adds the phone sign-up fragment to the current activity, which may not be this one, with
     * gravity 0 when full screen and -1 otherwise. It also reports a user type event of new.
     */
    public void showSignUp(BasicCallBack onLoginResult, String mobile, boolean fullScreen) {
        PhoneSignUpFragment fragment = PhoneSignUpFragment.newInstance(showBackIcon);
        fragment.setup(1, 0, "", mobile);
        fragment.setCallback(onLoginResult);
        int grav = -1;
        if (fullScreen) {
            grav = 0;
        }
        AppContext.addFragment((androidx.fragment.app.c) AppContext.getCurrentActivity(), fragment, true, grav);
        HashMap<String, String> hMap = new HashMap<>();
        hMap.put("type", "new");
        EventReporter.report("user_type", hMap);
    }

    /**
     * Starts verification at once with source auto.
     */
    public void autoVerify(boolean fullScreen) {
        verifyExternal(LoginUtils.ExternalVerifySrc.auto.name(), 0L);
    }

    /**
     * A pending social login callback takes every result. Otherwise the result is forwarded to the
     * fragment in the content container, with any exception printed rather than thrown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (pendingCallback != null) {
            pendingCallback.handleResult();
        } else {
            try {
                Fragment f = getSupportFragmentManager().findFragmentById(android.R.id.content);
                if (f != null) {
                    f.onActivityResult(requestCode, resultCode, intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back handling depends on the fragment in the content container. The login fragment steps
     * back internally until it cannot, then the activity finishes; phone sign-up finishes the
     * activity when its handler returns true. Onboarding stops here if its handler returns false,
     * finishes when only one screen was tracked, and otherwise falls through. A BaseFragment whose
     * handler returns false consumes the press, and SignUpFragmentV4 cancels any pending callback
     * before the default behaviour.
     */
    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (f instanceof LoginFragment) {
            LoginFragment loginFragment = (LoginFragment) f;
            if (loginFragment.canGoBack()) {
                loginFragment.onBackPressed();
            } else {
                finish();
            }
            return;
        } else if (f instanceof PhoneSignUpFragment) {
            PhoneSignUpFragment fragment = (PhoneSignUpFragment) f;
            if (fragment.onBackPressed()) {
                finish();
            }
            return;
        } else if (f instanceof OnboardingFragment) {
            OnboardingFragment sq = (OnboardingFragment) f;
            if (!sq.onBackPressed()) {
                return;
            }
            if (AnalyticsTracker.getInstance().getScreenCount() == 1) {
                finish();
                return;
            }
        }
        if (f instanceof BaseFragment && !((BaseFragment) f).onBackPressed()) {
            return;
        } else if (f instanceof SignUpFragmentV4) {
            if (pendingCallback != null) {
                pendingCallback.cancel(null);
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preCreate();
        super.onCreate(savedInstanceState);
        f_2.A(AppContext.appContext);
        ErrorLogger.log("Login Activity Started.");
        final Intent intent = getIntent();
        if (intent != null) {
            showBackIcon = intent.getBooleanExtra("show_back_icon", true);
        }
        // With onboarding done, verification starts right away, passing false when the action
        // extra is logout and true otherwise. Otherwise onboarding is shown with
        // createLoginCallback, which continues the flow once it reports.
        if (AppInfo.isOnboardingDone()) {
            f_2.A(AppContext.appContext);
            autoVerify(!(getIntent() != null && "logout".equals(getIntent().getStringExtra("action"))));
        } else {
            AppContext.addFragment(this, OnboardingFragment.newInstance(createLoginCallback(), false, Boolean.TRUE), true, -1);
        }
        // The first fragment is added before setContentView; the login background image is loaded
        // into the layout afterwards.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        ImageUtilKt.loadImage((ImageView) findViewById(R.id.login_image),
                "https://img.example/normal/login_bg_v31608268128542.png", null, null, 0, 0, 0, true);
        LoginScreenHelper.onScreenCreated();
    }

    @Override
    public void onDestroy() {
        resumed = false;
        // The shared video player is released only when the current activity is a LoginActivity.
        if (AppContext.getCurrentActivity() instanceof LoginActivity) {
            VideoPlayer.getInstance().release();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        resumed = true;
        super.onResume();
        // Registered on every resume and removed in onStop, so events arriving while the activity
        // is stopped are missed.
        EventManager.getInstance().register(this, EventType.LOGIN_CONFIG_UPDATED);
        // A signed-in user who is not a guest does not need this screen, so the case is logged and
        // the activity finishes.
        if (LoginUser.getInstance().getCurrentUser() != null && LoginUserConfig.getInstance().getUser() != null &&
                !LoginUserConfig.getInstance().isGuest()) {
            DuetTracker.log("LoginActivity", "visible_when_u_n_null", LoginActivity.class.getName(), null, 4);
            finish();
        }
        Utilities.setupAnalytics();
    }

    @Override
    protected void onStop() {
        EventManager.getInstance().unregister(this, EventType.LOGIN_CONFIG_UPDATED);
        super.onStop();
    }

    /**
     * Moves to RootActivity only on a config update when no user is signed in, login can be
     * skipped and onboarding is done. It always returns false.
     */
    @Override
    public boolean onEvent(int eventType, Object... args) {
        if (eventType == EventType.LOGIN_CONFIG_UPDATED && LoginUser.getInstance().getCurrentUser() == null && ConfigManager.canSkipLogin()
            && AppInfo.isOnboardingDone()) {
            goToRoot();
        }
        return false;

    }
}
