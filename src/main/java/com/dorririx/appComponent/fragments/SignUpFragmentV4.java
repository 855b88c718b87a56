/*
 * Collects a display name, an optional gender and an optional age band for a new account, then
 * builds a JSON sign-up payload from them plus the LoginRequest taken from the fragment arguments,
 * and runs LoginUtils.LoginTask with it on a thread pool. onCreate reads the remote "signup" flags
 * and builds loginRequest, and onCreateView relies on both, so that order matters. Gender taps set
 * the gender field and repaint the three option containers, and age slab taps set ageRange through
 * the adapter callback. The GuestLoginFragment result hooks send analytics and notification
 * events, while successCallback marks isSubmitted and forwards results to the callback given
 * through setCallback. confirmDiscardChanges reads isSubmitted to decide whether leaving needs a
 * confirmation dialog.
 */
package com.dorririx.appComponent.fragments;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.dorririx.appComponent.Tracker.DorririxTracker;
import com.dorririx.appComponent.activities.di.AppComponentHolder;
import com.dorririx.appComponent.feed.data.models.AgeSlab;
import com.dorririx.appComponent.model.LoginRequest;
import com.dorririx.appComponent.util.LoginUtils;
import com.dorririx.appComponent.util.AuthStateTracker;
import com.dorririx.appComponent.util.notification.NotificationHelper;
import com.dorririx.common.R;
import com.dorririx.common.baseui.DialogHelper;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.guestlogin.view.GuestLoginFragment;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.network.AppIdManager;
import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.ShapeUtils;
import com.dorririx.core.ui.UIPref;
import com.dorririx.core.util.DeviceUtils;
import com.dorririx.core.util.Logger;
import com.dorririx.libPreference.sharedPref.SharedPrefs;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import adapters.AgeSlabAdapter;
import analytics.Analytics;
import base.BaseFragment;
import collection.NotificationParams;
import config.RemoteConfig;
import dialogs.Callback;
import keyboard.KeyboardUtils;
import resource.ResourceProvider;
import tracking.UserPropertyStore;
import ui.NetworkChecker;

/**
 * Implementing GuestLoginFragment lets this fragment be passed to LoginTask as the listener for
 * sign-up outcomes, and the date-set hook from DatePickerDialog is left empty.
 */
