/*
 * Runs a two-step phone login. The user enters a number and asks for a code, and four
 * single-character boxes collect the OTP, which is verified as soon as all four are filled,
 * whether typed or written in from an OTP_RECEIVED event. loginType, set through
 * reportLoginResult, picks the backend: 2 posts to fixed auth endpoints through NetworkClient; any
 * other value goes through AuthRepository, or through a LoginUtils.LoginTask for a known user.
 * Response callbacks held in fields switch between the phone and OTP layouts and run a 30 second
 * resend countdown. They report the outcome to the BasicCallBack from requestLoginCallback, or to
 * the navigator when there is none. The OTP_RECEIVED observer and the SMS receiver are held only
 * from onStart to onStop.
 */
package com.dorririx.loginImpl.fragment;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;

import analytics.Logger;
import app.ui.base.AbstractLoginHandler;
import callbacks.EventCallbacks;
import config.RemoteConfigHolder;
import app.events2.AnalyticsEvent;
import app.events2.EventManager;
import events.EventConfig;
import app.gating.CountryCodeFeatureConfig;
import app.fragment.InputMethodUtils;
import app.ui.activity.ActivityCallbacks;
import resource.ResourceProvider;
import app.story2.UserSession;
import app.sms.SmsRetrieverReceiver;
import app.signup.CustomSpannableStringModel;
import app.signup.SpannableUtilsKt;
import country.CountryList;
import tracking.MoEngageManager;

