/*
 * Collects a name, an optional gender and an optional age range, then sends them with the login
 * parameters to LoginUtils.LoginTask. onCreate reads remote config to decide whether the age and
 * gender sections appear, and builds loginParams from the arguments. onCreateView binds the views,
 * styles the gender options as unselected and fills the age list. Taps update the gender and
 * selectedAge fields, which submitSignUp reads when the button is tapped. The task reports back
 * through innerCallBack, which records success in signedUp and forwards the result to the callback
 * from setCallBack; signedUp also decides whether back press asks before discarding.
 */
package com.dorririx.loginImpl.fragment;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import age.slab.ui.AgeSlabAdapter;
import app.fragment.InputMethodUtils;
import app.signup.SignUpDataModel;
import callbacks.EventCallbacks;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.dorririx.common.R;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.guestlogin.view.GuestLoginCallback;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.DrawableUtils;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.ui.DorririxDialog;
import com.dorririx.core.ui.UIPref;
import com.dorririx.core.util.AppLogger;
import com.dorririx.core.util.AvUtils;
import com.dorririx.core.util.LoginUtils;
import com.dorririx.libBaseUi.BaseFragment;
import com.dorririx.libPreference.sharedPref.DorririxPrefs;
import com.dorririx.libPreference.sharedPref.PrefsBase;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import com.dorririx.loginImpl.model.AgeSlab;
import com.dorririx.loginImpl.util.FormUtils;
import com.dorririx.loginImpl.util.SignUpUtilities;

