/*
 * Runs a sign-up form that collects a name, an optional email and password, an age bucket, a
 * gender choice and a referral code, checks them and starts an asynchronous login task. onCreate
 * reads the "signup" config flags and the launch arguments before onCreateView builds the views,
 * so ageEnabled, genderEnabled, signUpMode and loginData are settled before any view depends on
 * them. Gender taps in onClick and the age spinner listener keep the gender and age fields
 * current, and submitSignUp reads those fields when the button is pressed. The LoginTask reports
 * back through the LoginCallback methods, which hide the button progress, show errors and log
 * sign-up analytics.
 */
package com.dorririx.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dorririx.android.R;
import com.dorririx.core.dialogs.AlertDialogs;
import com.dorririx.core.fragments.BaseFragment;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.logging.ErrorLogger;
import com.dorririx.core.ui.AppConfig;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.ConfigManager;
import com.dorririx.core.util.DeviceInfo;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.Logger;
import com.dorririx.core.util.sharedPref.SharedPrefHelper;
import com.dorririx.core.views.IconButton;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.model.LoginData;
import com.dorririx.model.LoginUser;
import com.dorririx.services.InstallReferrer;
import com.dorririx.util.AccountHelper;
import com.dorririx.util.LoginUtils;
import com.dorririx.util.Utilities;
import com.dorririx.util.notification.AdjustEventType;
import com.dorririx.util.notification.AdjustTracker;
import com.dorririx.util.notification.EngagementTracker;
import com.dorririx.util.notification.UserAttributes;

import shared.tools.adapters.CustomSpinnerAdapter;
import shared.tools.analytics.Analytics;
import shared.tools.tracking.EventTracker;
import shared.tools.tracking.events.EventLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the gender rows and back button, the date picker listener, and
 * the LoginCallback handed to LoginTask in submitSignUp.
 */
public class SignUpFragmentV4 extends BaseFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, LoginUtils.LoginCallback {

    private EditText fullNameView;
    private RelativeLayout emailLayout;
    /**
     * "email" shows the email and password fields and sends them; any other value, including the
     * default "phone", takes the referral-code path instead.
     */
    private String signUpMode = "phone";
    private BasicCallBack callback;
    /**
     * Stays false until the user confirms the discard dialog in onBackPressed; after that,
     * onBackPressed returns true without asking again.
     */
    boolean discarded;
    private Spinner daySpinner;
    /**
     * Holds the text of the selected age spinner entry, such as "27" or "60+", and is sent as
     * age_y.
     */
    private String age;
    private String month, year;
    /**
     * Set only by the "yes" answer in the invalid-name dialog, so the next submit skips the
     * isValidName check for the rest of this fragment's life.
     */
    private boolean invalidNameConfirmed;
    private IconUnitView maleIcon;
    private IconUnitView femaleIcon;
    private IconUnitView backButton;
    private TextView maleText;
    private TextView femaleText;
    private TextView hiddenSexText;
    private ImageView femaleImage;
    private View maleView;
    private View femaleView;
    private View hiddenSexView;
    private ImageView maleImage;
    private ScrollView scrollView;

    private IconButton signUpButton;
    private LinearLayout dobLayout;
    private LinearLayout genderLayout;
    private TextView ageLabel;
    private TextView genderLabel;

    AutoCompleteTextView emailView;

    LoginData loginData;
    /**
     * Exactly one of the three gender rows is highlighted when this is male, female or hidden;
     * NothingSelected means none is, and submitSignUp rejects it when genderEnabled is true.
     */
    private Gender gender = Gender.NothingSelected;
    /**
     * Read once in onCreateView from AccountHelper and sent as altemail only when it is not empty.
     */
    private String altEmail;

    private EditText passwordView;
    private EditText referralCodeView;
    /**
     * Only seeds the date picker's starting day; onClick recreates it if it is null.
     */
    private Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    private IconUnitView noSexIcon;
    /**
     * Both flags default to true and keep that value unless the "signup" config JSON holds
     * age_enabled or gender_enabled.
     */
    boolean ageEnabled = true;
    boolean genderEnabled = true;