import androidx.activity.result.contract.ActivityResultContracts;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest;
import com.dorririx.common.R;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder;
import com.dorririx.common.guestlogin.view.GuestLoginCallback;
import com.dorririx.common.network.NetworkClient;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.common.user.UrlConfig;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.DrawableUtils;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.common.utils.SdkVersions;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.ui.IconButton;
import com.dorririx.core.ui.DorririxDialog;
import com.dorririx.core.util.LoginUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import com.dorririx.loginImpl.analytics.DorririxLoginLogger;
import com.dorririx.loginImpl.di.LoginComponentHolder;
import com.dorririx.loginImpl.util.AuthRepository;
import com.dorririx.loginImpl.util.CountryCodePicker;
import com.dorririx.loginImpl.util.FormUtils;
import com.dorririx.loginImpl.view.CustomAutoCompleteTextView;
import com.dorririx.loginImpl.view.ViewHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithVerificationFragment extends AbstractLoginHandler implements View.OnClickListener, EventManager.EventObserver, GuestLoginCallback {
    /**
     * Resolved once per instance, at construction, from its component holder.
     */
    private final ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    final private NetworkClient requestService;
    final private CountryCodeFeatureConfig featureRegistry;
    final private Logger errorReporter;
    final private ActivityCallbacks navigator;
    /**
     * Passed as the result object to callBack on verified success and when the skip button is
     * pressed.
     */
    JSONObject loginData = null;
    /**
     * Count supplied by reportLoginResult and forwarded unchanged to AuthRepository.verifyOtp.
     */
    int requestCount = 0;
    /**
     * Set when the boxes were filled from an OTP_RECEIVED event; the verification paths and their
     * failure handlers clear it again.
     */
    boolean autoReadOtp = false;
    /**
     * showNumberHint opens the legacy picker only while this is 0.
     */
    int hintShownCount = 0;
    /**
     * Wall-clock milliseconds when the resend countdown started, or 0 once it is cancelled.
     * onOtpDigitChanged replaces it with the elapsed time when all four digits are in.
     */
    long timerStartTime = 0;
    /**
     * True while the SMS retriever runs. startSmsConsent does not start another meanwhile, and
     * setSmsListening keeps the SMS_RETRIEVER_STOPPED subscription in step with it.
     */
    boolean smsListening = false;
    private boolean otpAutoFilled = false;
    private MoEngageManager moEngageManager;
    private TextView timerText;
    private DorririxLoginLogger logger;
    private EditText otpDigit1,otpDigit2,otpDigit3,otpDigit4;
    private CustomAutoCompleteTextView phoneEditText;
    private IconButton sendOtpButton;
    private View phoneLoginLayout;
    private TextView resendButton;
    private TextView countryCodeText;
    private TextView phoneNumberText;
    private TextView editNumberText;
    private TextView enterOtpText;
    private TextView messageText;
    private ViewHelper messageSubtext;
    private ViewHelper headlineText,oldIdActivateText,oldIdActivateLayout,sendEmailButton, closeButton;
    private FrameLayout otpVerifier;
    private ProgressBar progressBar;
    private ViewHelper changeLanguage,scrollView;
    private RelativeLayout verifyLayout;
    private ViewHelper topLayout;
    private ViewHelper phoneBackIcon;
    private ViewHelper otpBackIcon;

    /**
     * The single live countdown. startResendTimer cancels the old one before replacing it, and
     * onDestroyView cancels it so ticks stop writing to views that are gone.
     */
    CountDownTimer resendTimer;

    /**
     * Dial code with its leading plus, from the feature config at view creation or from the
     * country picker. "+91" turns on the 10-character limit and the 10-digit checks.
     */
    private String countryCode;
    ProgressDialog progressDialog;
    /**
     * Country code plus the trimmed input, e.g. "+91" and "9876543210" give "+919876543210".
     * reportLoginResult can also set it, and showOtpScreen does nothing while it is null.
     */
    String fullPhoneNumber;
    String otpCode;

    /**
     * Both are read from the arguments in onCreate. nudgeLogin picks the compact layout, leaves
     * the keyboard open while typing and names the number in the OTP header.
     */
    private boolean showSkipButton,nudgeLogin;
    private String nudgeSubText;
    private ViewHelper skipView;
    /**
     * Non-null from registerSmsReceiver until unregisterSmsReceiver; both methods use that to tell
     * whether a receiver is held.
     */
    private SmsRetrieverReceiver smsReceiver;
    /**
     * Set after a number from the legacy hint picker is written into the phone field.
     * PhoneInputWatcher uses it once, to auto-submit a number of ten or more digits.
     */
    private boolean hasPhoneHint;
    /**
     * Blocks a second submitPhoneNumber while a request is pending; the phone request callbacks
     * clear it.
     */
    private boolean submitting;
    /**
     * Result sink set through requestLoginCallback. When it is null, success and skip fall back to
     * the navigator.
     */
    private BasicCallBack callBack;
    /**
     * Nested "request" bundle from the arguments. Its RETURN_TO_URL entry adds return fields to
     * the login payload, and the whole bundle goes to AuthRepository.verifyOtp.
     */
    private Bundle requestBundle;

    /**
     * Pulls the network client, country-code config, error logger, navigator and tracking manager
     * from the component holders. Those holders must be ready whenever the fragment is built,
     * including when the system recreates it through this no-argument constructor.
     */
    public LoginWithVerificationFragment() {
        super();
        LoginComponentHolder loginComponentHolder = LoginComponentHolder.INSTANCE;
        requestService = loginComponentHolder.getDependenciesProvider().invoke().getNetworkClient();
        featureRegistry = FeatureRegistriesComponentHolder.INSTANCE.getComponent().getCountryCodeFeatureConfig();
        errorReporter = loginComponentHolder.getDependenciesProvider().invoke().getLogger();
        navigator = loginComponentHolder.getDependenciesProvider().invoke().getSocialLoginHandler();
        moEngageManager = loginComponentHolder.getDependenciesProvider().invoke().getMoEngageManager();
        logger = new DorririxLoginLogger();
    }

    /**
     * Clears the phone field's focus first, then asks for the keyboard to be hidden for every
     * input field, whichever one holds it.
     */
    private void hideKeyboard() {
        phoneEditText.clearFocus();
        InputMethodUtils.hideKeyboard(phoneEditText);
        InputMethodUtils.hideKeyboard(otpDigit1);
        InputMethodUtils.hideKeyboard(otpDigit2);
        InputMethodUtils.hideKeyboard(otpDigit3);
        InputMethodUtils.hideKeyboard(otpDigit4);
    }

    /**
     * True only when each of the four boxes holds at least one character; onOtpDigitChanged uses
     * it to start verification.
     */
    private boolean allOtpFilled() {
        return otpDigit1.getText().toString().length() > 0 && otpDigit2.getText().toString().length() > 0 && otpDigit3.getText().toString().length() > 0 && otpDigit4.getText().toString().length() > 0;
    }

    /**
     * Reads the number picked in the Identity hint flow and writes it, without a 91 prefix, into
     * the phone field, which fires PhoneInputWatcher. Errors from reading the result are only
     * logged.
     */
    private void onHintResult(ActivityResult result) {
        try {
            String incomingPhoneNumber = Identity.getSignInClient(requireActivity()).getPhoneNumberFromIntent(result.getData());
            phoneEditText.setText(stripCountryCode(incomingPhoneNumber));

        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Keeps only the exception message, at debug level, under this class's tag.
     */
    private static void logError(Exception e) {
        Log.d("LoginWithVerificationFragment", e.getMessage());
    }

    /**
     * Puts focus on the first box and opens the keyboard for it; showOtpScreen(false) posts this.
     */
    private void focusOtpField() {
        otpDigit1.requestFocus();
        InputMethodUtils.showKeyboard(otpDigit1);
    }


    /**
     * Acts only when a result callback is set: it goes back first, then reports HOLD with no data.
     * Without a callback, submitPhoneNumber still returns and nothing else happens.
     */
    private void handleHoldMode() {
        if (callBack != null) {
            Log.d("login", "hack mode");
            onBackPressed();
            callBack.onResult(BasicCallBack.CallBackSuccessCode.HOLD, null);
        }
    }

    /**
     * onOtpDigitChanged calls this with (previous box, emptied box), so current receives the
     * previous box and prev the emptied one. If the previous box has text, focus stays on the
     * emptied box with the cursor at 0 and its tag set to 0. Otherwise focus goes to the previous
     * box. handleBackspace reads that tag, so the next DEL key-up only clears it instead of
     * jumping back.
     */
    private void moveFocusBack(@NonNull EditText current, @NonNull EditText prev) {
        if (current.getText().length() > 0) {
            prev.requestFocus();
            prev.setSelection(0);
            prev.setTag(0);
        } else {
            current.setSelection(0);
            current.requestFocus();
        }
    }

    /**
     * Packs the skip flag, nudge flag, nudge text and request bundle into the arguments that
     * onCreate reads back, so they survive the fragment being recreated.
     */
    public static LoginWithVerificationFragment newInstance(boolean onboarding, boolean showSkip, boolean nudge, String nudgeText, Bundle request) {
        LoginWithVerificationFragment fragment = new LoginWithVerificationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_skip_button", showSkip);
        bundle.putBoolean("nudge_login", nudge);
        bundle.putString("nudge_login_sub_text", nudgeText);
        bundle.putBundle("request", request);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Validates the typed number and starts OTP delivery. Whichever callback answers opens the OTP
     * screen on success.
     */
    private void submitPhoneNumber() {
        if (submitting) return;
        // An unset code falls back to +91 and stays stored for the later checks and for the
        // country shown.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "+91";
        }

        fullPhoneNumber = countryCode + phoneEditText.getText().toString().trim();
        // A full number containing either reserved sequence skips validation and any request and
        // goes to handleHoldMode.
        if (fullPhoneNumber.contains(reservedNumberA) ||
                fullPhoneNumber.contains(reservedNumberB)) {

            handleHoldMode();
            return;
        }

        // Under +91, fewer than 10 characters is refused. Otherwise the text must be digits only:
        // e.g. "98765-4321" has 10 characters but fails the pattern.
        if (countryCode.equals("+91") && phoneEditText.getText().length() < 10) {
            showToast(resourceProvider.getString(R.string.enter_10_digit_number));
            return;
        } else if (!phoneEditText.getText().toString().matches("[0-9]+")) {
            showToast(resourceProvider.getString(R.string.please_entr_a_valid_number));
            return;
        }

        // The button stays disabled from here until onEditNumber re-enables it, and submitting
        // blocks repeats until a callback clears it.
        sendOtpButton.setEnabled(false);
        submitting = true;

        // Backend type 2 posts the full number to auth/submitphonenumber with tag 12;
        // submitPhoneCallBack acts only on that tag.
        if (loginType == 2) {
            JSONObject jsondata = new JSONObject();
            try {
                jsondata.put("data", fullPhoneNumber);
                jsondata.put("type", "u_pv");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendOtpButton.setProgressVisibility(View.VISIBLE);
            requestService.postJsonWithCode(12, "auth/submitphonenumber", null, jsondata, null, true, submitPhoneCallBack);
        } else {
            sendOtpButton.setProgressVisibility(View.VISIBLE);

            // Other types go through AuthRepository with the local number and the code passed
            // separately, and phoneLoginCallBack gets the reply. The keyboard is hidden first
            // except in nudge mode.
            if (!nudgeLogin) {
                FormUtils.INSTANCE.hideKeyboard(phoneEditText);
            }
            AuthRepository.getInstance().checkPhoneNumber(getContext(), phoneEditText.getText().toString().trim(), countryCode, phoneLoginCallBack, 0, LoginUtils.LoginMode.phonelogin);
        }
    }

    /**
     * Sends the four-digit code along one of three paths: type 2 posts it to
     * auth/verifyphonenumber with tag 15; a known user goes through submitLoginRequest; a new user
     * goes through AuthRepository.verifyOtp. otpVerifier is the busy overlay, shown while a
     * request runs and hidden on the early returns.
     */
    private void verifyOtp() {
        otpCode = otpDigit1.getText().toString() + otpDigit2.getText().toString() + otpDigit3.getText().toString() + otpDigit4.getText().toString();

        String digit1 = otpDigit1.getText().toString();
        String digit2 = otpDigit2.getText().toString();
        String digit3 = otpDigit3.getText().toString();
        String digit4 = otpDigit4.getText().toString();
        logger.logOtpVerification();
        if (loginType == 2) {
            String otpText = otpDigit1.getText().toString() + otpDigit2.getText().toString() + otpDigit3.getText().toString() + otpDigit4.getText().toString();
            if (TextUtils.isEmpty(otpText)) {
                otpVerifier.setVisibility(View.GONE);
                showToast(resourceProvider.getString(R.string.ask_for_opt_msg));
                return;
            }

            JSONObject jsondata = new JSONObject();
            try {
                jsondata.put("key", otpText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            otpVerifier.setVisibility(View.VISIBLE);
            requestService.postJsonWithCode(15, "auth/verifyphonenumber", null, jsondata, null, true, verifyResponseHandler);
        } else {
            // userExists comes from the isexist flag in the phone-check reply handled by
            // phoneLoginCallBack.
            if (userExists) {
                otpVerifier.setVisibility(View.VISIBLE);
                submitLoginRequest();
            } else {
                if (autoReadOtp) {
                    autoReadOtp = false;
                }

                // On FAIL it hides the overlay, stops the countdown and re-enables resend so a new
                // code can be requested. Any other result only hides the overlay.
                BasicCallBack verifyCallBack = new BasicCallBack() {
                    @Override
                    public void onResult(CallBackSuccessCode successCode, Object object) {
                        otpVerifier.setVisibility(View.GONE);

                        if (successCode == CallBackSuccessCode.FAIL) {
                            if (object != null && object instanceof String) {
                                String message = (String) object;
                            }

                            if (resendTimer != null) {
                                resendTimer.cancel();
                                timerStartTime = 0;
                            }

                            resetResendButton();
                        }
                    }
                };

                String otp = otpDigit1.getText().toString() + otpDigit2.getText().toString() + otpDigit3.getText().toString() + otpDigit4.getText().toString();
                // Without a full number there is nothing to verify against, so the phone screen is
                // shown again.
                if (TextUtils.isEmpty(fullPhoneNumber)) {
                    showPhoneScreen();
                    return;
                } else if (TextUtils.isEmpty(otp)) {
                    otpVerifier.setVisibility(View.GONE);
                    showToast(resourceProvider.getString(R.string.ask_for_opt_msg));
                    return;
                }

                // A signed-in user whose account refuses phone verification stops here, with no
                // overlay and no message.
                if (UserSession.getInstance().getCurrentUser() != null && !UserSession.getInstance().getCurrentUser().allowsPhoneVerification())
                    return;
                otpVerifier.setVisibility(View.VISIBLE);

                AuthRepository.getInstance().verifyOtp(getContext(), fullPhoneNumber, otp, requestBundle, callBack, verifyCallBack, requestCount, autoReadOtp);
            }
        }
    }


    /**
     * Starts an ACTION_SEND intent to the support address with a fixed subject and a body template
     * for the user to complete. Any exception, including having no app to handle it, is caught and
     * only printed.
     */
    private void sendOldIdEmail() {
        try {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Activate Old Id");
            String message = "\nEmail/Facebook Profile Id :- " + "\n\nNew Phone Number :- ";
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "" + message);
            emailIntent.setType("application/octet-stream");

            this.requireContext().startActivity(emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers a receiver for the Play services SMS_RETRIEVED broadcast. It returns early when a
     * receiver object is already held.
     */
    private void registerSmsReceiver() {
        if (smsReceiver != null) return;

        smsReceiver = new SmsRetrieverReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        intentFilter.setPriority(999);
        Context context = getContext();
        if (context == null) return;
        // From Android 13 the receiver is registered with an explicit exported flag, so the
        // broadcast sent by Play services, another app, can reach it.
        if (SdkVersions.isAndroidTiramisu()) {
            context.registerReceiver(smsReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(smsReceiver, intentFilter);
        }
    }

    /**
     * Asks the Identity API for a phone-number hint intent and launches it through hintLauncher.
     * The pick comes back in onHintResult, and a failure to get the intent is only logged.
     */
    private void requestPhoneHint() {
        GetPhoneNumberHintIntentRequest hintRequest = GetPhoneNumberHintIntentRequest.builder().build();
        Identity.getSignInClient(getActivity())
                .getPhoneNumberHintIntent(hintRequest)
                .addOnSuccessListener(new OnSuccessListener<PendingIntent>() {
                    @Override
                    public void onSuccess(PendingIntent pendingIntent) {
                        hintLauncher.launch(new IntentSenderRequest.Builder(pendingIntent.getIntentSender())
                                .build());
                    }
                })
                .addOnFailureListener(e -> logError(e));
    }

    private void setupStyles() {
        int radius = DisplayUtils.dpToPxCeil(3.0F);
        int topLayoutRadius = DisplayUtils.dpToPxCeil(12.0F);

        int white = resourceProvider.getColor(R.color.white);

        GradientDrawable cursor = new GradientDrawable();
        cursor.setShape(GradientDrawable.OVAL);
        cursor.setColor(resourceProvider.getColor(R.color.white_o_30));

        GradientDrawable btnDrawable = new GradientDrawable();
        int bottomButtonColor = resourceProvider.getColor(R.color.otp_bg_color);
        btnDrawable.setColor(bottomButtonColor);
        float tl = 0;
        float tr = topLayoutRadius;
        float bl = 0;
        float br = topLayoutRadius;

        // setCornerRadii takes x,y pairs for top-left, top-right, bottom-right and bottom-left.
        // The send button therefore gets 12 dp rounding on its right-hand corners and square left
        // ones.
        btnDrawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        if (progressBar.getIndeterminateDrawable() != null) {
            // Tints the spinner white, but only when the progress bar has an indeterminate
            // drawable.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        sendOtpButton.setBackground(btnDrawable);

        GradientDrawable oldIdActivateBgDrw = new GradientDrawable();
        oldIdActivateBgDrw.setColor(white);
        // Only the top-left corner of the old-id panel is rounded, by 3 dp, and the panel starts
        // hidden.
        oldIdActivateBgDrw.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, 0, 0});
        oldIdActivateLayout.setBackground(oldIdActivateBgDrw);
        oldIdActivateLayout.setVisibility(View.GONE);
        sendEmailButton.setBackground(DrawableUtils.createRoundedDrawable(bottomButtonColor,radius,0,0));
    }

    /**
     * Gives all four boxes the filled or the empty frame together, sharing one Drawable instance
     * among them. Only the first box's branch in onOtpDigitChanged calls this, so the frame
     * follows whether the first digit is present.
     */
    private void setOtpBackground(boolean fill_status) {
        Drawable background;
        if (fill_status) {
            background = resourceProvider.getDrawable(com.dorririx.loginImpl.R.drawable.otp_focused_bg_rounded_corner);
        } else {
            background = resourceProvider.getDrawable(com.dorririx.core.R.drawable.otp_bg_rounded_corner);
        }

        otpDigit1.setBackground(background);
        otpDigit2.setBackground(background);
        otpDigit3.setBackground(background);
        otpDigit4.setBackground(background);


    }

    private void setupOtpListeners() {

        // on delete press on otp fields
        View.OnKeyListener keyListener = new View.OnKeyListener() {

            // On DEL in an empty, untagged box, moves focus to the previous box, with the cursor
            // after its digit or at 0 if it is empty. A box tagged by moveFocusBack only loses its
            // tag, so one DEL is absorbed before focus moves. E.g. deleting the digit in box 3
            // empties and tags it, that key-up clears the tag, and the next DEL moves to box 2.
            private void handleBackspace(@NonNull EditText current, @NonNull EditText prev) {
                if (current.length() == 0 && current.getTag() == null) {
                    if (prev.getText().length() > 0) {
                        prev.setSelection(1);
                    } else {
                        prev.setSelection(0);
                    }
                    prev.requestFocus();

                } else if (current.getTag() != null) {
                    current.setTag(null);
                }
            }

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the DEL key-up is consumed. Key-down returns false, so the EditText still
                // deletes the character and its watcher runs before this handler. The first box
                // has no previous box and is left alone.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
                    final int ID = v.getId();
                    if (ID == com.dorririx.loginImpl.R.id.otp_digit_4) {
                        handleBackspace(otpDigit4, otpDigit3);
                    } else if (ID == com.dorririx.loginImpl.R.id.otp_digit_3) {
                        handleBackspace(otpDigit3, otpDigit2);
                    } else if (ID == com.dorririx.loginImpl.R.id.otp_digit_2) {
                        handleBackspace(otpDigit2, otpDigit1);
                    }
                    return true;
                }
                return false;
            }
        };

        otpDigit1.setOnKeyListener(keyListener);
        otpDigit2.setOnKeyListener(keyListener);
        otpDigit3.setOnKeyListener(keyListener);
        otpDigit4.setOnKeyListener(keyListener);

        // Each watcher passes onOtpDigitChanged its neighbours: the first box has no previous one
        // and the fourth no next one.
        otpDigit1.addTextChangedListener(new FirstOtpWatcher(this));
        otpDigit2.addTextChangedListener(new SecondOtpWatcher(this));
        otpDigit3.addTextChangedListener(new ThirdOtpWatcher(this));
        otpDigit4.addTextChangedListener(new FourthOtpWatcher(this));

    }
    /**
     * Restarts the 30 second resend countdown. The resend label is shown but disabled while the
     * timer text ticks once a second, and onFinish re-enables it through resetResendButton.
     */
    private void startResendTimer() {
        if (resendTimer != null) resendTimer.cancel();
        timerStartTime = 0;
        timerText.setVisibility(View.VISIBLE);
        resendButton.setVisibility(View.VISIBLE);
        resendButton.setTextColor(resourceProvider.getColor(R.color.white));
        resendButton.setEnabled(false);
        resendButton.setBackground(null);
        int padding = DisplayUtils.dpToPxCeil(4.0F);
        resendButton.setPadding(padding, padding, padding, padding);
        int timerCount = 30;
        resendTimer = new CountDownTimer(timerCount * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated: e.g. 12,400 ms left gives ":  12".
                String text = ":  " + String.valueOf(millisUntilFinished / 1000);
                timerText.setText(text);
            }


            @Override
            public void onFinish() {
                resetResendButton();
            }
        }.start();
        // Recorded after the start so onOtpDigitChanged can compute the time from countdown start
        // to a complete code.
        timerStartTime = System.currentTimeMillis();
    }

    /**
     * Opens the legacy Credentials hint picker only when remote config show_num_hint is true and
     * hintShownCount is 0. The result returns through the host BaseActivity under request code 13,
     * so the host must be a BaseActivity.
     */
    private void showNumberHint() {
        if (!RemoteConfigHolder.getInstance().getRemoteConfig().getBoolean("show_num_hint") || hintShownCount != 0) {
            return;
        }

        EventCallbacks callbacks = new EventCallbacks() {
            @Override
            public void notifyFirst(Object... objs) {
                if (objs.length < 3) return;
                Object extra = objs[2];

                if (!(extra instanceof Integer)) return;
                int requestCode = (int) extra;
            }

            @Override
            public void notifySecond(Object... objs) {
                // objs[0] is the result Intent; the result is ignored once the fragment is no
                // longer active.
                if (objs == null) return;
                if (!isActive()) return;

                Intent data = (Intent) objs[0];
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);

                if (credential != null) {
                    String phone = credential.getId();

                    if (!TextUtils.isEmpty(phone)) {
                        // For example, "+919876543210" has 13 characters, so substring(3) leaves
                        // "9876543210".
                        if (phone.length() > 10) {
                            phone = phone.substring(phone.length() - 10);        // keep the last 10 digits
                        }
                        // setText runs PhoneInputWatcher at once, before the flag below is set. On
                        // this write, only the +91 ten-digit rule can auto-submit; the hint flag
                        // takes effect on a later edit.
                        phoneEditText.setText(phone);
                        hasPhoneHint = true;
                    }
                }
            }
        };

        CredentialPickerConfig config = new CredentialPickerConfig.Builder()
                .setShowCancelButton(true)
                .build();

        HintRequest hintRequest = new HintRequest.Builder()
                .setHintPickerConfig(config)
                .setPhoneNumberIdentifierSupported(true)
                .setEmailAddressIdentifierSupported(false)
                .build();

        PendingIntent intent = Credentials.getClient(getActivity()).getHintPickerIntent(hintRequest);

        try {
            BaseActivity activity = ((BaseActivity) getActivity());
            // The callback is registered before the picker starts so the host can route the code
            // 13 result. Only SendIntentException is caught.
            activity.registerActivityResultCallback(13, callbacks);
            getActivity().startIntentSenderForResult(intent.getIntentSender(),
                    13, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e("", "Could not start hint picker Intent", e);
        }
    }

    /**
     * Every clickable view routes to onClick, which dispatches on view id; the back arrow is wired
     * separately in onViewCreated.
     */
    public void setupClickListeners() {
        sendOtpButton.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        phoneNumberText.setOnClickListener(this);
        editNumberText.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        changeLanguage.setOnClickListener(this);
        headlineText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        sendEmailButton.setOnClickListener(this);
        skipView.setOnClickListener(this);
        phoneBackIcon.setOnClickListener(this);
        otpBackIcon.setOnClickListener(this);
    }

    /**
     * Clears the boxes and slides the OTP layout 1000 px to the right over 300 ms. The layouts
     * swap only when the animation ends.
     */
    private void showPhoneScreen() {
        clearOtpFields();

        Animation slideToRight = new TranslateAnimation(0, 1000, 0, 0);
        slideToRight.setDuration(300);
        slideToRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                verifyLayout.setVisibility(View.GONE);
                phoneLoginLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        verifyLayout.startAnimation(slideToRight);
    }

    /**
     * Does nothing until fullPhoneNumber is known. With resending true it starts the countdown and
     * slides the phone layout out to the left, swapping in the OTP layout at the end. With false
     * it only resets resend and focuses the first box 100 ms later, leaving the visible layout
     * unchanged.
     */
    private void showOtpScreen(boolean resending) {
        if (fullPhoneNumber == null) {
            return;
        }
        clearOtpFields();

        otpVerifier.setVisibility(View.GONE);

        // Nudge mode puts the number into the header text; otherwise a fixed header is shown.
        if (nudgeLogin) {
            enterOtpText.setText(resourceProvider.format(R.string.otp_sent_text, fullPhoneNumber));
        } else {
            enterOtpText.setText(resourceProvider.getString(R.string.sent_otp_header));
        }
        phoneNumberText.setText(fullPhoneNumber);

        Animation slideOutToLeft = new TranslateAnimation(0, -1000, 0, 0);
        slideOutToLeft.setDuration(300);
        slideOutToLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                phoneLoginLayout.setVisibility(View.GONE);
                verifyLayout.setVisibility(View.VISIBLE);
                logger.logOtpScreenImpression();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        if (resending) {
            startResendTimer();

            phoneLoginLayout.startAnimation(slideOutToLeft);


        } else {
            resetResendButton();

            View contextView = getView();
            if(contextView != null) {
                // Posted through the fragment's view, so nothing is scheduled once the view is
                // gone.
                contextView.postDelayed(() -> focusOtpField(), 100);
            }
        }
    }
    /**
     * Hides the timer text, makes resend enabled and yellow, and cancels the countdown. It is
     * skipped when the fragment is not active, because it writes to views.
     */
    private void resetResendButton() {
        if (!isActive()) return;
        timerText.setVisibility(View.GONE);
        resendButton.setEnabled(true);
        resendButton.setTextColor(resourceProvider.getColor(R.color.yellow_text_color));
        resendButton.setVisibility(View.VISIBLE);
        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }

    /**
     * Uses the application context held by FragmentUtils, not the fragment's, and shows the toast
     * near the top, offset 200 px.
     */
    private void showToast(String msg) {
        Context context = FragmentUtils.appContext;
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.show();
    }

    /**
     * Starts the Play services SMS retriever unless it is already marked as listening. Success
     * marks it listening and subscribes to SMS_RETRIEVER_STOPPED; failure clears the mark and
     * reports the exception.
     */
    private void startSmsConsent() {
        if (smsListening) return;

        Task<Void> task = SmsRetriever.getClient(getContext()).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                setSmsListening(true);
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                setSmsListening(false);
                errorReporter.logException(e);

            }
        });
    }

    /**
     * Drops a leading +91 or 91: "+919876543210" and "919876543210" both give "9876543210", and
     * any other input is returned as it is.
     */
    private String stripCountryCode(String incomingNumber) {
        if (incomingNumber.startsWith("+91")) {
            return incomingNumber.substring(3);
        } else if (incomingNumber.startsWith("91")) {
            return incomingNumber.substring(2);
        }

        return incomingNumber;
    }

    /**
     * Unregisters the receiver and forgets it, so the next onStart registers a fresh one.
     */
    private void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            getContext().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * Needs prepareLoginProgress to have run first; hideProgress checks that before calling here.
     */
    public void hideLoginProgress() {
        progressDialog.dismiss();
        otpVerifier.setVisibility(View.GONE);
        if (autoReadOtp) {
            autoReadOtp = false;
        }
    }

    /**
     * Builds a new spinner dialog on every call, replacing any previous one. Touching outside does
     * not cancel it, and a cancel by back runs an empty listener.
     */
    public void prepareLoginProgress() {
        progressDialog = new ProgressDialog(getActivity(), 3);
        progressDialog.setIndeterminate(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Signing in");
    }

    /**
     * -1 until reportLoginResult sets it. 2 selects the fixed auth endpoints and makes
     * onBackPressed return false; 1 shows the guest or new-login message; 0 skips the message
     * setup.
     */
    private int loginType = -1;
    /**
     * Chooses between submitLoginRequest and AuthRepository.verifyOtp for every type other than 2.
     */
    private boolean userExists = false;

    /**
     * On a picked country, stores and shows its dial code. +91 caps the field at 10 characters,
     * and any other code removes the cap.
     */
    BasicCallBack countryCodeCallBack = new BasicCallBack() {
        @Override
        public void onResult(CallBackSuccessCode successCode, Object object) {
            if (successCode == CallBackSuccessCode.SUCCESS) {
                CountryList.Country data = (CountryList.Country) object;
                countryCode = data.getDialCode();

                countryCodeText.setText(data.getDialCode());

                if ("+91".equals(countryCode)) {
                    phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

                } else {
                    phoneEditText.setFilters(new InputFilter[]{});
                }
            }
        }
    };

    /**
     * Reply to AuthRepository.checkPhoneNumber. notifyFirst only clears the pending state.
     * notifySecond does the same, and with a JSONObject it also opens the OTP screen with its
     * countdown and reads isexist.
     */
    EventCallbacks phoneLoginCallBack = new EventCallbacks() {
        @Override
        public void notifyFirst(Object... objs) {
            submitting = false;
            sendOtpButton.setProgressVisibility(View.GONE);
        }

        @Override
        public void notifySecond(Object... objs) {
            submitting = false;
            sendOtpButton.setProgressVisibility(View.GONE);

            if (objs != null && objs.length >= 1 && objs[0] instanceof JSONObject) {
                showOtpScreen(true);
                if (objs[0] != null) {
                    JSONObject jObj = (JSONObject) objs[0];

                    // isexist is read from a nested user object when present, else from the top
                    // level. userExists is read only in verifyOtp, after all four boxes are
                    // filled.
                    JSONObject userObject = jObj.optJSONObject("user");
                    if (userObject != null) {
                        userExists = userObject.optBoolean("isexist");
                    } else {
                        userExists = jObj.optBoolean("isexist");
                    }
                }
            }
        }
    };
    /**
     * Reply to the type-2 number submit. gsc "700" shows any data.message and opens the OTP
     * screen; any other gsc shows the top-level message. A body that is not JSON only stops the
     * spinner.
     */
    NetworkUtils.NetworkCallback submitPhoneCallBack = new NetworkUtils.NetworkCallback() {
        @Override
        public void onFailure(int requestTag, NetworkUtils.NetworkException exception) {
            submitting = false;
            sendOtpButton.setProgressVisibility(View.GONE);
        }

        @Override
        public void onSuccess(int requestTag, String response) {
            submitting = false;

            // submitting is cleared for every tag, but the spinner and screen change happen only
            // for tag 12.
            if (requestTag == 12) {
                JSONObject temp = null;
                try {
                    temp = new JSONObject(response);
                } catch (JSONException e) {
                }

                sendOtpButton.setProgressVisibility(View.GONE);

                if (temp != null) {
                    String statusCode = temp.optString("gsc", "-1");
                    if ("700".equals(statusCode)) {
                        new JSONObject();
                        temp = temp.optJSONObject("data");
                        if (temp != null) {
                            String message = temp.optString("message", "");
                            if (!TextUtils.isEmpty(message)) {
                                showToast(message);
                            }
                        }
                        showOtpScreen(true);
                    } else {
                        String message = temp.optString("message", "");
                        if (!TextUtils.isEmpty(message)) {
                            showToast(message);
                        }

                    }
                }
            }
        }
    };
    /**
     * Reply to the type-2 code check. A network failure, or any gsc other than 700, shows a
     * message and re-enables resend. 700 shows data.message and, while still attached, reports
     * SUCCESS with loginData to callBack or hands over to the navigator.
     */
    NetworkUtils.NetworkCallback verifyResponseHandler = new NetworkUtils.NetworkCallback() {
        @Override
        public void onFailure(int requestTag, NetworkUtils.NetworkException exception) {
            otpVerifier.setVisibility(View.GONE);
            // A failed request also ends any auto-read state.
            autoReadOtp = false;
            showToast("Verification failed");
            if (resendTimer != null) {
                resendTimer.cancel();
                timerStartTime = 0;
            }
            resetResendButton();
        }

        @Override
        public void onSuccess(int requestTag, String response) {
            if (requestTag == 15) {
                otpVerifier.setVisibility(View.GONE);
                JSONObject temp = null;
                try {
                    temp = new JSONObject(response);
                } catch (JSONException e) {
                }

                if (autoReadOtp) {
                    autoReadOtp = false;
                }
                if (temp != null) {
                    String statusCode = temp.optString("gsc", "-1");
                    // gsc defaults to "-1" when absent, so a body without it takes the failure
                    // branch.
                    if ("700".equals(statusCode)) {
                        temp = temp.optJSONObject("data");
                        if (temp != null) {
                            String message = temp.optString("message", "");
                            if (!TextUtils.isEmpty(message)) {
                                showToast(message);
                            }
                        }
                        if (!isAdded()) {
                            // fragment not attached
                            return;
                        }
                        if (callBack != null) {
                            callBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, loginData);
                        } else {
                            navigator.onActivityStarted(getActivity());
                        }
                    } else {
                        String message = temp.optString("message", "Verification failed");
                        if (!TextUtils.isEmpty(message)) {
                            showToast(message);
                        }
                        if (resendTimer != null) {
                            resendTimer.cancel();
                            timerStartTime = 0;
                        }
                        resetResendButton();
                    }
                }
            }
        }
    };

    /**
     * Login for an existing user: builds the phonenumber/key payload and runs a
     * LoginUtils.LoginTask, passing this fragment and callBack to it.
     */
    public void submitLoginRequest() {
        JSONObject data = new JSONObject();
        otpCode = otpDigit1.getText().toString() + otpDigit2.getText().toString() + otpDigit3.getText().toString() + otpDigit4.getText().toString();
        // An empty or invalid full number stops here with a toast; fullPhoneNumber must not be
        // null at this point.
        if (fullPhoneNumber.length() == 0 || !FormUtils.INSTANCE.isValidPhone(fullPhoneNumber)) {
            showToast(resourceProvider.getString(R.string.invalid_email_id));
            return;
        } else if (TextUtils.isEmpty(otpCode)) {
            otpVerifier.setVisibility(View.GONE);
            showToast(resourceProvider.getString(R.string.ask_for_opt_msg));
            return;
        }

        try {
            data.put("detailFlag", "false");
            data.put("phonenumber", fullPhoneNumber);
            data.put("key", otpCode);

            // When the request bundle carries RETURN_TO_URL, the payload gets a fixed login source
            // and the return URL.
            if (requestBundle != null && requestBundle.containsKey("RETURN_TO_URL")) {
                data.put("login_src", "APP_SHOPIFY");
                data.put("return_to", requestBundle.getString("RETURN_TO_URL"));
            }


        } catch (JSONException e) {

        }

        // The thread pool executor lets the task run alongside other AsyncTasks instead of
        // queueing behind them on the default serial executor.
        new LoginUtils.LoginTask(getContext(), data, LoginUtils.LoginMode.phonelogin, this, callBack)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{""});
    }

    /**
     * Reply to resendOtp. notifyFirst stops the countdown and re-enables resend; notifySecond
     * restarts the 30 second countdown, which shows the timer and a disabled resend again.
     */
    EventCallbacks resendCallBack = new EventCallbacks() {
        @Override
        public void notifyFirst(Object... objs) {
            if (resendTimer != null) {
                resendTimer.cancel();
                timerStartTime = 0;
            }
            resetResendButton();
        }

        @Override
        public void notifySecond(Object... objs) {
            resendButton.setVisibility(View.GONE);
            timerText.setVisibility(View.GONE);
            startResendTimer();
        }
    };

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment reaches the created state.
     */
    private ActivityResultLauncher<IntentSenderRequest> hintLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> onHintResult(result));

    /**
     * Shows the message in an alert while attached, then stops the countdown and returns to
     * cleared boxes with the first one focused, without an animation.
     */
    public void showLoginError(String msg) {
        if (getActivity() != null) {
            DorririxDialog.showAlert(getActivity(), "", msg, resourceProvider.getString(R.string.ok), "", false, null);
        }


        if (resendTimer != null) {
            resendTimer.cancel();
            timerStartTime = 0;
        }
        resetResendButton();
        showOtpScreen(false);
    }

    /**
     * Each setText fires that box's watcher. Clearing the last box first makes allOtpFilled false
     * for every one of those callbacks, so clearing never starts verifyOtp.
     */
    private void clearOtpFields() {
        otpDigit4.setText("");
        otpDigit3.setText("");
        otpDigit2.setText("");
        otpDigit1.setText("");
    }

    /**
     * Returns from the OTP screen to the phone screen and re-enables the send button that
     * submitPhoneNumber disabled.
     */
    private void onEditNumber() {
        String digit1 = otpDigit1.getText().toString();
        String digit2 = otpDigit2.getText().toString();
        String digit3 = otpDigit3.getText().toString();
        String digit4 = otpDigit4.getText().toString();

        logger.logOtpBackClicked();
        sendOtpButton.setEnabled(true);
        showPhoneScreen();
    }

    /**
     * Shared handler for the four box watchers; prev is null for the first box and next is null
     * for the fourth. A box holding one character moves focus forward, an emptied box hands focus
     * back through moveFocusBack, and the last box keeps its cursor after the digit. Once all four
     * are filled, verification starts at once.
     */
    void onOtpDigitChanged(EditText prev, @NonNull EditText field, EditText next) {

        // The first box's content also sets the filled or empty frame for all four boxes.
        if (prev == null && next != null) {
            if (field.getText().length() == 1) {
                next.requestFocus();
                setOtpBackground(true);
            } else if (field.getText().length() == 0) {
                setOtpBackground(false);
            }
        }

        if (prev != null && next != null) {
            if (field.getText().length() == 1) {
                next.requestFocus();
            } else if (field.getText().length() < 1) {
                moveFocusBack(prev, field);
            }
        }

        if (prev != null && next == null) {
            if (field.getText().length() < 1) {
                moveFocusBack(prev, field);
            } else {
                field.setSelection(1);
            }
        }
        if (allOtpFilled()) {
            if (!nudgeLogin) {
                hideKeyboard();
            }
            SimpleArrayMap<String, String> props = new ArrayMap<String, String>();
            // Turns the start time into elapsed milliseconds: e.g. a countdown started at
            // 1,000,000 and a code complete at 1,012,500 gives 12500. With no countdown it stays
            // 0.
            if (timerStartTime > 0) {
                timerStartTime = System.currentTimeMillis() - timerStartTime;
            }

            props.put("recieved_time", String.valueOf(timerStartTime));
            verifyOtp();
        }
    }

    /**
     * Subscribes to SMS_RETRIEVER_STOPPED while listening and unsubscribes otherwise; that event
     * calls back here with false.
     */
    public void setSmsListening(boolean smsListening) {
        this.smsListening = smsListening;
        if (smsListening) {
            EventManager.getInstance().addObserver(this, AnalyticsEvent.SMS_RETRIEVER_STOPPED);
        } else {
            EventManager.getInstance().removeObserver(this, AnalyticsEvent.SMS_RETRIEVER_STOPPED);
        }
    }

    /**
     * OTP_RECEIVED carries the code as a string in args[0], which needs at least four characters.
     * Writing the boxes in order fires their watchers, and the fourth write completes allOtpFilled
     * and starts verifyOtp with autoReadOtp already set. Returns false for every event.
     */
    @Override
    public boolean didReceivedEvent(int eventId, Object... args) {
        if (eventId == AnalyticsEvent.OTP_RECEIVED) {
            if (!isActive()) return false;

            otpCode = (String) args[0];
            autoReadOtp = true;
            otpDigit1.setText(Character.toString(otpCode.charAt(0)));
            otpDigit2.setText(Character.toString(otpCode.charAt(1)));
            otpDigit3.setText(Character.toString(otpCode.charAt(2)));
            otpDigit4.setText(Character.toString(otpCode.charAt(3)));

            // Relies on the countdown that onViewCreated always creates.
            resendTimer.cancel();

            timerText.setVisibility(View.GONE);
        } else if (eventId == AnalyticsEvent.SMS_RETRIEVER_STOPPED) {
            setSmsListening(false);
        }
        return false;
    }

    public void onCredentialsReceived(String username, String password) {

    }

    public void onLoginStarted() {
    }

    /**
     * Stores the sink for SUCCESS and HOLD results; until it is set, success and skip go to the
     * navigator.
     */
    @Override
    public void requestLoginCallback(BasicCallBack requestCallBack) {
        callBack = requestCallBack;
    }

    /**
     * Sets the backend type and request count; a null number leaves fullPhoneNumber as it is. The
     * greeting reads loginType only when the view is created, so later reports change the request
     * paths and back handling but not that text.
     */
    @Override
    public void reportLoginResult(int status, int reqCount, String params, String fullPhoneNumber) {
        loginType = status;
        requestCount = reqCount;
        if (fullPhoneNumber != null) this.fullPhoneNumber = fullPhoneNumber;
    }

    public void onLoginSuccess() {
        logger.logLoginSuccess();
    }

    // GuestLoginCallback, as LoginUtils and LoginActivity report to this screen.
    @Override
    public void showProgress() {
        prepareLoginProgress();
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        // progressDialog stays null until showProgress, so hiding before it is a no-op.
        if (progressDialog != null) {
            hideLoginProgress();
        }
    }

    @Override
    public void onSignUpSuccess() {
        // A sign-up is logged the same way as a login success.
        onLoginSuccess();
    }

    @Override
    public void showVerificationFailed(String phoneNumber, String reason) {
        // The reason is a failure code (a gsc, "server_auth_fail"), not text for the user: the
        // message, where there is one, comes through showMessage or showError
        hideProgress();
    }

    @Override
    public void showMessage(String message) {
        // showMessage and showError both end in showLoginError, which also resets the OTP entry.
        showLoginError(message);
    }

    @Override
    public void showError(String message) {
        showLoginError(message);
    }

    @Override
    public void showRetry() {
        // Retry and cancel only close the progress dialog; the boxes and countdown stay as they
        // are.
        hideProgress();
    }

    @Override
    public void onCancel() {
        hideProgress();
    }

    @Override
    public void onVerifyStarted() {
        onLoginStarted();
    }

    /**
     * Returns false for backend type 2 and while the OTP layout is visible; otherwise it defers to
     * the base handler. handleHoldMode also calls it before reporting HOLD.
     */
    @Override
    public boolean onBackPressed() {
        if (loginType == 2) {
            return false;
        }

        if (verifyLayout.getVisibility() == View.VISIBLE) {
            return false;
        }

        return super.onBackPressed();
    }

    /**
     * The spaces are removed at initialisation. submitPhoneNumber looks for either digit sequence
     * anywhere in the full number, country code included.
     */
    private String reservedNumberA = "4 8 15 16 23 42".replace(" ", "");
    private String reservedNumberB = "1 2 4 8 16 32 64".replace(" ", "");

    /**
     * Dispatches on view id. Send and resend both start the SMS retriever before requesting the
     * code, since it only sees messages that arrive after it starts. phone_number and back_arrow
     * do nothing here.
     */
    @Override
    public void onClick(View v) {
        final int ID = v.getId();
        if (ID == com.dorririx.loginImpl.R.id.skip_view) {
            // The skip view hands control to navigator.onActivityStopped.
            navigator.onActivityStopped(getActivity());

        } else if (ID == com.dorririx.loginImpl.R.id.send_otp_button) {
            startSmsConsent(); // listen for the OTP SMS
            submitPhoneNumber();

        } else if (ID == com.dorririx.loginImpl.R.id.country_code_text) {
            // The picked country comes back through countryCodeCallBack.
            CountryCodePicker.INSTANCE.showCountryCodePicker(getContext(), countryCodeCallBack);

        } else if (ID == com.dorririx.loginImpl.R.id.phone_number) {

        } else if (ID == com.dorririx.loginImpl.R.id.edit_number || ID == com.dorririx.loginImpl.R.id.opt_back_icon) {
            onEditNumber();

        } else if (ID == com.dorririx.loginImpl.R.id.lol_resend) {
            resendButton.setBackground(null);
            int padding = DisplayUtils.dpToPxCeil(4.0F);
            resendButton.setPadding(padding, padding, padding, padding);
            startSmsConsent();  // listen for the OTP SMS
            AuthRepository.getInstance().resendOtp(fullPhoneNumber, resendCallBack);
            // Resend stays hidden until resendCallBack either restarts the countdown or re-enables
            // the button.
            resendButton.setVisibility(View.GONE);

        } else if (ID == com.dorririx.loginImpl.R.id.skip_button) {
            // The skip button mirrors a verified login: SUCCESS with loginData to callBack, or
            // navigator.onActivityStarted when there is none.
            if (callBack != null) {
                callBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, loginData);
            } else {
                navigator.onActivityStarted(getActivity());
            }

        } else if (ID == com.dorririx.loginImpl.R.id.back_arrow) {
        } else if (ID == com.dorririx.loginImpl.R.id.headline_text) {
            // The headline shows the old-id help text, its close button and the email button, and
            // close hides all three again.
            closeButton.setVisibility(View.VISIBLE);
            oldIdActivateText.setVisibility(View.VISIBLE);
            sendEmailButton.setVisibility(View.VISIBLE);

        } else if (ID == com.dorririx.loginImpl.R.id.close) {
            closeButton.setVisibility(View.GONE);
            oldIdActivateText.setVisibility(View.GONE);
            sendEmailButton.setVisibility(View.GONE);

        } else if (ID == com.dorririx.loginImpl.R.id.send_email_button) {
            sendOldIdEmail();

        } else if (ID == com.dorririx.loginImpl.R.id.phone_back_icon) {
            // The phone screen's back icon closes the whole fragment, while the OTP screen's back
            // icon returns to the phone screen.
            closeFragment();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        fragmentName = "LoginWithVerification";
        super.onCreate(savedInstanceState);
        logger.logSignupImpression();

        // Arguments come from newInstance. Without them every flag stays false and requestBundle
        // stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            showSkipButton = bundle.getBoolean("show_skip_button");
            nudgeLogin = bundle.getBoolean("nudge_login");
            nudgeSubText = bundle.getString("nudge_login_sub_text");
            requestBundle = bundle.getBundle("request");
        }
    }

    /**
     * Nudge mode inflates the compact layout; both layouts must provide every id that
     * onViewCreated binds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (nudgeLogin) {
            return inflater.inflate(com.dorririx.loginImpl.R.layout.login_nudge_layout, container, false);
        }

        return inflater.inflate(com.dorririx.loginImpl.R.layout.login_options_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        logger.logSignupClose();
        super.onDestroyView();
    }

    /**
     * Subscribes to OTP_RECEIVED and registers the SMS receiver. onStop undoes both and also drops
     * the SMS_RETRIEVER_STOPPED subscription.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventManager.getInstance().addObserver(this, AnalyticsEvent.OTP_RECEIVED);
        registerSmsReceiver();
    }

    @Override
    public void onStop() {
        unregisterSmsReceiver();
        EventManager.getInstance().removeObserver(this, AnalyticsEvent.OTP_RECEIVED);
        EventManager.getInstance().removeObserver(this, AnalyticsEvent.SMS_RETRIEVER_STOPPED);
        super.onStop();
    }

    /**
     * Binds the views, then sets up in the order the other methods rely on: box listeners and the
     * countdown exist before showOtpScreen(true). That call jumps to the OTP layout only when
     * reportLoginResult has already supplied a number.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        skipView = new ViewHelper(view.findViewById(com.dorririx.loginImpl.R.id.skip_view));
        sendOtpButton = (IconButton) view.findViewById(com.dorririx.loginImpl.R.id.send_otp_button);
        phoneLoginLayout = view.findViewById(com.dorririx.loginImpl.R.id.phone_login_layout);
        topLayout = new ViewHelper(view.findViewById(com.dorririx.loginImpl.R.id.top_layout));

        verifyLayout = (RelativeLayout) view.findViewById(com.dorririx.loginImpl.R.id.verify_layout);
        countryCodeText = (TextView) view.findViewById(com.dorririx.loginImpl.R.id.country_code_text);
        phoneNumberText = (TextView) view.findViewById(com.dorririx.loginImpl.R.id.phone_number);
        editNumberText = (TextView) view.findViewById(com.dorririx.loginImpl.R.id.edit_number);
        resendButton = (TextView) view.findViewById(com.dorririx.loginImpl.R.id.lol_resend);
        sendEmailButton = new ViewHelper(view.findViewById(com.dorririx.loginImpl.R.id.send_email_button));
        headlineText = new ViewHelper(view.findViewById(com.dorririx.loginImpl.R.id.headline_text));
        oldIdActivateLayout = new ViewHelper(view.findViewById(com.dorririx.loginImpl.R.id.old_id_activate_layout));
        oldIdActivateText = new ViewHelper(view.findViewById(com.dorririx.loginImpl.R.id.old_id_activate_text));
        closeButton = new ViewHelper(view.findViewById(com.dorririx.loginImpl.R.id.close));
        otpVerifier = (FrameLayout) view.findViewById(com.dorririx.loginImpl.R.id.lol_otp_verifier);

        progressBar = (ProgressBar) view.findViewById(com.dorririx.loginImpl.R.id.progress_bar);
        phoneEditText = (CustomAutoCompleteTextView) view.findViewById(com.dorririx.loginImpl.R.id.phone_edit_text);
        scrollView = new ViewHelper(view.findViewById(com.dorririx.loginImpl.R.id.lol_scroll));

        // otp digits
        otpDigit1 = (EditText) view.findViewById(com.dorririx.loginImpl.R.id.otp_digit_1);
        otpDigit2 = (EditText) view.findViewById(com.dorririx.loginImpl.R.id.otp_digit_2);
        otpDigit3 = (EditText) view.findViewById(com.dorririx.loginImpl.R.id.otp_digit_3);
        otpDigit4 = (EditText) view.findViewById(com.dorririx.loginImpl.R.id.otp_digit_4);

        timerText = (TextView) view.findViewById(com.dorririx.loginImpl.R.id.timer);
        messageText = (TextView) view.findViewById(com.dorririx.loginImpl.R.id.message);
        messageSubtext = new ViewHelper(view.findViewById(com.dorririx.loginImpl.R.id.message_subtext));
        enterOtpText = (TextView) view.findViewById(com.dorririx.loginImpl.R.id.enter_otp_text);

        phoneBackIcon = new ViewHelper(view.findViewById(com.dorririx.loginImpl.R.id.phone_back_icon));
        otpBackIcon = new ViewHelper(view.findViewById(com.dorririx.loginImpl.R.id.opt_back_icon));
        final TextView termsAndConditions = (TextView) view.findViewById(com.dorririx.loginImpl.R.id.terms_conditions);

        final ViewHelper backBtn = new ViewHelper(view.findViewById(com.dorririx.loginImpl.R.id.back_arrow));
        backBtn.setOnClickListener(this);
        changeLanguage = new ViewHelper(view.findViewById(com.dorririx.loginImpl.R.id.change_language));
        resendButton.setVisibility(View.GONE);

        sendOtpButton.setTypeFace(Typeface.DEFAULT_BOLD);
        headlineText.setPaintFlags2(Paint.UNDERLINE_TEXT_FLAG);
        EventConfig.listener.register(phoneEditText);
        EventConfig.listener.register(phoneNumberText);

        setupOtpListeners();
        // Started even on the phone screen, so resendTimer is never null from here on.
        startResendTimer();

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the scroll area hides the keyboard; returning false lets the scroll
                // view still handle the touch.
                hideKeyboard();
                return false;
            }
        });
        verifyLayout.setVisibility(View.GONE);
        phoneLoginLayout.setVisibility(View.VISIBLE);
        String skip = resourceProvider.getString(R.string.skip).toLowerCase();
        // Capitalises only the first letter, e.g. "SKIP" becomes "skip" and then "Skip"; an empty
        // string would throw.
        skip = skip.substring(0, 1).toUpperCase(Locale.ENGLISH) + skip.substring(1);
        skipView.setText2(skip);
        skipView.setVisibility(showSkipButton ? View.VISIBLE : View.GONE);

        // The greeting depends on loginType as reported before view creation: 2 greets by name
        // with the discontinued-method text, and 1 picks the guest or the new-login text.
        if (loginType != 0) {
            if (loginType == 2) {
                StringBuilder messageBuilder = new StringBuilder();
                messageBuilder.append(resourceProvider.getString(R.string.hi));
                if (UserSession.getInstance().getCurrentUser() != null) {
                    // Without a name the greeting gets a comma in its place, so the hi text is
                    // followed by "," and then the message.
                    String userName = UserSession.getInstance().getCurrentUser().getName();
                    if (userName != null) {
                        userName = " " + userName;
                    } else {
                        userName = ",";
                    }
                    messageBuilder.append(userName);
                } else {
                    messageBuilder.append(",");
                }
                messageBuilder.append(resourceProvider.getString(R.string.login_method_discontinue_message));
                messageText.setText(messageBuilder);
                messageText.setVisibility(View.VISIBLE);
            } else if (loginType == 1) {
                // In nudge mode a non-empty sub text also opens the Identity phone hint and is
                // shown under the message.
                if (nudgeLogin) {
                    if (nudgeSubText != null && !nudgeSubText.isEmpty()) {
                        requestPhoneHint();

                        messageSubtext.setVisibility(View.VISIBLE);
                        messageSubtext.setText2(nudgeSubText);
                    }
                    messageText.setText(resourceProvider.getString(R.string.guest_user_login_message));
                } else {
                    messageText.setText(resourceProvider.getString(R.string.new_login_message));
                }

                messageText.setVisibility(View.VISIBLE);
            }
        }

        setupStyles();
        setupClickListeners();

        // Applies the same length rule as countryCodeCallBack: +91 limits the field to 10
        // characters.
        countryCode = featureRegistry.getCountryCodeValue();
        countryCodeText.setText(countryCode);

        if (countryCode.equals("+91")) {
            phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        } else {
            phoneEditText.setFilters(new InputFilter[]{});
        }

        RelativeLayout twoFactLayout = (RelativeLayout) view.findViewById(com.dorririx.loginImpl.R.id.new_user_layout);
        // Focus swaps the frame of the surrounding new_user_layout between the focused and the
        // plain drawable.
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int background;
                if (hasFocus) {
                    background = com.dorririx.loginImpl.R.drawable.otp_focused_bg_rounded_corner;

                } else {
                    background = com.dorririx.loginImpl.R.drawable.purple_rounded_corner_12dp;
                }

                twoFactLayout.setBackground(ContextCompat.getDrawable(getActivity(), background));
            }
        });

        phoneEditText.addTextChangedListener(new PhoneInputWatcher(this));

        // Does nothing unless reportLoginResult has already set fullPhoneNumber.
        showOtpScreen(true);
        // Runs after PhoneInputWatcher is attached, so a number picked here can auto-submit.
        showNumberHint();

        final String termsConditionsText = this.resourceProvider.getString(R.string.terms_conditions);
        final String andText = this.resourceProvider.getString(R.string.and);
        final String privacyText = this.resourceProvider.getString(R.string.privacy_policy);

        final int linkColorInt = this.resourceProvider.getColor(R.color.yellow_text_color);
        final int defaultTextColor = this.resourceProvider.getColor(R.color.white);

        // Joins the three localized parts with spaces. The first and third become yellow links to
        // the tnc and privacy pages under UrlConfig.baseUrl, and the middle stays plain white
        // text.
        final String mainText = termsConditionsText + " " + andText + " " + privacyText;

        final CustomSpannableStringModel stringOneModel = new CustomSpannableStringModel(termsConditionsText, UrlConfig.baseUrl + "tnc", linkColorInt, true);
        final CustomSpannableStringModel stringTwoModel = new CustomSpannableStringModel(andText, "", defaultTextColor, false);
        final CustomSpannableStringModel stringThreeModel = new CustomSpannableStringModel(privacyText, UrlConfig.baseUrl + "privacy", linkColorInt, true);

        final ArrayList<CustomSpannableStringModel> stringModelList = new ArrayList<>();
        stringModelList.add(stringOneModel);
        stringModelList.add(stringTwoModel);
        stringModelList.add(stringThreeModel);

        SpannableStringBuilder termsAndConditionsSpannable = SpannableUtilsKt.buildClickableSpannable(mainText, requireContext(), stringModelList);

        // A null result from the builder leaves the layout's own text in place.
        if (termsAndConditionsSpannable != null) {
            termsAndConditions.setText(termsAndConditionsSpannable);
            termsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        }
        
        final int startColor = this.resourceProvider.getColor(R.color.app_startup_top);
        final int endColor = this.resourceProvider.getColor(R.color.app_startup_bottom);

        final int topLeftCornerRadius = DisplayUtils.dpToPxCeil(14.0F);
        final int topRightCornerRadius = DisplayUtils.dpToPxCeil(14.0F);

        // Radii in x,y pairs: top-left and top-right 14 dp, bottom corners square, on a
        // top-to-bottom gradient.
        float[] radii = new float[8];

        radii[0] = topLeftCornerRadius;
        radii[1] = topLeftCornerRadius;

        radii[2] = topRightCornerRadius;
        radii[3] = topRightCornerRadius;

        radii[4] = 0;
        radii[5] = 0;

        radii[6] = 0;
        radii[7] = 0;

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                startColor,
                endColor
        });
        gradientDrawable.setCornerRadii(radii);
        topLayout.setBackground(gradientDrawable);

    }

    /**
     * Package-private accessors for the watcher classes in this package, which hold the fragment
     * but cannot reach its private fields.
     */
    EditText getOtpDigit1() {
        return otpDigit1;
    }

    EditText getOtpDigit2() {
        return otpDigit2;
    }

    EditText getOtpDigit3() {
        return otpDigit3;
    }

    EditText getOtpDigit4() {
        return otpDigit4;
    }

    String getCountryCode() {
        return countryCode;
    }

    IconButton getSendOtpButton() {
        return sendOtpButton;
    }

    DorririxLoginLogger getLogger() {
        return logger;
    }

    boolean hasPhoneHintFlag() {
        return hasPhoneHint;
    }

    void setHasPhoneHint(boolean hasPhoneHint) {
        this.hasPhoneHint = hasPhoneHint;
    }

    boolean isOtpAutoFilled() {
        return otpAutoFilled;
    }

    void setOtpAutoFilled(boolean otpAutoFilled) {
        this.otpAutoFilled = otpAutoFilled;
    }

    /**
     * Non-static inner class with no-op before and on callbacks, so subclasses implement only
     * afterTextChanged. Because it is inner, each subclass constructor supplies the fragment
     * through fragment.super().
     */
    abstract class EmptyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }
}
