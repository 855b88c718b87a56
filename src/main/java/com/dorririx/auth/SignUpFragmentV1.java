/*
 * Sign-up screen that collects name, email, password and gender, checks them, and sends them off
 * the main thread through the nested SignUpTask to LoginUtils.performLogin in rpsignup mode. An
 * email passed in the fragment arguments is shown as fixed text, and edit taps go back. Without
 * one, an autocomplete field is prefilled from device accounts and edit taps open LoginFragment.
 * SignUpTask reports to a callback built in submitSignUp: success may save credentials and then
 * notifies the host's BasicCallBack, a failed result carrying JSON goes to FacebookLogin.login,
 * and any other failure shows an alert. initViews, run from onViewCreated, must come before any
 * click or submit, because it assigns the views, the progress dialog and the Facebook
 * CallbackManager those paths use.
 */
package com.dorririx.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.CallbackManager;
import com.dorririx.android.R;
import com.dorririx.core.dialog.DialogUtils;
import com.dorririx.core.fragments.BaseFragment;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.BaseAsyncTask;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.Logger;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.ResponseUtils.LoginResult;
import com.dorririx.core.util.SimpleActionCallback;
import com.dorririx.core.util.sharedPref.SharedPrefHelper;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.util.AnalyticsTracker;
import com.dorririx.util.FacebookLogin;
import com.dorririx.util.LanguageManager;
import com.dorririx.util.LoginUtils;
import com.dorririx.util.Utilities;