    /**
     * The constant name is sent as the "gender" value in the sign-up JSON and in the sign-up
     * event, so renaming a constant changes what is sent.
     */
    public enum Gender {male, female, hidden, NothingSelected};


    /**
     * Saturation 1 leaves the image in full colour, and 0 turns it greyscale, so unselected gender
     * pictures appear grey.
     */
    private void tintImage(ImageView imageView, boolean isSelected){
        ColorMatrix imageViewColorMatrix = new ColorMatrix();
        imageViewColorMatrix.setSaturation(isSelected ? 1 : 0);
        imageView.setColorFilter(new ColorMatrixColorFilter(imageViewColorMatrix));
    }

    // position: 0 rounds the first corner pair, 1 the second pair, 2 the bottom corners
    private GradientDrawable createCornerDrawable(int topLeft, int color){

        // setCornerRadii takes x and y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so 0 rounds only top-left, 1 only top-right and 2 both bottom corners, each
        // by 5dp; any other value returns the drawable without radii set here.
        GradientDrawable d = DimenUtils.createRoundedDrawable(ContextCompat.getColor(getActivity(), color), 0, 0, 0);
        int radius = DimenUtils.dpToPx(5);
        if(topLeft == 0) {
            d.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, 0, 0});
        } else if(topLeft == 1) {
            d.setCornerRadii(new float[]{0, 0, radius, radius, 0, 0, 0, 0});
        } else if(topLeft == 2) {
            d.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        }
        return d;
    }

    /**
     * Styles the female row as selected or not: dark text, a filled tick icon in red, a
     * full-colour picture and a grey background with the top-left corner rounded, or faded text, a
     * ring icon, a grey picture and a white background.
     */
    private void setFemaleSelected(boolean isFemale){
        femaleText.setTextColor(ContextCompat.getColor(AppContext.getContext(), isFemale ? com.dorririx.ads.R.color.black : com.dorririx.ads.R.color.black_o_40));
        femaleIcon.setText(isFemale ? com.dorririx.ads.R.string.icon_tickmark_filled : com.dorririx.ads.R.string.outer_ripple_icon);
        femaleIcon.setTextColor(isFemale ? AppContext.getContext().getResources().getColor(com.dorririx.ads.R.color.red_trending) :
                AppContext.getContext().getResources().getColor(com.dorririx.ads.R.color.right_border));
        tintImage(femaleImage, isFemale);
        GradientDrawable d = createCornerDrawable(0, isFemale ? com.dorririx.ads.R.color.grey_f2 : com.dorririx.ads.R.color.white);
        femaleView.setBackground(d);
    }

    /**
     * Same styling as the other rows, without an image tint because this row has no picture; its
     * background rounds both bottom corners.
     */
    private void setHiddenSelected(boolean isHidden){
        hiddenSexText.setTextColor(ContextCompat.getColor(AppContext.getContext(), isHidden ? com.dorririx.ads.R.color.black : com.dorririx.ads.R.color.black_o_40));
        noSexIcon.setText(isHidden ? com.dorririx.ads.R.string.icon_tickmark_filled : com.dorririx.ads.R.string.outer_ripple_icon);
        noSexIcon.setTextColor(isHidden ? AppContext.getContext().getResources().getColor(com.dorririx.ads.R.color.red_trending) :
                AppContext.getContext().getResources().getColor(com.dorririx.ads.R.color.right_border));

        GradientDrawable d = createCornerDrawable(2, isHidden ? com.dorririx.ads.R.color.grey_f2 : com.dorririx.ads.R.color.white);
        hiddenSexView.setBackground(d);
    }

    /**
     * Mirror of setFemaleSelected for the male row, whose background rounds the top-right corner.
     */
    private void setMaleSelected(boolean isMale){
        maleText.setTextColor(ContextCompat.getColor(AppContext.getContext(), isMale ? com.dorririx.ads.R.color.black : com.dorririx.ads.R.color.black_o_40));

        maleIcon.setText(isMale ? com.dorririx.ads.R.string.icon_tickmark_filled : com.dorririx.ads.R.string.outer_ripple_icon);
        maleIcon.setTextColor(isMale ? AppContext.getContext().getResources().getColor(com.dorririx.ads.R.color.red_trending) :
                AppContext.getContext().getResources().getColor(com.dorririx.ads.R.color.right_border));
        GradientDrawable d = createCornerDrawable(1, isMale ? com.dorririx.ads.R.color.grey_f2 : com.dorririx.ads.R.color.white);
        maleView.setBackground(d);
        tintImage(maleImage, isMale);
    }


    @Override
    public void onClick(View v) {
        // Each gender branch first clears whichever other row is selected, then toggles its own
        // row, so the rows behave like radio buttons that can also be unselected.
        if (v.getId() == R.id.male_view) {

            // Example: with female selected, a tap here clears the female row and sets gender to
            // male; a second tap returns gender to NothingSelected and clears the male row.
            boolean isMale = true;
            if(gender == Gender.female) setFemaleSelected(false);
            if(gender == Gender.hidden) setHiddenSelected(false);
            if(gender == Gender.male){   // do this when gender is already male and 'male' needs to be nothing selected
                gender = Gender.NothingSelected;
                isMale = false;
            } else {
                gender = Gender.male;
            }
            setMaleSelected(isMale);



        } else if (v.getId() == R.id.female_view) {

            boolean isFemale = true;
            if(gender == Gender.male) setMaleSelected(false);
            if(gender == Gender.hidden) setHiddenSelected(false);
            if(gender == Gender.female){   // do this when gender is already female and 'female' needs to be nothing selected
                gender = Gender.NothingSelected;
                isFemale = false;
            } else {
                gender = Gender.female;
            }
            setFemaleSelected(isFemale);

        } else if (v.getId() == R.id.hidden_sex_view) {
            boolean isHidden = true;
            if(gender == Gender.male) setMaleSelected(false);
            if(gender == Gender.female) setFemaleSelected(false);
            if(gender == Gender.hidden){   // do this when gender is already hidden and 'hidden' needs to be nothing selected
                gender = Gender.NothingSelected;
                isHidden = false;
            } else {
                gender = Gender.hidden;
            }
            setHiddenSelected(isHidden);
        } else if (v.getId() == R.id.dob_layout){

            DimenUtils.hideKeyboard(fullNameView);

            // Recreates the calendar if it is null so the picker opens on today's date instead of
            // failing.
            if (calendar == null) {
                calendar = Calendar.getInstance(TimeZone.getDefault());
            }
            // Passes this fragment as the OnDateSetListener, so the chosen date arrives in
            // onDateSet.
            DatePickerDialog datePickerDialog = new DatePickerDialog(AppContext.getContext(), R.style.datepicker, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setCancelable(false);
            datePickerDialog.setTitle(getString(com.dorririx.ads.R.string.select_a_date));
            // Caps the picker at the current moment so no future birth date can be chosen; the
            // dialog is not cancelable, so it closes only through its buttons.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

            datePickerDialog.show();
        } else if (v.getId() == com.dorririx.ads.R.id.backBtn) {
            popFragment();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JSONObject obj = null;
        ConfigManager instance = ConfigManager.getInstance();
        // Loads and refreshes the config before reading it, so the "signup" entry read below
        // reflects the current values.
        instance.load();
        instance.refresh();
        String string = instance.getConfig().getString("signup");
        // If the "signup" string is not valid JSON, obj stays null and both flags keep their true
        // defaults.
        try {
            obj = new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(obj != null) {
            // optBoolean falls back to the current field value, so a missing or non-boolean key
            // changes nothing.
            ageEnabled = obj.optBoolean("age_enabled", ageEnabled);
            genderEnabled = obj.optBoolean("gender_enabled", genderEnabled);
        }

        screenName = "SignUp";
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing "mode" argument counts as "phone"; only phone mode builds loginData from
            // the arguments.
            signUpMode = arguments.getString("mode", "phone");
            if (signUpMode.equals("phone")) {
                loginData = LoginData.Companion.fromBundle(arguments);
            }
        }
        // Email mode, or phone mode whose arguments yield no data, gets an empty LoginData in
        // rpsignup mode, so later getName, getGender and getMode calls always have an object to
        // read.
        if (loginData == null) {
            loginData = new LoginData("", null, 0, LoginUtils.LoginMode.rpsignup, null, null, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.phone_signup_layout, container, false);

        referralCodeView = (EditText) root.findViewById(R.id.referral_code_view);
        fullNameView = (EditText) root.findViewById(R.id.psl_full_name);
        passwordView = (EditText) root.findViewById(R.id.fsu_password);
        emailLayout = (RelativeLayout) root.findViewById(R.id.fsu_enter_email);
        emailView = (AutoCompleteTextView) root.findViewById(R.id.fsu_email);

        // Email mode shows the email and password fields and hides the referral field; phone mode
        // shows the referral field, whose text submitSignUp sends as referralCode.
        if (signUpMode.equals("email")) {
            emailLayout.setVisibility(View.VISIBLE);
            passwordView.setVisibility(View.VISIBLE);
            referralCodeView.setVisibility(View.GONE);
        } else {
            referralCodeView.setVisibility(View.VISIBLE);
            // Prefills a stored referral code and then clears it in shared preferences, so it is
            // offered here only once.
            referralCodeView.setText(SharedPrefHelper.getReferralCode());
            SharedPrefHelper.setReferralCode(null);
        }

        signUpButton = (IconButton) root.findViewById(R.id.psl_signUp);
        signUpButton.setTypeFace(Typeface.DEFAULT_BOLD);
        scrollView = (ScrollView) root.findViewById(R.id.lol_scroll);

        // Age elements
        ageLabel = (TextView)root.findViewById(R.id.text_label_age);
        dobLayout = (LinearLayout) root.findViewById(R.id.dob_layout);

        // The age and gender visibility helpers use the label and layout looked up just above, so
        // these lookups must come before the calls.
        if(! ageEnabled)
            setAgeVisibility(View.GONE);


        // Gender Elements
        genderLabel = (TextView)root.findViewById(R.id.text_label_select_gender);
        genderLayout = (LinearLayout) root.findViewById(R.id.layout_gender);

        if(! genderEnabled)
            setGenderVisibility(View.GONE);

        noSexIcon = (IconUnitView) root.findViewById(R.id.no_sex_icon);
        daySpinner = (Spinner) root.findViewById(R.id.day_spinner);
        maleIcon = (IconUnitView) root.findViewById(R.id.male_icon);
        femaleIcon = (IconUnitView) root.findViewById(R.id.female_icon);
        backButton = (IconUnitView) root.findViewById(com.dorririx.ads.R.id.backBtn);
        maleText = (TextView) root.findViewById(R.id.male_text);
        femaleText = (TextView) root.findViewById(R.id.female_text);
        hiddenSexText = (TextView) root.findViewById(R.id.hidden_sex_text);
        maleImage = (ImageView) root.findViewById(R.id.male_image);
        femaleImage = (ImageView) root.findViewById(R.id.female_image);

        maleView = root.findViewById(R.id.male_view);
        femaleView = root.findViewById(R.id.female_view);
        hiddenSexView = root.findViewById(R.id.hidden_sex_view);

        ImageUtilKt.loadDrawable(femaleImage, R.drawable.gender_women);
        ImageUtilKt.loadDrawable(maleImage, R.drawable.gender_men);

        // Both pictures start greyscale to match the unselected state; a gender arriving in
        // loginData recolours one of them at the end of this method.
        tintImage(maleImage, false);
        tintImage(femaleImage, false);
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);
        hiddenSexView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Hides the keyboard on any touch in the scroll area and returns false, so the scroll view
        // still handles the touch and scrolls.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DimenUtils.hideKeyboard(fullNameView);
                return false;
            }
        });


        int radius = DimenUtils.dpToPx(3);

        signUpButton.setBackground(DimenUtils.createRoundedDrawable(ContextCompat.getColor(AppContext.getContext(),
                com.dorririx.ads.R.color.outer_pink_color), radius, 0, 0));

        fullNameView.setBackground(DimenUtils.createRoundedDrawable(ContextCompat.getColor(AppContext.getContext(),
                com.dorririx.ads.R.color.white), radius, 0, 0));


        // Builds 48 entries: "13" through "59" as plain numbers and "60+" for 60.
        List<String> days = new ArrayList<String>();
        for (int i = 13; i <= 60; i++) {
            if (i == 13) {
                days.add("13");
            } else if (i == 60) {
                days.add("60+");
            } else
                days.add(String.valueOf(i));
        }

        ArrayAdapter<String> adapter = new CustomSpinnerAdapter(AppContext.getContext(), R.layout.custom_spinner, days);
        adapter.setDropDownViewResource(R.layout.age_spinner_dropdown_item);
        daySpinner.setAdapter(adapter);
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "13" entry, so both branches yield the visible text; for
                // example position 47 gives "60+".
                if (position > 0) {
                    age = parent.getSelectedItem().toString();
                } else {
                    age = "13";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        List<String> monthlist = new ArrayList<String>();
        monthlist.add(DimenUtils.getStringRes(com.dorririx.ads.R.string.month));
        monthlist.addAll(Arrays.asList(AppContext.getContext().getResources().getStringArray(com.dorririx.ads.R.array.month_array)));
        CustomSpinnerAdapter monthSpin = new CustomSpinnerAdapter(AppContext.getContext(), R.layout.custom_spinner, monthlist);
        monthSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        List<String> yearlist = new ArrayList<String>();
        yearlist.add(DimenUtils.getStringRes(com.dorririx.ads.R.string.year));
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        for (int i = instance.get(Calendar.YEAR); i >= 1920; i--) {
            yearlist.add(String.valueOf(i));
        }
        CustomSpinnerAdapter yearSpin = new CustomSpinnerAdapter(AppContext.getContext(), R.layout.custom_spinner, yearlist);
        yearSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The button listener is attached here, after signUpButton has been looked up.
        setupSignUpButton();
        AccountHelper helper = new AccountHelper();
        altEmail = helper.getEmail();

        if (loginData.getName() != null) {
            fullNameView.setText(loginData.getName());
        }
        // Only "F" and "M" preselect a row; any other value leaves gender as NothingSelected.
        if (loginData.getGender() != null) {
            if (loginData.getGender().equals("F")) {
                gender = Gender.female;
                setFemaleSelected(true);
            } else if (loginData.getGender().equals("M")) {
                gender = Gender.male;
                setMaleSelected(true);
            }
        }
        return root;
    }

    private void setGenderVisibility(int viewVisibility) {
        genderLabel.setVisibility(viewVisibility);
        genderLayout.setVisibility(viewVisibility);
    }

    private void setAgeVisibility(int viewVisibility) {
        ageLabel.setVisibility(viewVisibility);
        dobLayout.setVisibility(viewVisibility);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.sendScreenView("sign_up");
        // Focuses the name field and opens the keyboard only when it is empty, so a prefilled name
        // does not pull up the keyboard.
        if (fullNameView != null && TextUtils.isEmpty(fullNameView.getText())) {
            fullNameView.requestFocus();
            DimenUtils.showKeyboard(fullNameView);
        }
    }

    private void setupSignUpButton() {
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the button's progress first; each failed check in submitSignUp and
                // onLoginFailed hides it again.
                signUpButton.setProgressVisibility(View.VISIBLE);
                submitSignUp();
            }
        });
    }

    private void recordInstallInfo() {
        UserAttributes.Companion.setAttribute(AppContext.application, "installed_app_version", DeviceInfo.getInstance().getVersion());
        UserAttributes.Companion.setStringAttribute(AppContext.application, "timestamp", Calendar.getInstance().getTime().toString());
        UserAttributes.Companion.setStringAttribute(AppContext.application, "system_time", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public boolean onBackPressed() {
        // The first back press shows a confirmation dialog and returns false; only "yes" sets
        // discarded and pops the fragment.
        if(!discarded) {
            AlertDialogs.showDialogWithResIds(getContext(), "", DimenUtils.getStringRes(com.dorririx.ads.R.string.sure_to_discard_changes), com.dorririx.ads.R.string.yes, com.dorririx.ads.R.string.no, true, new ActionCallback() {
                @Override
                public void onNegative(Object... objects) {
                    // no
                }

                @Override
                public void onPositive(Object... objects) {
                    // yes
                    discarded = true;
                    popFragment();
                }
            });
        }
        return discarded;
    }

    @SuppressLint("StringFormatInvalid")
    private void submitSignUp() {

        // The name is trimmed, so a name of only spaces counts as empty.
        String name = fullNameView.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            signUpButton.setProgressVisibility(View.GONE);
            Toast.makeText(AppContext.getContext(), getString(com.dorririx.ads.R.string.enter_your_name), Toast.LENGTH_SHORT).show();
            Analytics.sendEvent("click", "bc_sign_up", "enter_name");
            return;
        }

        String password = passwordView.getText().toString().trim();
        String email = emailView.getText().toString().trim();
        if (signUpMode.equals("email")) {
            // Checked only in email mode, after trimming; for example "abc12" has 5 characters and
            // is rejected.
            if (TextUtils.isEmpty(password) || password.length() < 6) {
                signUpButton.setProgressVisibility(View.GONE);
                Toast.makeText(AppContext.getContext(), "Password cannot be less than 6 characters.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(email) || !Utilities.isValidEmail(email)) {
                signUpButton.setProgressVisibility(View.GONE);
                Toast.makeText(getActivity(), String.format(getString(com.dorririx.ads.R.string.please_enter_valid), DimenUtils.getStringRes(com.dorririx.ads.R.string.email)), Toast.LENGTH_LONG).show();
                return;
            }
        }
        String date = month + "/" + age + "/" + year;
        Utilities.isValidDate(age, month, year);

        // A name of only digits, such as "12345", is refused outright with no way to confirm it.
        if (TextUtils.isDigitsOnly(name)) {
            signUpButton.setProgressVisibility(View.GONE);
            AlertDialogs.showDialog(AppContext.getContext(), "", getString(com.dorririx.ads.R.string.invalid_digit_only_name), getString(com.dorririx.ads.R.string.yes), "", false, null);
            Analytics.sendEvent("click", "bc_sign_up", "enter_digit_name");
            return;
        }

        // An invalid name is not rejected for good: the first submit shows a confirmation and
        // returns, and after "yes" the user must press sign up again to go on.
        if (!Utilities.isValidName(name) && !invalidNameConfirmed) {
            signUpButton.setProgressVisibility(View.GONE);
            AlertDialogs.showDialog(AppContext.getContext(), ""
                    , String.format(getString(com.dorririx.ads.R.string.wrong_name_confirm_message), name), getString(com.dorririx.ads.R.string.yes)
                    , getString(com.dorririx.ads.R.string.no), false, new ActionCallback() {
                        @Override
                        public void onNegative(Object... objects) {
                            Logger.log("SIGN", "no");
                        }

                        @Override
                        public void onPositive(Object... objects) {
                            invalidNameConfirmed = true;
                        }
                    });
            Analytics.sendEvent("click", "bc_sign_up", "enter_invalid_name");
            return;
        }

        // Gender is required only when the config enables it; otherwise NothingSelected is sent as
        // is.
        if(genderEnabled) {
            if (gender.equals(Gender.NothingSelected)) {
                signUpButton.setProgressVisibility(View.GONE);
                Toast.makeText(getActivity(), com.dorririx.ads.R.string.gender_select_warning, Toast.LENGTH_LONG).show();
                Analytics.sendEvent("click", "bc_sign_up", "enter_gender");
                return;
            }
        }
        Analytics.sendEvent("click", "bc_sign_up", "success");
        // Builds the request body; phonenumber, altemail, referralCode, otp and auth are added
        // only when they have a value.
        JSONObject singUpData = new JSONObject();
        try {
            if (!TextUtils.isEmpty(loginData.getPhoneNumber())) {
                singUpData.put("phonenumber", loginData.getPhoneNumber());
            }

            if (!TextUtils.isEmpty(altEmail))
                singUpData.put("altemail", altEmail);
            if (signUpMode.equals("email")) {
                singUpData.put("email", email);
                singUpData.put("password", password);
            } else {
                String refCode= referralCodeView.getText().toString().trim();
                if(!TextUtils.isEmpty(refCode))
                    singUpData.put("referralCode", refCode);
            }

            singUpData.put("gender", gender.name());
            singUpData.put("name", name);
            // Adds the ict flag once loginData reports 7 or more attempts.
            if (loginData.getAttempts() >= 7) {
                singUpData.put("ict", true);

            }
            if (!TextUtils.isEmpty(loginData.getOtp()))
                singUpData.put("otp", loginData.getOtp());
            if (loginData.getAuth() != null) singUpData.put("auth", loginData.getAuth());

            // Sends the login mode as its enum ordinal, so reordering LoginMode constants changes
            // the number sent.
            singUpData.put("mode", loginData.getMode().ordinal());
            // age_y is sent whether or not the age section is visible; JSONObject.put with a null
            // value removes the key, so age_y is left out while age is unset.
            singUpData.put("age_y", age);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The task runs on the shared thread pool and reports to this fragment through
        // LoginCallback; callback is whatever setCallback stored, or null if it was never called.
        LoginUtils.LoginTask loginTask = new LoginUtils.LoginTask(singUpData, loginData.getMode(), this, callback);
        loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Must be called before the sign-up button is pressed for the callback to reach the LoginTask.
     */
    public void setCallback(BasicCallBack cb) {
        this.callback = cb;
    }

    @Override
    public void showLoader() {
    }

    @Override
    public void hideLoader() {
        // Builds the sign-up event parameters; eid and gender are added only when LoginUser
        // already holds a user.
        Map<String, Object> signupParams = new HashMap<>();
        signupParams.put("install_refer", InstallReferrer.getReferrer());
        if (LoginUser.getInstance().getUser() != null) {
            signupParams.put("eid", LoginUser.getInstance().getEid());
            signupParams.put("gender", gender.name());
        }
        AdjustTracker.track(AdjustEventType.SIGN_UP);
        try {
            ArrayMap<String, Object> eventParams = new ArrayMap<>();
            // Copies into an ArrayMap for the event logger; any exception is logged instead of
            // thrown.
            eventParams.putAll(signupParams);
            EventLogger.Companion.logEvent("user_signed_up", eventParams);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void showErrorMessage(final String errorMessage) {
        // A null message is ignored; otherwise it is sent as the failure label and shown in a
        // one-button dialog.
        if (errorMessage != null) {
            Analytics.sendEvent("fail", "bc_sign_up", errorMessage);
            AlertDialogs.showDialog(AppContext.getContext(), null, errorMessage, getStringResource(com.dorririx.ads.R.string.ok), null, false, null);
        }

    }


    @Override
    public void onLoginSuccess() {
        EngagementTracker.Companion.trackEvent(AppContext.application, "user_signed_up");
        recordInstallInfo();
        Analytics.sendEvent("pass", "bc_login", "");
        HashMap<String, String> data = new HashMap<>();
        data.put("status", "pass");
        // The autofill flags are "1" when loginData held a name or gender at launch and "-1"
        // otherwise.
        data.put("nameAutoFill", loginData.getName() != null ? "1" : "-1");
        data.put("genderAutoFill", loginData.getGender() == null ? "-1" : "1");
        EventTracker.AnalyticsLogger.logEvent("bc_login", data);
        // Marks the app config as just signed up.
        AppConfig.getInstance().justSignedUp = true;
    }


    @Override
    public void onResultReceived() {
    }

    @Override
    public void onLoginFailed(String errorMessage, String message) {
        // Hides the button progress so the user can retry, and logs an extra event when the device
        // is offline.
        signUpButton.setProgressVisibility(View.GONE);
        if(!DimenUtils.isConnected())
            Analytics.sendEvent("fail", "bc_sign_up", "on_internet");
    }
}