import config.RemoteConfigHolder;
import resource.ResourceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragmentV4 extends BaseFragment implements DatePickerDialog.OnDateSetListener, GuestLoginCallback {


    private ImageView maleIcon, femaleIcon, otherIcon;
    private TextView maleLabel, femaleLabel, otherLabel;

    private EditText nameField;

    private BasicCallBack callBack;
    private ScrollView scrollView;
    private TextView signUpButton;
    private ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().resourceProvider();
    private String selectedAge;
    /**
     * Starts as NothingSelected, and its name() is what gets sent as "gender", so an untouched
     * gender section sends that literal.
     */
    private Gender gender = Gender.NothingSelected;
    private FrameLayout maleContainer, femaleContainer, otherContainer;
    private Group genderGroup;
    private Group ageGroup;
    private RecyclerView ageRecycler;
    private AgeSlabAdapter ageAdapter;

    /**
     * Each select method sets one gender and repaints all three containers, so exactly one
     * container shows the selected ring at a time.
     */
    private void selectMale(View view) {
        gender = Gender.male;
        setSelectedBackground(maleContainer);
        setUnselectedBackground(femaleContainer);
        setUnselectedBackground(otherContainer);
    }
    private void selectFemale(View view) {
        gender = Gender.female;
        setUnselectedBackground(maleContainer);
        setSelectedBackground(femaleContainer);
        setUnselectedBackground(otherContainer);
    }
    private void selectOther(View view) {
        gender = Gender.hidden;
        setUnselectedBackground(maleContainer);
        setUnselectedBackground(femaleContainer);
        setSelectedBackground(otherContainer);
    }
    private void onSignUpClicked(View view){
        submitSignUp();
    }
    /**
     * The position indexes ageSlabs in the order setupAgeSlabs added them; for example, position 1
     * stores the text "19-25". Returns null as the Unit result.
     */
    private Unit onAgeSlabSelected(Integer position){
        selectedAge = ageSlabs.get(position).getText();
        return null;
    }
    /**
     * hidden is the value stored when the Other option is chosen.
     */
    public enum Gender {
        male,
        female,
        hidden,
        NothingSelected
    }

    private void setAgeGroupVisibility(int visibility) {
        ageGroup.setVisibility(visibility);
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void onSignUpSuccess() {

    }

    private void setClickListeners() {
        maleContainer.setOnClickListener(this::selectMale);
        femaleContainer.setOnClickListener(this::selectFemale);
        otherContainer.setOnClickListener(this::selectOther);
        signUpButton.setOnClickListener(this::onSignUpClicked);
    }

    @Override
    public void showVerificationFailed(String social, String reason) {
        androidx.collection.ArrayMap<String, String> attrs = new androidx.collection.ArrayMap<>();
        if (reason != null) {
            attrs.put("reason", reason);
        }
        // The attribute map carries the reason only when it is non-null; otherwise the event is
        // tracked with an empty map.
        SignUpUtilities.instance.trackEvent("sign_up_failed", attrs);
    }

    public void setCallBack(BasicCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Returns false so the scroll view still receives and handles the touch after the keyboard is
     * hidden.
     */
    private boolean hideKeyboardOnTouch(View v, MotionEvent event) {
        InputMethodUtils.hideKeyboard(nameField);
        return false;
    }

    private void setGenderGroupVisibility(int visibility) {
        genderGroup.setVisibility(visibility);
    }

    private void setSelectedBackground(FrameLayout layout) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DisplayUtils.dpToPxCeil(Float.MAX_VALUE));
        // The selected state draws a 3 dp stroke with no fill, while the unselected state below
        // uses a translucent fill with no stroke.
        background.setStroke(DisplayUtils.dpToPxCeil(3), Color.parseColor("#F93D66"));
        layout.setBackground(background);
    }
    private void setUnselectedBackground(FrameLayout layout) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DisplayUtils.dpToPxCeil(Float.MAX_VALUE));
        background.setColor(resources.getColor(R.color.white_o_30));
        layout.setBackground(background);
    }
    private List<AgeSlab> ageSlabs = new ArrayList<>();

    /**
     * Clears the list first so a second onCreateView does not duplicate the five slabs; the
     * adapter and layout manager are rebuilt on each call.
     */
    private void setupAgeSlabs() {

        AgeSlab thirteenToOnetyNine = new AgeSlab("1", "13-18");
        AgeSlab twentyToThirtyFive = new AgeSlab("2", "19-25");
        AgeSlab thirtySixToFifty = new AgeSlab("3", "26-35");
        AgeSlab fiftyPlus = new AgeSlab("4", "36-50");
        AgeSlab fiftyPlusOne = new AgeSlab("5", "50+");

        ageSlabs.clear();
        ageSlabs.add(thirteenToOnetyNine);
        ageSlabs.add(twentyToThirtyFive);
        ageSlabs.add(thirtySixToFifty);
        ageSlabs.add(fiftyPlus);
        ageSlabs.add(fiftyPlusOne);
        ageAdapter = new AgeSlabAdapter(ageSlabs, this::onAgeSlabSelected);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(0);
        layoutManager.setAlignItems(2);
        ageRecycler.addItemDecoration(AvUtils.createItemDecoration(getContext(), resources.getColor(R.color.transparent), 0, DisplayUtils.dpToPxCeil(6), 0));
        ageRecycler.setLayoutManager(layoutManager);
        ageRecycler.setAdapter(ageAdapter);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound and configured here rather than in onViewCreated. The age and gender
        // visibility use flags that onCreate has already read from remote config.
        View view = inflater.inflate(com.dorririx.loginImpl.R.layout.phone_signup_layout, container, false);
        nameField = view.findViewById(com.dorririx.loginImpl.R.id.psl_full_name);
        signUpButton = view.findViewById(com.dorririx.loginImpl.R.id.psl_signUp);
        scrollView = view.findViewById(com.dorririx.loginImpl.R.id.lol_scroll);
        ageGroup = view.findViewById(com.dorririx.loginImpl.R.id.age_group);
        if (!ageEnabled) {
            setAgeGroupVisibility(View.GONE);
        }
        genderGroup = view.findViewById(com.dorririx.loginImpl.R.id.gender_group);
        if (!genderEnabled) {
            setGenderGroupVisibility(View.GONE);
        }

        genderOption1 = view.findViewById(com.dorririx.loginImpl.R.id.signup_gender_option1);
        genderOption2 = view.findViewById(com.dorririx.loginImpl.R.id.signup_gender_option2);
        genderOption3 = view.findViewById(com.dorririx.loginImpl.R.id.signup_gender_option3);


        maleLabel = genderOption1.findViewById(com.dorririx.loginImpl.R.id.name);
        maleIcon = genderOption1.findViewById(com.dorririx.loginImpl.R.id.image);
        femaleLabel = genderOption2.findViewById(com.dorririx.loginImpl.R.id.name);
        femaleIcon = genderOption2.findViewById(com.dorririx.loginImpl.R.id.image);
        otherLabel = genderOption3.findViewById(com.dorririx.loginImpl.R.id.name);
        otherIcon = genderOption3.findViewById(com.dorririx.loginImpl.R.id.image);


        // Male and female show only an icon, and Other shows only its label.
        maleLabel.setVisibility(View.GONE);
        ImageUtilKt.loadImage(maleIcon, com.dorririx.loginImpl.R.drawable.ic_male_icon);
        femaleLabel.setVisibility(View.GONE);
        ImageUtilKt.loadImage(femaleIcon, com.dorririx.loginImpl.R.drawable.ic_female_icon);
        otherLabel.setText("Other");
        otherIcon.setVisibility(View.GONE);

        maleContainer = genderOption1.findViewById(com.dorririx.loginImpl.R.id.container);
        femaleContainer = genderOption2.findViewById(com.dorririx.loginImpl.R.id.container);
        otherContainer = genderOption3.findViewById(com.dorririx.loginImpl.R.id.container);

        // All three containers start unselected to match the NothingSelected starting value of
        // gender.
        setUnselectedBackground(maleContainer);
        setUnselectedBackground(femaleContainer);
        setUnselectedBackground(otherContainer);
        ageRecycler = view.findViewById(com.dorririx.loginImpl.R.id.signup_age_rcv);
        setupAgeSlabs();

        scrollView.setOnTouchListener(this::hideKeyboardOnTouch);


        int radius = DisplayUtils.dpToPxCeil(3);
        signUpButton.setBackground(DrawableUtils.createRoundedDrawable(resources.getColor(R.color.outer_pink_color), radius, 0, 0));
        nameField.setBackground(DrawableUtils.createRoundedDrawable(resources.getColor(R.color.white), radius, 0, 0));
        setClickListeners();
        // loginParams is non-null here because onCreate falls back to a default model.
        if (loginParams.getName() != null) {
            nameField.setText(loginParams.getName());
        }
        return view;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Focuses the name field and opens the keyboard only while the name is empty, so coming
        // back to a typed name leaves focus alone.
        if (nameField != null && TextUtils.isEmpty(nameField.getText())) {
            nameField.requestFocus();
            InputMethodUtils.showKeyboard(nameField);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The dialog is asynchronous, so the return value is read before the user answers; while
        // not signed up, this returns false at once. The second dialog callback sets signedUp,
        // reports CANCEL and closes the fragment, after which back press returns true without
        // asking.
        if (!signedUp) {
            DorririxDialog.showAlert(requireActivity(), "", resources.getString(R.string.sure_to_discard_changes), R.string.yes, R.string.no, true, new EventCallbacks() {
                @Override
                public void notifyFirst(Object... objects) {

                }

                @Override
                public void notifySecond(Object... objects) {
                    SignUpFragmentV4.this.signedUp = true;
                    if (SignUpFragmentV4.this.callBack != null) {
                        SignUpFragmentV4.this.callBack.onResult(BasicCallBack.CallBackSuccessCode.CANCEL, null);
                    }
                    closeFragment();
                }

            });
        }
        return signedUp;
    }

    @Override
    public void onCancel() {
        // Tracks the signed-up event and session info, and builds autofill flags of "1" or "-1"
        // for whether the name and gender were prefilled. It then marks the UI session as a
        // sign-up session.
        SignUpUtilities.instance.trackEvent("user_signed_up", null);
        SignUpUtilities.instance.recordSessionInfo();
        HashMap<Object, Object> props = new HashMap<>();
        props.put("status", "pass");
        props.put("nameAutoFill", loginParams.getName() != null ? "1" : "-1");
        props.put("genderAutoFill", loginParams.getGender() == null ? "-1" : "1");
        UIPref.getInstance().isSignUpSession = true;

    }

    @Override
    public void showError(String message) {
        showMessage(message);
    }

    @Override
    public void showRetry() {
        hideProgress();
    }

    @Override
    public void onVerifyStarted() {
        showProgress();
    }

    @Override
    public void showMessage(String message) {
        // Skips empty messages, and skips any time the fragment is detached or its activity is
        // finishing, when a dialog could not be shown.
        if (!TextUtils.isEmpty(message) && isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            DorririxDialog.showAlert(requireActivity(), null, message, resources.getString(R.string.ok), null, false, null);
        }
    }


    private void submitSignUp() {
        final String name = nameField.getText().toString().trim();

        // A name made only of digits is rejected at once. An empty name passes both checks and is
        // sent as an empty string.
        if (!TextUtils.isEmpty(name) && TextUtils.isDigitsOnly(name)) {
            DorririxDialog.showAlert(requireActivity(), "", resources.getString(R.string.invalid_digit_only_name), resources.getString(R.string.yes), "", false, null);
            return;
        }
        // A name that fails isValidName asks for confirmation. The second callback sets
        // nameConfirmed but does not resubmit, so the user must tap sign up again, and that tap
        // skips this check.
        if (!TextUtils.isEmpty(name) && !FormUtils.instance.isValidName(name) && !nameConfirmed) {
            DorririxDialog.showAlert(requireActivity(), "", resources.format(R.string.wrong_name_confirm_message, name), resources.getString(R.string.yes), resources.getString(R.string.no), false, new EventCallbacks() {
                @Override
                public void notifyFirst(Object... objects) {
                    AppLogger.logVerbose("SIGN", "no");
                }

                @Override
                public void notifySecond(Object... objects) {
                    nameConfirmed = true;
                }
            });
            return;

        }
        // A JSONException stops filling the object partway, but the partly filled request is still
        // sent below.
        JSONObject requestObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(loginParams.getPhoneNumber())) {
                requestObject.put("phonenumber", loginParams.getPhoneNumber());
            }
            requestObject.put("gender", gender.name());
            requestObject.put("name", name);
            // The "ict" flag is added only when the count is at least 7.
            if (loginParams.isCelebrityCount() >= 7) {
                requestObject.put("ict", true);
            }
            if (!TextUtils.isEmpty(loginParams.getOtp())) {
               requestObject.put("otp", loginParams.getOtp());
            }
            if (loginParams.getAuth() != null) {
                requestObject.put("auth", loginParams.getAuth());
            }
            // The mode is sent as the enum's ordinal, so reordering the LoginMode constants
            // changes the number sent.
            requestObject.put("mode", loginParams.getLoginMode().ordinal());
            if (selectedAge!=null && !selectedAge.isEmpty()) {
                // Both keys carry the same slab text, for example "26-35"; if no age was tapped,
                // neither key is sent.
                requestObject.put("age_y",selectedAge);
                requestObject.put("ageRange",selectedAge);
            }
            PrefsBase preferences = DorririxPrefs.INSTANCE;
            String cl = preferences.getString("clang", null);
            if (cl != null) {
                requestObject.put("clang", cl);
            }
            // The stored value is removed right after the read whether or not it existed, so it
            // goes out with at most one request.
            preferences.removeKey("clang");
            requestObject.put("login_src", loginParams.getLogin_src());
            requestObject.put("return_to", loginParams.getReturn_to());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on the thread pool executor rather than AsyncTask's default serial one. This
        // fragment is passed as the GuestLoginCallback, and results return through innerCallBack.
        new LoginUtils.LoginTask(getContext(), requestObject, loginParams.getLoginMode(), SignUpFragmentV4.this, innerCallBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Only SUCCESS sets signedUp, while every code is forwarded when a callback has been set.
     */
    BasicCallBack innerCallBack = new BasicCallBack() {
        @Override
        public void onResult(CallBackSuccessCode code, Object obj) {
            if (code == CallBackSuccessCode.SUCCESS) {
                signedUp = true;
            }
            if (callBack != null) {
                callBack.onResult(code, obj);
            }

        }
    };
    /**
     * Stays false until sign-up succeeds or the user confirms discarding; onBackPressed returns
     * it.
     */
    boolean signedUp;
    SignUpDataModel loginParams;
    private View genderOption3;
    private View genderOption2;
    private View genderOption1;

    /**
     * Both default to true. onCreate overrides them from the "signup" remote config object and
     * keeps these defaults when that value cannot be parsed as JSON or lacks the key.
     */
    boolean ageEnabled = true;
    boolean genderEnabled = true;
    private String loginMode = "phone";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RemoteConfigHolder remoteConfigHolder = RemoteConfigHolder.getInstance();
        remoteConfigHolder.initialize();
        remoteConfigHolder.fetch();
        String signupObjStr = remoteConfigHolder.getRemoteConfig().getString("signup");
        JSONObject obj = null;
        try {
            obj = new JSONObject(signupObjStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (obj != null) {
            this.ageEnabled = obj.optBoolean("age_enabled", this.ageEnabled);
            this.genderEnabled = obj.optBoolean("gender_enabled", this.genderEnabled);
        }
        fragmentName = "SignUp";
        Bundle arguments = getArguments();
        if (arguments != null) {
            // loginParams comes from the arguments only in "phone" mode; any other mode falls
            // through to the default model below.
            loginMode = arguments.getString("mode", "phone");
            if (loginMode.equals("phone")) {
                loginParams = SignUpDataModel.Companion.fromBundle(arguments);
            }
        }
        if (loginParams == null) {
            // The fallback keeps loginParams non-null for onCreateView and submitSignUp, using the
            // rpsignup mode and an empty first field.
            loginParams = new SignUpDataModel("", null, 0, LoginUtils.LoginMode.rpsignup, null, null, null, null, null);
        }

    }

    /**
     * Only the confirmation dialog sets this, and nothing resets it, so after one confirmation
     * later names that fail isValidName are sent without asking.
     */
    private boolean nameConfirmed;
}