import app.analytics.events.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragmentV1 extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
    /**
     * Created in initViews. It receives the results forwarded by onActivityResult and is handed to
     * FacebookLogin on both Facebook paths.
     */
    CallbackManager facebookCallbackManager;

    ScrollView scrollView;

    EditText passwordInput;
    EditText nameInput;
    TextView emailText;
    AutoCompleteTextView emailInput;
    /**
     * Cancelled on back press when non-null.
     */
    BaseAsyncTask pendingTask;
    ProgressDialog progressDialog;
    /**
     * Rebuilt on each submit and cleared in onDestroy. A running SignUpTask keeps its own
     * reference to it.
     */
    private ActionCallback signUpCallback;
    /**
     * Host callback set through setCallBack. It is passed on to LoginFragment and FacebookLogin,
     * and on sign-up success it is called only when non-null.
     */
    BasicCallBack callBack;
    /**
     * Counts every Facebook result, whatever its code. The toast appears only when the count is
     * already 3 before the increment, so callbacks one to three are silent and the fourth and
     * later ones warn. onCreateView resets the count.
     */
    BasicCallBack facebookCallback = new BasicCallBack() {
        @Override
        public void onResult(CallBackSuccessCode code, Object object) {
            if (facebookErrorCount >= 3) {
                Toast.makeText(AppContext.getCurrentContext(),
                        "Unable to connect to Facebook. Please try again later or login using your email address.",
                        Toast.LENGTH_LONG).show();
            }
            facebookErrorCount++;
        }
    };
    /**
     * Flipped by the show-password icon and reset to true whenever the view is recreated.
     */
    boolean passwordVisible = true;
    LinearLayout formLayout;
    /**
     * Sent as "image" only when non-null.
     */
    String imagePath;
    IconUnitView showPasswordIcon;
    IconUnitView editEmailIcon;
    private CheckBox rememberPassword;

    /**
     * First matching device account email, set in initViews only when no email argument is given.
     * It is sent as "altemail" even if the user typed a different address. When it is null,
     * JSONObject.put removes the key, so no "altemail" is sent.
     */
    String altEmail;
    /**
     * Starts as NothingSelected, which blocks submitSignUp until a radio button is checked.
     */
    Gender gender = Gender.NothingSelected;

    boolean useFacebookLogin = false;

    int facebookErrorCount = 0;

    /**
     * Counts logo taps for the life of this fragment instance and is read when the sign-up request
     * is built.
     */
    int logoTapCount = 0;
    /**
     * True when the email came in through arguments. goBackOrSignIn uses it to pick between going
     * back and opening the login screen.
     */
    boolean fromPrefilledEmail = false;

    /**
     * Deduplicates through a HashSet, so the suggestion order is unspecified, unlike the prefill
     * list in initViews, which keeps account order. It does nothing when there is no current
     * context or no view.
     */
    private void populateEmailSuggestions(AutoCompleteTextView emailInput) {
        if (AppContext.getCurrentContext() == null || emailInput == null) {
            return;
        }

        final Pattern emailPattern = Pattern.compile(
                "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        Account[] accounts = AccountManager.get(AppContext.getCurrentContext()).getAccounts();
        Set<String> emailSet = new HashSet<>();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                emailSet.add(account.name);
            }
        }
        ArrayAdapter<String> emailSuggestions = new ArrayAdapter<>(AppContext.getCurrentContext(),
                R.layout.dropdown, new ArrayList(emailSet));
        emailInput.setAdapter(emailSuggestions);
    }

    /**
     * Takes the email from the fixed text view first (prefilled mode) and falls back to the
     * autocomplete field. Each check that fails shows a toast, logs an event and returns before
     * any network call, so only the first problem is reported.
     */
    public void submitSignUp() {
        // Name and password are not trimmed, so a name of spaces passes the emptiness check.
        String username = nameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String email = emailText.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            email = emailInput.getText().toString().trim();
        }

        if (TextUtils.isEmpty(username)) {
            Toast.makeText(getActivity(), "Please enter your name!", Toast.LENGTH_LONG).show();
            EventTracker.trackEvent("click","bc_sign_up","enter_name");
            return;
        }
        // Validation here uses Utilities.isValidEmail rather than EMAIL_PATTERN.
        if (TextUtils.isEmpty(email) || !Utilities.isValidEmail(email)) {
            Toast.makeText(getActivity(), "Please enter a valid email id", Toast.LENGTH_LONG).show();
            EventTracker.trackEvent("click","bc_sign_up","email_invalid");
            return;
        }
        // An empty password and a short one log the same event label.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getActivity(), "Please enter your password!", Toast.LENGTH_LONG).show();
            EventTracker.trackEvent("click","bc_sign_up","password_less_6");
            return;
        }
        // For example, "abc12" has length 5 and is rejected, while "abc123" passes.
        if (password.length() < 6) {
            Toast.makeText(getActivity(), "Password must be at least 6 characters long", Toast.LENGTH_LONG).show();
            EventTracker.trackEvent("click","bc_sign_up","password_less_6");
            return;
        }

        // Gender is checked last, so a form missing both a name and a gender shows only the name
        // toast.
        if (gender.equals(Gender.NothingSelected)) {
            Toast.makeText(getActivity(), "Please select a gender", Toast.LENGTH_LONG).show();
            EventTracker.trackEvent("click","bc_sign_up","enter_gender");
            return;
        }
        // Fires before the request is made, so it counts valid submissions, not completed
        // sign-ups. SignUpTask logs the pass or fail outcome.
        EventTracker.trackEvent("click","bc_sign_up","success");
        Map<String, String> map = new HashMap<>();
        map.put("gender",gender.name());
        EventTracker.trackEventProperties("sign_up_info",map);
        JSONObject signUpData = new JSONObject();

        try {

            signUpData.put("email", email.trim());
            signUpData.put("name", username);
            signUpData.put("password", password);
            signUpData.put("gender", gender.name());
            signUpData.put("altemail", altEmail);
            // Set once the logo has been tapped seven or more times
            if(logoTapCount >= 7){
                signUpData.put("ict",true);
            }

            if (imagePath != null) {
                signUpData.put("image", imagePath);
            }

            // Shown before the task starts and dismissed in both callback paths. It cannot be
            // cancelled by the user.
            progressDialog.setMessage("Signing Up");
            progressDialog.show();
            signUpCallback = new SimpleActionCallback() {

                @Override
                public void onSuccess(Object... results) {
                    progressDialog.dismiss();
                    // Saves the email that was sent, together with the password as read again from
                    // the field at completion.
                    if (rememberPassword.isChecked()) {
                        SharedPrefHelper.instance.saveCredentials(signUpData.optString("email"), passwordInput.getText().toString());
                    }
                    if (callBack != null)
                        callBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
                }

                @Override
                public void onResponse(Object... results) {
                    progressDialog.dismiss();
                    // Skips all UI work once the fragment is detached from its activity.
                    if (getActivity() == null) return;
                    // SignUpTask passes its LoginResult as the only argument. A null result still
                    // arrives as a one-element array holding null, so it falls through to the
                    // default message.
                    if (results != null && results.length > 0 && results[0] != null && ((LoginResult) results[0]).getJson() != null) {
                        final FacebookLogin loginManager = new FacebookLogin();
                        loginManager.setCallback(callBack);
                        loginManager.login(((LoginResult) results[0]).getJson(), null, SignUpFragmentV1.this, facebookCallbackManager, null);
                    } else {
                        String msg = (results != null && results.length > 0 && results[0] != null)
                                ? ((LoginResult) results[0]).getError() : "Unable to sign up. Please try again.";
                        // Alert with an empty title and a single OK button.
                        DialogUtils.showAlert(getActivity(), "", msg, DimenUtils.getStringRes(com.dorririx.ads.R.string.ok), "", false, null);
                    }

                }
            };
            // The thread-pool executor lets the request run without queuing behind other
            // AsyncTasks on the default serial executor.
            new SignUpTask(signUpData, LoginUtils.LoginMode.rpsignup, signUpCallback)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e) {
        }
    }

    /**
     * Replaces the activity's content view with a LoginFragment that shares the host callback, and
     * adds it to the back stack so back returns here. The current context must be a
     * FragmentActivity for the cast to succeed.
     */
    public void showLoginScreen() {
        LoginFragment fragment = new LoginFragment();
        fragment.setCallBack(callBack);
        FragmentTransaction ft = ((FragmentActivity) AppContext
                .getCurrentContext()).getSupportFragmentManager()
                .beginTransaction();
        // Enter and exit animations for the forward change, then pop-enter and pop-exit animations
        // for going back.
        ft.setCustomAnimations(com.dorririx.ads.R.anim.enter_from_right, com.dorririx.ads.R.anim.exit_to_left,
                com.dorririx.ads.R.anim.enter_from_left, com.dorririx.ads.R.anim.exit_to_right);
        ft.replace(android.R.id.content,
                fragment);
        ft.addToBackStack(LoginFragment.class.getName());
        DimenUtils.commitTransaction(ft);
    }

    public void setCallBack(BasicCallBack basicCallBack) {
        callBack = basicCallBack;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("login-activity", "fragment: in onactivityresult");
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result to the Facebook CallbackManager lets a Facebook login started here
        // reach its registered callbacks.
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        // Returns whatever the base class decides after any cancel.
        if(pendingTask != null){
            pendingTask.cancel();
        }
        return super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View view = getView();
        if (view == null) {
            return;
        }
        RadioButton genderButton = (RadioButton) view.findViewById(checkedId);
        switch (checkedId) {
            case R.id.fsuMale:
                if (genderButton.isChecked()) {
                    gender = Gender.male;
                } else {
                    gender = Gender.NothingSelected;
                }
                break;
            case R.id.fsuFemale:
                if (genderButton.isChecked()) {
                    gender = Gender.female;
                } else {
                    gender = Gender.NothingSelected;
                }
                break;
            case R.id.fsuOther:
                if (genderButton.isChecked()) {
                    gender = Gender.hidden;
                } else {
                    gender = Gender.NothingSelected;
                }
                break;
            default:
                gender = Gender.NothingSelected;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logo taps only increase the counter read at submit.
            case com.dorririx.chat.R.id.dorririx:
                logoTapCount++;
                break;
            case R.id.fsu_create_password_layout: {
                // getY is measured relative to the checkbox's parent view and is used as the
                // scroll offset.
                scrollView.scrollTo(0, (int) rememberPassword.getY());
                break;
            }

            case R.id.sign_up: {
                submitSignUp();
                break;
            }
            // The existing-login link, edit icon and email text all share goBackOrSignIn.
            case R.id.existing_login: {
                EventTracker.trackAction("bc_haveexisting",null);
                goBackOrSignIn();
                break;
            }
            case R.id.fsun_edit_email:{
                EventTracker.trackAction("bc_editemail",null);
                goBackOrSignIn();
                break;
            }
            case R.id.fsun_email_text: {
                EventTracker.trackAction("bc_editemail",null);
                goBackOrSignIn();
                break;
            }
            case R.id.fbBtnLayout: {
                FacebookLogin loginManager = new FacebookLogin();
                // useFacebookLogin stays false unless changed elsewhere, and facebookCallback
                // counts the results.
                loginManager.startLogin(this, facebookCallbackManager, useFacebookLogin, callBack, facebookCallback);
                break;
            }

        }

    }

    /**
     * called when the fragment is created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set while the base class runs
        // onCreate.
        screenName = "SignUp";
        super.onCreate(savedInstanceState);
        Logger.log("login-activity", "onCreate");
        if (AppContext.getCurrentContext() == null) {
            Logger.log("login-activity", " context is null");
        }

    }

    // called when the fragment's UI
    // is created
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs each time the view is recreated, for example on return from the back stack, so the
        // password flag and the Facebook error count start fresh.
        passwordVisible = true;
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        facebookErrorCount = 0;
        return inflater.inflate(R.layout.fragment_sign_up_new, container, false);
    }

    @Override
    public void onDestroy() {
        // Clearing the field does not stop a running SignUpTask, which holds its own listener.
        signUpCallback = null;
        super.onDestroy();

    }

    @Override
    public void onResume() {
        // Sets the status bar to black on every resume, before the screen event is logged.
        AnalyticsTracker.setStatusBarColor(getActivity(), getResources().getColor(com.dorririx.ads.R.color.pure_black));
        super.onResume();
        EventTracker.trackScreen("new user page", "");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
    }
    /**
     * Hides the keyboard for the email text and password field before leaving this screen.
     */
    public void goBackOrSignIn(){
        Utilities.hideKeyboard(emailText);
        Utilities.hideKeyboard(passwordInput);
        if (fromPrefilledEmail) {
            ((Activity) AppContext.getCurrentContext()).onBackPressed();
        } else {
            showLoginScreen();
        }
    }

    /**
     * Assigns all views and builds the progress dialog and Facebook manager. submitSignUp and the
     * click handlers depend on these fields.
     */
    public void initViews(View v) {
        passwordInput = (EditText) v.findViewById(R.id.password);
        nameInput = (EditText) v.findViewById(R.id.username);
        showPasswordIcon = (IconUnitView) v.findViewById(R.id.show_password);
        editEmailIcon = (IconUnitView) v.findViewById(R.id.fsun_edit_email);
        emailText = (TextView) v.findViewById(R.id.fsun_email_text);
        rememberPassword = (CheckBox) v.findViewById(R.id.cbRememberPass);
        RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.fsuGender);
        ImageView rLogo = (ImageView) v.findViewById(R.id.dorririx_logo);
        String dorririxLogoPath = LanguageManager.getLogoPath(getContext());
        // Uses the language logo only when it is an absolute path such as "/data/...". Otherwise,
        // including null, it falls back to the bundled drawable.
        if (dorririxLogoPath != null && dorririxLogoPath.startsWith("/")) {
            ImageUtilKt.loadFromPath(rLogo, dorririxLogoPath);
        } else {
            rLogo.setImageResource(R.drawable.dorririx_ind_en);
        }
        RelativeLayout gmailLayout = (RelativeLayout) v.findViewById(R.id.fsu_enter_email);
        RelativeLayout enterEmailText = (RelativeLayout) v.findViewById(R.id.prefill_email_layout);

        RelativeLayout passwordLayout = (RelativeLayout) v.findViewById(R.id.fsu_create_password_layout);
        emailInput = (AutoCompleteTextView) v.findViewById(R.id.fsu_email);
        scrollView = (ScrollView) v.findViewById(com.dorririx.chat.R.id.fsu_scroll);
        TextView submit = (TextView) v.findViewById(R.id.sign_up);
        TextView existingLogin = v.findViewById(R.id.existing_login);
        TextView tvTearms = (TextView) v.findViewById(R.id.terms_text);
        formLayout = (LinearLayout) v.findViewById(R.id.llSignUpForm);
        rLogo.setOnClickListener(this);
        // Hides the keyboard on any touch of the scroll area and returns false, so scrolling still
        // works.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DimenUtils.hideKeyboard(passwordInput);
                DimenUtils.hideKeyboard(nameInput);
                DimenUtils.hideKeyboard(emailInput);
                return false;
            }
        });

        radioGroup.setOnCheckedChangeListener(this);
        // The submit background must be a GradientDrawable for this cast. It is tinted pink.
        final GradientDrawable background = (GradientDrawable) submit.getBackground();
        background.setColor(AppContext.getCurrentContext().getResources().getColor(com.dorririx.ads.R.color.sign_up_pink));
        facebookCallbackManager = CallbackManager.Factory.create();
        existingLogin.setVisibility(View.GONE);
        existingLogin.setText(Html.fromHtml("Already have an account? <b>Sign in</b>"));
        int margin;
        // Margin is 20 on narrow screens and 30 otherwise, converted by DimenUtils.toPixels.
        if (Utilities.isNarrowScreen) {
            margin = DimenUtils.toPixels(20.0F);
        } else {
            margin = DimenUtils.toPixels(30.0F);
        }

        // Layout params can be null before layout, hence the checks.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) formLayout.getLayoutParams();
        if (params != null) {
            params.setMargins(margin, margin, margin, 0);
            formLayout.setLayoutParams(params);
        }
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) rLogo.getLayoutParams();
        if (params1 != null) {
            params1.setMargins(0, 0, 0, margin);
            rLogo.setLayoutParams(params1);
        }
        editEmailIcon.setOnClickListener(this);
        emailText.setOnClickListener(this);
        tvTearms.setClickable(true);
        submit.setOnClickListener(this);
        existingLogin.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);

        // Scrolls down 50 for every touch event on the password field (down, move and up each
        // count). It returns false so the field still takes focus.
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollView.scrollBy(0, DimenUtils.toPixels(50.0F));
                return false;
            }
        });
        rememberPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EventTracker.trackPreference("remember_password",String.valueOf(isChecked));
            }
        });

        // The argument key is the text of the email_id string resource, so the caller must use the
        // same resource string as the key.
        if (getArguments() != null && getArguments().containsKey(getString(com.dorririx.ads.R.string.email_id))) {
            emailText.setText(getArguments().getString(getString(com.dorririx.ads.R.string.email_id), ""));
            enterEmailText.setVisibility(View.VISIBLE);
            gmailLayout.setVisibility(View.GONE);
            fromPrefilledEmail = true;
        } else {
            enterEmailText.setVisibility(View.GONE);
            gmailLayout.setVisibility(View.VISIBLE);
            ArrayList<String> mList = new ArrayList<>();
            // Keeps device account order and removes duplicates with contains, so the first
            // account listed becomes the prefill.
            Pattern emailPattern = EMAIL_PATTERN;
            Account[] accounts = AccountManager.get(AppContext.getCurrentContext()).getAccounts();
            for (Account account : accounts) {
                if (emailPattern.matcher(account.name).matches()) {
                    if (!mList.contains(account.name)) {
                        mList.add(account.name);
                    }
                }
            }
            // Prefill with the first account email on the device
            if (mList.size() > 0) {
                String possibleEmail = mList.get(0);
                if (!TextUtils.isEmpty(possibleEmail)) {
                    emailInput.setText(possibleEmail);
                    emailInput.setSelection(possibleEmail.length());
                    altEmail = possibleEmail;
                }
            }
            // Suggestions are loaded only in the non-prefilled mode, the only mode where the
            // autocomplete field is visible.
            populateEmailSuggestions(emailInput);
        }
        Utilities.linkTermsAndConditions(tvTearms, getString(com.dorririx.ads.R.string.terms_and_condition),
                getResources().getColor(com.dorririx.ads.R.color.white), true);
        // Text class alone shows the password, while adding the password variation masks it.
        // Resetting the selection afterwards keeps the cursor at the end of the text.
        showPasswordIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!passwordVisible) {
                    passwordVisible = !passwordVisible;
                    showPasswordIcon.setText(getResources().getString(com.dorririx.ads.R.string.icon_eye));
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT); // show password
                    passwordInput.setSelection(passwordInput.getText().length());
                } else {
                    passwordVisible = !passwordVisible;
                    showPasswordIcon.setText(getResources().getString(com.dorririx.ads.R.string.icon_close_eye));
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    passwordInput.setSelection(passwordInput.getText().length());
                }
            }
        });
        // Created here, so submitSignUp needs the view to have been created first.
        progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setIndeterminate(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) { }
        });
        // The user cannot dismiss the progress dialog.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Signing up");

    }

    /**
     * Static, so it holds no implicit reference to the fragment, only the listener it is given.
     */
    private static class SignUpTask extends BaseAsyncTask {
        JSONObject signUpData;
        LoginUtils.LoginMode loginMode;
        LoginResult result;
        private ActionCallback listener;

        public SignUpTask(JSONObject signUpData, LoginUtils.LoginMode loginMode, ActionCallback listener) {
            this.signUpData = signUpData;
            this.loginMode = loginMode;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Log without the password
            Logger.log("sign up ", signUpData.optString("email"));
            result = LoginUtils.performLogin(signUpData, loginMode);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (result != null && result.isSuccess()) {
                if (listener != null) {
                    listener.onSuccess();
                }
                EventTracker.trackEvent("pass","bc_sign_up","");
            } else {
                if(listener != null) {
                    listener.onResponse(result);
                }
                if(!DimenUtils.isNetworkAvailable()){
                    EventTracker.trackEvent("fail","bc_sign_up","on_internet");
                }else{
                    EventTracker.trackEvent("fail","bc_sign_up",result != null ? result.getError() : "");
                }
            }
        }
    }

    /**
     * Constant names are sent as-is through name(), for example "male" or "hidden", so renaming a
     * constant changes the value sent in the request and in analytics.
     */
    enum Gender {
        male, female, hidden, NothingSelected
    }
}