public class SignUpFragmentV4 extends BaseFragment implements
        DatePickerDialog.OnDateSetListener,
        GuestLoginFragment {
    /**
     * Both dependencies are resolved from the DI holders when the fragment instance is
     * constructed, before onCreate runs.
     */
    private ResourceProvider resourceProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    private NetworkChecker networkChecker = AppComponentHolder.INSTANCE.getDependencies()
            .invoke()
            .getNetworkChecker();
    private EditText nameEditText;
    private TextView signUpButton;
    private ScrollView scrollView;
    private Group ageGroup;
    private Group genderGroup;

    private View maleOption;
    private View femaleOption;
    private View otherOption;
    private TextView maleLabel;
    private ImageView maleIcon;
    private TextView femaleLabel;
    private ImageView femaleIcon;
    private TextView otherLabel;
    private ImageView otherIcon;
    private FrameLayout maleContainer;
    private FrameLayout femaleContainer;
    private FrameLayout otherContainer;
    private RecyclerView ageRecyclerView;
    private AgeSlabAdapter adapter;
    /**
     * Both flags default to true and are overwritten in onCreate from remote config before
     * onCreateView reads them to hide sections.
     */
    boolean ageEnabled = true;
    boolean genderEnabled = true;
    LoginRequest loginRequest;
    /**
     * If the user never taps an option, the constant name "NothingSelected" is what goes into the
     * payload's gender key.
     */
    private Gender gender = Gender.NothingSelected;
    /**
     * Stays null until a slab is tapped, and a null or empty value leaves both age keys out of the
     * payload.
     */
    private String ageRange;
    private BasicCallBack callback;
    /**
     * Only the value "phone" makes onCreate build loginRequest from the arguments, and any other
     * mode falls back to the default request.
     */
    private String loginMode = "phone";
    private List<AgeSlab> ageSlabs = new ArrayList<>();
    /**
     * Set true by a SUCCESS result or by a confirmed discard, and confirmDiscardChanges returns it
     * to say whether the screen may close.
     */
    boolean isSubmitted;
    UserPropertyStore propertyStore = AppComponentHolder.INSTANCE.getDependencies()
            .invoke()
            .getUserPropertyStore();
    /**
     * Wraps the external callback so the submitted state is recorded before the result is
     * forwarded.
     */
    BasicCallBack successCallback = new BasicCallBack() {
        @Override
        public void onResult(CallBackSuccessCode successCode, Object data) {
            // Only SUCCESS marks the form submitted, and every other code is passed on without
            // changing isSubmitted.
            if (successCode == CallBackSuccessCode.SUCCESS) isSubmitted = true;
            if (callback != null)
                callback.onResult(successCode, data);
        }
    };

    /**
     * Constant names are sent verbatim through name(), so renaming one changes the gender string
     * the request carries, and the Other option maps to hidden.
     */
    public enum Gender {
        male, female, hidden, NothingSelected
    }

    // Kotlin callback from the age slab adapter; the Unit result is unused.
    private Unit onAgeSelected(Integer position) {
        // The adapter is built over this same list, so a tapped position indexes it directly:
        // position 2 gives "26-35".
        ageRange = ageSlabs.get(position).getLabel();
        return null;
    }

    private void setAgeGroupVisibility(int visibility) {
        ageGroup.setVisibility(visibility);
    }

    private void setGenderVisibility(int visibility) {
        genderGroup.setVisibility(visibility);
    }

    /* ---- GENDER SELECTION ---- */

    private void applySelectedBackground(FrameLayout container) {
        GradientDrawable bg = new GradientDrawable();
        // An oversized corner radius makes the ends render fully rounded.
        bg.setCornerRadius(DimensionUtils.dpToPx(Float.MAX_VALUE));
        // A 3dp stroke with no fill, so a selected option shows as an outline only.
        bg.setStroke(DimensionUtils.dpToPx(3), Color.parseColor("#F93D66"));
        container.setBackground(bg);
    }

    private void applyUnselectedBackground(FrameLayout container) {
        // A fresh drawable is built on every call, so switching state fully replaces the previous
        // background instead of changing a shared one.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(DimensionUtils.dpToPx(Float.MAX_VALUE));
        bg.setColor(resourceProvider.getColor(com.dorririx.common.R.color.white_o_30));
        container.setBackground(bg);
    }


    /* ---- AGE SLABS ---- */

    private void setupAgeSlabs() {
        // The labels, not the ids, are what onAgeSelected copies into ageRange and the payload.
        AgeSlab slab0 = new AgeSlab("1","13-18");
        AgeSlab slab1 = new AgeSlab("2","19-25");
        AgeSlab slab2 = new AgeSlab("3","26-35");
        AgeSlab slab3 = new AgeSlab("4","36-50");
        AgeSlab slab4 = new AgeSlab("5","50+");

        // ageSlabs is a field that outlives the view, so clearing it first keeps a recreated view
        // from listing each slab twice.
        ageSlabs.clear();
        ageSlabs.add(slab0);
        ageSlabs.add(slab1);
        ageSlabs.add(slab2);
        ageSlabs.add(slab3);
        ageSlabs.add(slab4);

        // The method reference hands positions back to onAgeSelected, which reads from the list
        // passed here.
        adapter = new AgeSlabAdapter(ageSlabs, this::onAgeSelected);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
        layoutManager.f0(0);
        layoutManager.h0(0);
        layoutManager.e0(2);
        // Adds a transparent spacing decoration built with a 6dp value between the slab chips.
        ageRecyclerView.h(DeviceUtils.createSpaceItemDecoration(getContext(),
                resourceProvider.getColor(com.dorririx.common.R.color.transparent), 0, DimensionUtils.dpToPx(6), 0));
        ageRecyclerView.setLayoutManager(layoutManager);
        ageRecyclerView.setAdapter(adapter);

    }

    /* ---- SIGN UP ---- */

    private void addSignUpProperties() {

        // Three values are recorded under fixed keys: the app version, the current time as
        // Date.toString text and epoch milliseconds as a decimal string.
        propertyStore.f(AppContextHolder.appContext, "installed_app_version", AppIdManager.getInstance().getAppVersion());
        propertyStore.f(AppContextHolder.appContext, "timestamp", Calendar.getInstance().getTime().toString());
        propertyStore.f(AppContextHolder.appContext, "system_time", String.valueOf(System.currentTimeMillis()));

    }

    /**
     * Set only by the Yes button of the unusual-name dialog and never reset, so later taps skip
     * the name-validity check for this fragment instance.
     */
    private boolean nameConfirmed;

    /**
     * Checks run in order and each tap takes exactly one branch: empty name, digits only,
     * unconfirmed invalid name, or submit.
     */
    private void submitSignUp() {
        String name = nameEditText.getText().toString().trim();
        // The name is trimmed first, so "   " counts as empty and only shows the toast.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(AppContextHolder.appContext, resourceProvider.getString(R.string.enter_your_name), Toast.LENGTH_SHORT).show();
            Analytics.logEvent("click", "bc_sign_up", "enter_name");
        } else if (TextUtils.isDigitsOnly(name)) {
            DialogHelper.showDialog(requireActivity(), "",
                    resourceProvider.getString(R.string.invalid_digit_only_name),
                    resourceProvider.getString(R.string.yes),
                    "",
                    false, null);
            Analytics.logEvent("click", "bc_sign_up", "enter_digit_name");

        } else if (!AuthStateTracker.isValidName(name) && !nameConfirmed) {
            DialogHelper.showDialog(requireActivity(), "",
                    resourceProvider.getFormattedString(R.string.wrong_name_confirm_message, name),
                    resourceProvider.getString(R.string.yes),
                    resourceProvider.getString(R.string.no),
                    false, new Callback() {
                        @Override
                        public void onPositiveClick(Object... objects) {
                            nameConfirmed = true;
                        }

                        @Override
                        public void onNegativeClick(Object... objects) {
                            Logger.log("SIGN", "no");
                        }
                    });
            Analytics.logEvent("click", "bc_sign_up", "enter_invalid_name");
        } else {
            Analytics.logEvent("click", "bc_sign_up", "success");
            JSONObject jsonObject = new JSONObject();

            try {
                // Optional keys are added only when present: the phone number and otp when
                // non-empty, and auth when non-null.
                if (!TextUtils.isEmpty(loginRequest.getPhoneNumber())) {
                    jsonObject.put("phonenumber", loginRequest.getPhoneNumber());
                }
                jsonObject.put("gender", gender.name());
                jsonObject.put("name", name);

                // The threshold is inclusive: a count of 7 adds "ict": true, while 6 leaves the
                // key out entirely.
                if (loginRequest.getIctCount() >= 7) {
                    jsonObject.put("ict", true);
                }

                if (!TextUtils.isEmpty(loginRequest.getOtp())) {
                    jsonObject.put("otp", loginRequest.getOtp());
                }

                if (loginRequest.getAuth() != null) {
                    jsonObject.put("auth", loginRequest.getAuth());
                }

                // The enum ordinal is sent, so reordering LoginUtils.LoginMode constants changes
                // the number the request carries.
                jsonObject.put("mode", loginRequest.getLoginMode().ordinal());
                if (ageRange != null && !ageRange.isEmpty()) {
                    // The same label goes under two keys, for example "19-25" under both age_y and
                    // ageRange.
                    jsonObject.put("age_y",ageRange);
                    jsonObject.put("ageRange",ageRange);
                }
                // The stored value is read once and then removed whether or not it existed, so a
                // single attempt consumes it even if that attempt fails.
                String clang = SharedPrefs.INSTANCE.getString("clang", null);
                if (clang != null){
                    jsonObject.put("clang", clang);
                }
                SharedPrefs.INSTANCE.remove("clang");
                jsonObject.put("login_src", loginRequest.getLoginSource());
                jsonObject.put("return_to", loginRequest.getReturnTo());


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // waiting on the serial default, and this fragment plus successCallback receive the
            // outcome.
            new LoginUtils.LoginTask(getContext(), jsonObject, loginRequest.getLoginMode(), this, successCallback)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void notifySignUp(String event, NotificationParams<String, String> params) {
        // A null argument is replaced with an empty map so sendEvent always receives params.
        if (params == null) {
            params = new NotificationParams<>();
        }
        NotificationHelper.INSTANCE.sendEvent(AppContextHolder.appContext, event, params, true, propertyStore);

    }

    @Override
    public void onSignUpFailed(String error, String reason) {
        // When offline, an extra analytics event is logged on top of the failure tracking and
        // notification below.
        if (!networkChecker.isConnected()) {
            Analytics.logEvent("fail", "bc_sign_up", "on_internet");
        }

        NotificationParams<String, String> values = new NotificationParams<>();
        // The reason is included only when non-null, and the same map is sent both to the tracker
        // and as a notification event.
        if (reason != null) {
            values.put("reason", reason);
        }
        DorririxTracker.INSTANCE.trackEventWithParams("sign_up_failed", values);
        notifySignUp("sign_up_failed", values);
    }

    @Override
    public void onLoginStarted() {

    }

    @Override
    public void onSignUpSuccess() {

        // Passing null makes notifySignUp send an empty params map.
        notifySignUp("user_signed_up", null);
        addSignUpProperties();
        Analytics.logEvent("pass", "bc_login", "");
        HashMap<String, String> values = new HashMap<>();
        values.put("status", "pass");
        // The flags record whether the incoming request carried a name or gender ("1") or not
        // ("-1"), not what the user finally entered.
        values.put("nameAutoFill", loginRequest.getName() != null ? "1" : "-1");
        values.put("genderAutoFill", loginRequest.getGender() == null ? "-1" : "1");
        DorririxTracker.INSTANCE.trackEventWithParams("bc_login", values);
        // Marks the shared UI preferences so the rest of the session is treated as one that began
        // with sign-up.
        UIPref.getInstance().isSignUpSession = true;

    }

    @Override
    public void onSignUpError(String error) {

        // Skips empty errors and a detached or finishing host, since requireActivity would throw
        // if the fragment were not attached.
        if (!TextUtils.isEmpty(error) && isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            Analytics.logEvent("fail", "bc_sign_up", error);
            DialogHelper.showDialog(requireActivity(), null, error,
                    resourceProvider.getString(R.string.ok),
                    null, false, null);
        }
    }

    @Override
    public void onLoginCancelled() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "signup" entry is parsed as JSON, and a parse failure leaves configObject null so
        // both flags keep their true defaults.
        RemoteConfig config = RemoteConfig.getInstance();
        config.initialize();
        config.refresh();
        String signupFeat = config.getConfig().getString("signup");
        JSONObject configObject = null;
        try {
            configObject = new JSONObject(signupFeat);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (configObject!=null){
            // optBoolean falls back to the current value, so a missing key leaves that section
            // enabled.
            ageEnabled = configObject.optBoolean("age_enabled",ageEnabled);
            genderEnabled = configObject.optBoolean("gender_enabled",genderEnabled);
        }

        // screenName is inherited from BaseFragment.
        screenName = "SignUp";

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "mode" argument is read as "phone", so only an explicit other mode skips
            // building from the bundle.
            loginMode = bundle.getString("mode", "phone");
            if (loginMode.equals("phone")) {
                loginRequest = LoginRequest.Companion.fromBundle(bundle);
            }
        }

        if (loginRequest == null) {
            // A fallback request in rpsignup mode, so submitSignUp and onCreateView never read a
            // null loginRequest when there are no arguments or a non-phone mode.
            loginRequest = new LoginRequest("", null, 0, LoginUtils.LoginMode.rpsignup, null, null, null, null, null);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.dorririx.appComponent.R.layout.phone_signup_layout, container, false);
        nameEditText = rootView.findViewById(com.dorririx.appComponent.R.id.psl_full_name);
        signUpButton = rootView.findViewById(com.dorririx.appComponent.R.id.psl_signUp);
        scrollView = rootView.findViewById(com.dorririx.appComponent.R.id.lol_scroll);

        ageGroup = rootView.findViewById(com.dorririx.appComponent.R.id.age_group);
        // These flags were settled in onCreate, which runs before this method, so the hidden
        // groups never flash visible.
        if (!ageEnabled) setAgeGroupVisibility(View.GONE);
        genderGroup = rootView.findViewById(com.dorririx.appComponent.R.id.gender_group);
        if (!genderEnabled) setGenderVisibility(View.GONE);

        maleOption = rootView.findViewById(com.dorririx.appComponent.R.id.signup_gender_option1);
        femaleOption = rootView.findViewById(com.dorririx.appComponent.R.id.signup_gender_option2);
        otherOption = rootView.findViewById(com.dorririx.appComponent.R.id.signup_gender_option3);

        // Each gender option uses the same child ids, and the male and female options show only an
        // icon while Other shows only its text.
        maleLabel = maleOption.findViewById(com.dorririx.appComponent.R.id.name);
        maleIcon = maleOption.findViewById(com.dorririx.appComponent.R.id.image);
        femaleLabel = femaleOption.findViewById(com.dorririx.appComponent.R.id.name);
        femaleIcon = femaleOption.findViewById(com.dorririx.appComponent.R.id.image);
        otherLabel = otherOption.findViewById(com.dorririx.appComponent.R.id.name);
        otherIcon = otherOption.findViewById(com.dorririx.appComponent.R.id.image);

        maleLabel.setVisibility(View.GONE);
        ImageUtilKt.loadDrawable(maleIcon, com.dorririx.appComponent.R.drawable.ic_male_icon);
        femaleLabel.setVisibility(View.GONE);
        ImageUtilKt.loadDrawable(femaleIcon, com.dorririx.appComponent.R.drawable.ic_female_icon);
        otherLabel.setText("Other");
        otherIcon.setVisibility(View.GONE);

        maleContainer = maleOption.findViewById(com.dorririx.appComponent.R.id.container);
        femaleContainer = femaleOption.findViewById(com.dorririx.appComponent.R.id.container);
        otherContainer = otherOption.findViewById(com.dorririx.appComponent.R.id.container);
        // All three start unselected, which matches the initial NothingSelected gender.
        applyUnselectedBackground(maleContainer);
        applyUnselectedBackground(femaleContainer);
        applyUnselectedBackground(otherContainer);

        ageRecyclerView = rootView.findViewById(com.dorririx.appComponent.R.id.signup_age_rcv);
        setupAgeSlabs();

        // Any touch on the scroll area hides the keyboard, and returning false still lets the
        // ScrollView handle the touch and scroll.
        scrollView.setOnTouchListener((view, motionEvent) -> {
            KeyboardUtils.hideKeyboard(nameEditText);
            return false;
        });
        // The sign-up button and the name field share a 3dp corner radius.
        int cornerRadius = DimensionUtils.dpToPx(3f);
        signUpButton.setBackground(ShapeUtils.createRoundedBackground(resourceProvider.getColor(com.dorririx.common.R.color.outer_pink_color), cornerRadius, 0, 0));
        nameEditText.setBackground(ShapeUtils.createRoundedBackground(resourceProvider.getColor(com.dorririx.common.R.color.white), cornerRadius, 0,0));
        setupClickListeners();
        // A name carried by the request prefills the field, which also stops onResume from forcing
        // the keyboard open.
        if (loginRequest.getName() != null) {
            nameEditText.setText(loginRequest.getName());
        }
        return rootView;
    }

    /* ---- CLICK HANDLERS ---- */

    private void setupClickListeners() {
        maleContainer.setOnClickListener(this::onMaleSelected);
        femaleContainer.setOnClickListener(this::onFemaleSelected);
        otherContainer.setOnClickListener(this::onOtherSelected);
        signUpButton.setOnClickListener(this::onSignUpClicked);
    }

    /**
     * Each handler sets gender and repaints all three containers, so exactly one option is
     * outlined at a time.
     */
    private void onMaleSelected(View v) {
        gender = Gender.male;
        applySelectedBackground(maleContainer);
        applyUnselectedBackground(femaleContainer);
        applyUnselectedBackground(otherContainer);
    }

    private void onFemaleSelected(View v) {
        gender = Gender.female;
        applyUnselectedBackground(maleContainer);
        applySelectedBackground(femaleContainer);
        applyUnselectedBackground(otherContainer);
    }

    private void onOtherSelected(View v) {
        // The Other option is stored as hidden, so "hidden" is the gender string sent for it.
        gender = Gender.hidden;
        applyUnselectedBackground(maleContainer);
        applyUnselectedBackground(femaleContainer);
        applySelectedBackground(otherContainer);
    }

    private void onSignUpClicked(View v) {
        submitSignUp();
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen(getContext(), "sign_up");
        if (nameEditText != null) {
            // Focus and the keyboard are forced only for an empty field, so a prefilled name is
            // left alone.
            if (TextUtils.isEmpty(nameEditText.getText())) {
                nameEditText.requestFocus();
                KeyboardUtils.showKeyboard(nameEditText);
            }
        }
    }

    @Override
    public void onSessionReset() {

    }

    @Override
    public boolean confirmDiscardChanges() {

        // When not yet submitted, the dialog is shown and false is returned at once; Yes then
        // marks the form submitted, sends CANCEL and closes the fragment itself.
        if (!isSubmitted) {
            DialogHelper.showDialogWithResIds(requireActivity(),
                    "",
                    resourceProvider.getString(R.string.sure_to_discard_changes),
                    R.string.yes, R.string.no, true, new Callback() {
                        @Override
                        public void onPositiveClick(Object... objects) {
                            isSubmitted = true;
                            if (callback != null)
                                callback.onResult(BasicCallBack.CallBackSuccessCode.CANCEL, null);
                            closeFragment();
                        }

                        @Override
                        public void onNegativeClick(Object... objects) {

                        }
                    });
        }

        // After a successful sign-up or a confirmed discard, this returns true without showing any
        // dialog.
        return isSubmitted;
    }

    /**
     * The receiver may stay null, and every use of it checks for that first.
     */
    public void setCallback(BasicCallBack callback) {
        this.callback = callback;
    }
}
