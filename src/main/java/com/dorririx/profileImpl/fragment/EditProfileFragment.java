/*
 * Binds the edit-profile form to the signed-in user and sends the changed fields to the server.
 * onCreate registers the email OTP launcher, and onViewCreated then binds views, builds the save
 * callback, fills the form and attaches listeners, in that order. Image picks from the camera or
 * gallery go through cropping, are uploaded, and their object names are kept until save. Saving
 * builds one JSON body, settles the handle (live check while typing or one check at save), runs
 * ProfileUpdateTask, merges the reply into the local user and leaves the screen. Shared flags such
 * as hasChanges, handleAvailable and exitConfirmed tie these paths together.
 */
package com.dorririx.profileImpl.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.collection.ArrayMap;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleOwnerKt;

import com.dorririx.common.R;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.network.NetworkClient;
import com.dorririx.common.network.NetworkUtils;
import com.dorririx.common.user.UrlConfig;
import com.dorririx.common.user.UserManager;
import com.dorririx.common.user.UserProfile;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.FilePathValidator;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.common.utils.ToastUtils;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.firebase.GcsUploader;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.permission.PermissionHelper;
import com.dorririx.core.permission.PermissionRequest;
import com.dorririx.core.permission.PermissionRequestFactory;
import com.dorririx.core.ui.DorririxDialog;
import com.dorririx.core.util.LayoutScaleInfo;
import com.dorririx.core.util.AppLogger;
import com.dorririx.core.util.AvUtils;
import com.dorririx.core.util.BaseAsyncTask;
import com.dorririx.core.util.BitmapUtils;
import com.dorririx.core.util.UserMapper;
import com.dorririx.core.util.VerifyPhoneTask;
import com.dorririx.core.views.OurActionBar;
import com.dorririx.core.views.UserImageView;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import com.dorririx.libBaseUi.BaseFragment;
import com.dorririx.login_api.presentation.views.LoginCommonView;
import com.dorririx.profileImpl.di.ProfileComponentHolder;
import com.dorririx.profileImpl.model.MediaEntry;
import com.yalantis.ucrop.UCrop;

import tracking.MoEngageManager;
import callbacks.EventCallbacks;
import app.player.state.PlaybackStatus;
import di.NetworkConnectionManager;
import app.events2.AnalyticsEvent;
import app.events2.EventManager;
import app.filenames.FileNameGenerator;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.dorririx.loginImpl.util.FormUtils;
import app.listener.EventListenerBase;
import app.navigation.NavigationHandler;
import remoteconfig.RemoteConfigHolder;
import resource.ResourceProvider;
import app.story2.JsonParser;
import app.story2.UserSession;
import upload.SimpleUploadMedia;

import java.io.File;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileFragment extends BaseFragment {
    /**
     * Bundle key under which onSaveInstanceState stores imagePath and onCreateView restores it.
     * The camera app can run while this fragment is recreated, and onActivityResult only handles
     * the camera result when imagePath is not null.
     */
    private static String SAVE_IMAGE_PATH_KEY = "save_image_path";
    private EditText handleInput;
    private TextView handleTextView;
    private OurActionBar actionBar;
    private UserImageView userImageView;
    private EditText usernameInput;
    private TextView counterText;
    private EditText aboutInput;
    private RadioGroup genderGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private RadioButton othersRadio;
    // 0 = male, 1 = female, -1 = others, 2 = nothing selected
    private int genderSelection;
    private EditText blogInput;

    private EditText twitterInput;
    private EditText phoneInput;
    private TextView verifyNumberText;
    private EditText locationInput;
    private RelativeLayout progressBar;
    private RelativeLayout locationLayout;
    private RelativeLayout phoneNumberLayout;
    private LinearLayout changeDpLayout;
    private ImageView smileyImage;
    private AnimatorSet smileyAnimator;
    /**
     * Holds "email"/"email_otp" and "new_email"/"new_email_otp" from the OTP results. The save
     * callback copies whichever pairs are present into the request body.
     */
    private HashMap<String, String> emailOtpData;
    private SwitchCompat businessSwitch;
    private TextView phoneMsgText;
    private TextView verifiedTick;
    private View changeImageButton;
    private TextView saveChangesButton;
    private ProgressDialog uploadDialog;
    private ProgressDialog loadingDialog;
    private String imagePath;
    /**
     * Set by every text watcher from addChangeListener, by the verify-number tap and by a finished
     * image upload. onBackPressed asks before leaving only while this is true and exitConfirmed is
     * false.
     */
    private boolean hasChanges = false;
    private BasicCallBack saveCallBack;
    private BasicCallBack backCallBack;
    private boolean businessChecked;
    private boolean phoneVerified;
    private EditText emailInput;
    /**
     * Becomes true once the phone OTP flow reports success on this screen. The save then writes
     * phoneVerified as "isVerified" instead of the stored flag on the user.
     */
    private boolean phoneVerificationPending;
    private Button editEmailButton;
    private LinearLayout changeEmailLayout;
    /**
     * When true, ProfileUpdateTask writes businessStoreData back into currentUser after a
     * successful save.
     */
    private boolean phoneChanged;
    /**
     * Once true, onBackPressed lets the back press through without the exit prompt. onProfileSaved
     * and the prompt's Yes action both set it.
     */
    private boolean exitConfirmed = false;
    /**
     * Stored handle without its leading "@", used to tell an edited handle from the current one.
     */
    private String currentHandle;
    /**
     * Last handle that a check reported as available. submitProfileUpdate sends it as "h" only
     * when it still equals the typed text.
     */
    private String newHandle;
    /**
     * Object names returned by the uploader for the profile and cover images. The save callback
     * sends them with a "/" prefix.
     */
    private String profileImageUpload;
    private String coverImageUpload;
    /**
     * Public URLs built from the uploaded object names when the body is built. ProfileUpdateTask
     * merges them into the server reply and into currentUser.
     */
    private String profileImageUrl;
    private String coverImageUrl;
    private boolean coverChanged;
    /**
     * Store description object. The save callback fills its phone, "pIndex" and "isVerified" keys
     * and sends it as a one-element array under "storeDesc".
     */
    JSONObject businessStoreData;
    TextView websiteHeading;
    TextView blogHeading;
    TextView chatAndBuyHeading;
    View businessLayout;
    HandleCheckTask handleCheckTask;
    /**
     * Cleared in onCreate by the "stop_live_handle_check_profile" remote flag. When false, typing
     * never starts HandleCheckTask, and the save callback checks the handle once through
     * checkHandleAvailable.
     */
    private boolean handleCheckEnabled = true;
    /**
     * Supplies the intent for the email OTP screen and hands picked or captured images to cropping
     * through handleImagePicked.
     */
    private final NavigationHandler imagePicker =
            ProfileComponentHolder.INSTANCE.getComponentProvider().invoke().getProfileNavigator();
    private ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
    private PlaybackStatus profileRepository = ProfileComponentHolder.INSTANCE.getComponentProvider().invoke().getConfigProvider();

    private GcsUploader gcsUploader = ProfileComponentHolder.INSTANCE.getComponentProvider().invoke().getFirebaseManager();

    private NetworkConnectionManager networkMonitor = ProfileComponentHolder.INSTANCE.getComponentProvider().invoke()
            .getNetworkConnectionManager();
    private NetworkClient networkClient = ProfileComponentHolder.INSTANCE.getComponentProvider().invoke()
            .getNetworkClient();

    private ActivityResultLauncher<Intent> emailOtpLauncher;

    /**
     * 0 selects the profile image and 1 the cover image. The value decides the "-p" or "-c"
     * file-name suffix and which upload field onImageUploadSuccess fills.
     */
    int imageType = 0;
    private boolean handleChanged = false;
    /**
     * Set when a save is refused because of the handle. It blocks the request until the alert's
     * callback clears it.
     */
    private boolean handleInvalid = false;
    private boolean profileImageChanged = false;
    private boolean handleAvailable = false;
    MoEngageManager analytics =  ProfileComponentHolder.INSTANCE.getComponentProvider().invoke().getMoEngageManager();
    LoginCommonView loginView = ProfileComponentHolder.INSTANCE.getComponentProvider().invoke().getLoginView();
    UserProfile currentUser;

    public EditProfileFragment() {
    }

    @Override
    public int getStatusBarViewId() {
        return com.dorririx.profileImpl.R.id.status_bar_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentName = "EditProfile";
        setActivityUiFlag(0);
        // The remote flag is read once per fragment instance, so changing it takes effect only on
        // the next open.
        if (RemoteConfigHolder.getInstance().getFlags().isEnabled("stop_live_handle_check_profile")) {
            this.handleCheckEnabled = false;
        }
        // The launcher is registered in onCreate because the Activity Result API requires
        // registration before the fragment is started. Calling it later, for example from a click,
        // would throw.
        this.emailOtpLauncher =  registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {
            onEmailOtpResult(result);
        });
        emailOtpData = new HashMap<>();
    }

    /**
     * Called with the OTP result for the email flow. The first success,
     * started from the "Edit" label, stores the current address with its token and unlocks the
     * field. A later success, started from the "Verify" label, stores the typed new address with
     * its token and locks the field again. Each pair is written at most once per fragment
     * instance, so a repeated verification keeps the first token.
     */
    private void onEmailOtpResult(ActivityResult result){
        if(result.getResultCode() == Activity.RESULT_OK) {
            // The token is read from the "otpToken" extra of the returned intent. The same token
            // fills whichever pair is still missing.
            String otpKey = result.getData().getStringExtra("otpToken");
            if(!emailOtpData.containsKey("email")){
                emailOtpData.put("email", currentUser.getEmail());
                emailOtpData.put("email_otp", otpKey);
            }

            if(!emailOtpData.containsKey("new_email") && editEmailButton.getText().toString().equalsIgnoreCase(resources.getString(com.dorririx.profileImpl.R.string.verify))) {
                emailOtpData.put("new_email", emailInput.getText().toString());
                emailOtpData.put("new_email_otp", otpKey);
            }
            // The button label is the only record of which step the user is in. After the first
            // success it reads Edit, so the field is unlocked and the label turns into Verify.
            // After the second success it is locked again.
            if (editEmailButton.getText().toString().equalsIgnoreCase(resources.getString(com.dorririx.profileImpl.R.string.verify))) {
                setEmailEditState(Boolean.FALSE);
            } else {
                setEmailEditState(Boolean.TRUE);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        fragmentName = "EditProfile";
        // The path is restored before the view is built, so a camera result that arrives after
        // recreation still finds the file.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVE_IMAGE_PATH_KEY)) {
            this.imagePath = savedInstanceState.getString(SAVE_IMAGE_PATH_KEY);
        }

        crashReportingManager.log("Edit Profile opened");
        return inflater.inflate(com.dorririx.profileImpl.R.layout.edit_profile, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        this.currentUser = UserSession.getInstance().getCurrentUser();
        // bindViews must run first because every later step uses the view fields. loadUserData
        // fills the inputs before attachChangeListeners, so the initial setText calls do not set
        // hasChanges.
        bindViews(v);
        createSaveCallback();
        loadUserData();
        setupListeners(v);
        attachChangeListeners();
    }


    @Override
    public void onRemoveData() {

    }


    private void bindViews(View v) {
        // The smiley loop starts and stops with window attachment, so it does not keep animating
        // while the view is detached. smileyAnimator stays null until the delayed start below,
        // which is why both handlers check for null.
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (smileyAnimator != null)
                    smileyAnimator.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (smileyAnimator != null)
                    smileyAnimator.cancel();
            }
        });
        handleTextView = (TextView)v.findViewById(com.dorririx.profileImpl.R.id.text_handle);
        progressBar = (RelativeLayout)v.findViewById(com.dorririx.profileImpl.R.id.progress_bar_edit_profile);
        userImageView = (UserImageView)v.findViewById(com.dorririx.profileImpl.R.id.user_image_view);
        usernameInput = (EditText)v.findViewById(com.dorririx.profileImpl.R.id.username_edit_profile);
        counterText = (TextView)v.findViewById(com.dorririx.profileImpl.R.id.text_counter);
        aboutInput = (EditText)v.findViewById(com.dorririx.profileImpl.R.id.about_edit_profile);
        aboutInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        aboutInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        genderGroup = (RadioGroup)v.findViewById(com.dorririx.profileImpl.R.id.gender_selection);
        femaleRadio = (RadioButton)v.findViewById(com.dorririx.profileImpl.R.id.female_radio);
        maleRadio = (RadioButton)v.findViewById(com.dorririx.profileImpl.R.id.male_radio);
        othersRadio = (RadioButton)v.findViewById(com.dorririx.profileImpl.R.id.others_radio);
        locationLayout = (RelativeLayout)v.findViewById(com.dorririx.profileImpl.R.id.location_layout);
        smileyImage = (ImageView)v.findViewById(com.dorririx.profileImpl.R.id.smiley_image);
        saveChangesButton = (TextView)v.findViewById(com.dorririx.profileImpl.R.id.save_changes);
        changeDpLayout = (LinearLayout)v.findViewById(com.dorririx.profileImpl.R.id.change_dp);
        // The first smiley animation starts 300 ms after binding. After that it restarts itself
        // from its end listener.
        smileyImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSmileyAnimation();
            }
        }, 300L);
        phoneNumberLayout = (RelativeLayout)v.findViewById(com.dorririx.profileImpl.R.id.phone_number_layout);
        verifyNumberText = (TextView)v.findViewById(com.dorririx.profileImpl.R.id.verify_number);
        // The upload dialog cannot be cancelled by the user. Only the upload and image-load
        // callbacks dismiss it.
        uploadDialog = new ProgressDialog(getContext());
        uploadDialog.setCancelable(false);
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.setMessage(this.resources.getString(R.string.uploading) + "...");
        verifiedTick = (TextView)v.findViewById(com.dorririx.profileImpl.R.id.verified_tick);
        phoneMsgText = (TextView)v.findViewById(com.dorririx.profileImpl.R.id.tvPhoneMsg);
        businessSwitch = (SwitchCompat)v.findViewById(com.dorririx.profileImpl.R.id.is_business_edit_profile);
        twitterInput = (EditText)v.findViewById(com.dorririx.profileImpl.R.id.twitter_handle_edit_profile);
        blogInput = (EditText)v.findViewById(com.dorririx.profileImpl.R.id.blog_edit_profile);
        phoneInput = (EditText)v.findViewById(com.dorririx.profileImpl.R.id.phone_number_edit_profile);
        locationInput = (EditText)v.findViewById(com.dorririx.profileImpl.R.id.location_input_edit_profile);
        actionBar = (OurActionBar)v.findViewById(com.dorririx.profileImpl.R.id.edit_profile_fake_action_bar_new);
        handleInput = (EditText)v.findViewById(com.dorririx.profileImpl.R.id.handle_edit_profile);
        emailInput = (EditText)v.findViewById(com.dorririx.profileImpl.R.id.handle_edit_email);
        editEmailButton = (Button)v.findViewById(com.dorririx.profileImpl.R.id.edit_email_button);
        changeEmailLayout = (LinearLayout)v.findViewById(com.dorririx.profileImpl.R.id.change_email_layout);
        changeImageButton = v.findViewById(com.dorririx.profileImpl.R.id.chage_image_profile);
        chatAndBuyHeading = (TextView)v.findViewById(com.dorririx.profileImpl.R.id.chat_n_buy_layout_heading);
        websiteHeading = (TextView)v.findViewById(com.dorririx.profileImpl.R.id.website_layout_heading);
        blogHeading = (TextView)v.findViewById(com.dorririx.profileImpl.R.id.blog_layout_heading);
        businessLayout = v.findViewById(com.dorririx.profileImpl.R.id.businessLayout);
    }

    private void createSaveCallback() {
        // Runs when Save is tapped. An empty trimmed name or a missing user shows a toast and
        // sends nothing. Otherwise only the fields that isFieldChanged reports are added to the
        // body, each with a "true" entry in changes and an analytics event. Business, store,
        // phone, gender and email data are added on every save. A gender is required, and the
        // handle step then decides whether the request goes out.
        this.saveCallBack = new BasicCallBack() {
            @Override
            public void onResult(BasicCallBack.CallBackSuccessCode successCode, Object data) {
                String username = EditProfileFragment.this.usernameInput.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(FragmentUtils.appContext, R.string.username_cannot_be_empty, Toast.LENGTH_SHORT).show();
                } else if (currentUser == null) {
                    Toast.makeText(FragmentUtils.appContext, R.string.failed_to_save_right_now_try_again, Toast.LENGTH_SHORT).show();
                } else {
                    final HashMap<String, String> changes = new HashMap<>();
                    final JSONObject body = new JSONObject();
                    try {
                        // The comparison uses the trimmed name, while the body receives the
                        // field's text as typed.
                        if (isFieldChanged(currentUser.getName(), username)) {
                            body.put("name", usernameInput.getText());
                            changes.put("name", "true");
                            trackProfileEdit("user_name_changed");
                        }
                        // Newlines become spaces before the comparison and before sending. For
                        // example, "hi\nthere" is compared and sent as "hi there".
                        if (isFieldChanged(currentUser.getAbout(), aboutInput.getText().toString().replace("\n", " "))) {
                            body.put("about", aboutInput.getText().toString().replace("\n", " "));
                            changes.put("about", "true");
                            trackProfileEdit("user_about_changed");
                        }
                        if (isFieldChanged(currentUser.getTwitterUrl(), twitterInput.getText().toString())) {
                            body.put("twURL", twitterInput.getText());
                            changes.put("twURL", "true");
                            trackProfileEdit("twitter_url_changed");
                        }
                        if (isFieldChanged(currentUser.getBlogUrl(), blogInput.getText().toString())) {
                            body.put("blogURL", blogInput.getText());
                            changes.put("blogURL", "true");
                            trackProfileEdit("blog_url_changed");
                        }
                        // Image keys are sent as "/" plus the uploaded object name, with
                        // "uploadSrc" set to "GCS". The public URL is built here, so
                        // ProfileUpdateTask can later show the new image without another lookup.
                        if (profileImageChanged) {
                            body.put("imgURL", "/" + profileImageUpload);
                            body.put("uploadSrc", "GCS");
                            changes.put("imgURL", "true");
                            trackProfileEdit("profile_pic_changed");
                            profileImageUrl = gcsUploader.getPublicUrl("/" + profileImageUpload);
                        }
                        if (coverChanged) {
                            body.put("coverImage", "/" + coverImageUpload);
                            body.put("uploadSrc", "GCS");
                            changes.put("coverImage", "true");
                            coverImageUrl = gcsUploader.getPublicUrl("/" + coverImageUpload);
                        }
                        // The business value comes from currentUser, which the business switch
                        // listener keeps in step with the switch.
                        body.put("isBusiness", currentUser.isBusiness());
                        currentUser.setBusiness(currentUser.isBusiness());
                        if (businessStoreData == null && currentUser.getStoreDesc() != null) {
                            businessStoreData = currentUser.getStoreDesc();
                        }
                        currentUser.setStoreDesc(businessStoreData);

                        // A typed phone that differs from the stored one clears the verified flag
                        // on the user object before "isVerified" is chosen below.
                        if(currentUser.getPhone() != null)
                        {
                            if(!currentUser.getPhone().equals(phoneInput.getText().toString())){
                                currentUser.setPhoneVerified(false);
                            }
                        }

                        // With existing store data, the phone is kept only when it has exactly 10
                        // characters. For example, "12345" becomes "" in both the store data and
                        // the body. Without store data, the stored description or a new object
                        // receives the typed phone at any length.
                        if (businessStoreData != null) {
                            if(phoneInput != null && phoneInput.getText().length() == 10){
                                businessStoreData.put("phone", phoneInput.getText().toString());
                                businessStoreData.put("pIndex", 0);
                            }else {
                                businessStoreData.put("phone", "");
                                body.put("phone", "");
                            }

                            businessStoreData.put("pIndex", 0);
                        } else {
                            if (currentUser.getStoreDesc() != null)
                                businessStoreData = currentUser.getStoreDesc();
                            else
                                businessStoreData = new JSONObject();

                            businessStoreData.put("phone", phoneInput.getText().toString());
                            businessStoreData.put("pIndex", 0);
                        }
                        // When the phone is still verified and unchanged, the user's phone is set
                        // again from the store data, which holds the same typed text.
                        if((businessStoreData != null) && currentUser.isPhoneVerified()){
                            if(phoneInput.getText().toString().equals(currentUser.getPhone())) {
                                currentUser.setPhone(businessStoreData.optString("phone"));
                            }
                        }

                        // "isVerified" comes from this screen's OTP result when that flow ran
                        // here, and otherwise from the user's stored flag.
                        if(currentUser != null && businessStoreData != null) {
                            if(phoneVerificationPending)
                                businessStoreData.put("isVerified", phoneVerified);
                            else
                                businessStoreData.put("isVerified", currentUser.isPhoneVerified());
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(businessStoreData);
                            body.put("storeDesc", jsonArray);
                        }

                        String gender;
                        // Maps the checked radio to the value the server expects: others is sent
                        // as "hidden". With no radio checked, a warning is shown and the save
                        // stops before any request.
                        int checkedId = genderGroup.getCheckedRadioButtonId();
                        if (checkedId == com.dorririx.profileImpl.R.id.male_radio) {
                            gender = "male";
                        } else if (checkedId == com.dorririx.profileImpl.R.id.female_radio) {
                            gender = "female";
                        } else if (checkedId == com.dorririx.profileImpl.R.id.others_radio) {
                            gender = "hidden";
                        } else {
                            Toast.makeText(FragmentUtils.appContext, R.string.gender_select_warning, Toast.LENGTH_LONG).show();
                            return;
                        }
                        body.put("gender", gender);
                        // Email fields appear only after an OTP success has filled emailOtpData. A
                        // new address is sent only after its own verification.
                        if (!emailOtpData.isEmpty() && emailOtpData.containsKey("email")) {
                            body.put("email", emailOtpData.get("email"));
                            body.put("email_otp", emailOtpData.get("email_otp"));
                        }

                        if (!emailOtpData.isEmpty() && emailOtpData.containsKey("new_email")){
                            body.put("new_email", emailOtpData.get("new_email"));
                            body.put("new_email_otp", emailOtpData.get("new_email_otp"));
                        }
                        // Check if gender has changed
                        UserProfile sessionUser = UserSession.getInstance().getCurrentUser();
                        // Compares with the session user only to decide whether to log a
                        // gender-change event. The gender is sent either way.
                        if (sessionUser != null && !gender.equals(sessionUser.getSex())) {
                            trackProfileEdit("gender_changed");
                        }
                        final String handle2 = handleInput.getText().toString();
                        // Without the live check while typing, the handle is checked once before saving
                        if (!handleCheckEnabled && !handleAvailable && !handle2.equals(currentHandle)) {
                            // Both outcomes lead to submitProfileUpdate. On a failed check,
                            // handleAvailable stays false from checkHandleAvailable, so a changed
                            // handle is then refused with the invalid-handle alert and no request
                            // is made.
                            EditProfileFragment.this.checkHandleAvailable(handle2, new EventCallbacks() {
                                @Override
                                public void notifyFirst(Object... params) {
                                    submitProfileUpdate(handle2, body, changes);
                                }

                                @Override
                                public void notifySecond(Object... params) {
                                    submitProfileUpdate(handle2, body, changes);
                                }
                            });
                        } else {
                            EditProfileFragment.this.submitProfileUpdate(handle2, body, changes);
                        }
                    } catch (JSONException e) {
                        return;
                    }
                }
            }
        };
    }
    /**
     * Logs one "profile_edited" event per changed field, carrying the user id, the current time in
     * milliseconds and the edit type.
     */
    private void trackProfileEdit(String editType) {
        ArrayMap props = new ArrayMap();
        props.put("user_eid", UserSession.getInstance().getCurrentUserId());
        props.put("timestamp", String.valueOf(System.currentTimeMillis()));
        props.put("e_action", editType);
        this.analytics.trackEvent(FragmentUtils.appContext, "profile_edited", props);
    }

    private void trackProfileImageUpdated() {
        ArrayMap props = new ArrayMap();
        props.put("user_eid", UserSession.getInstance().getCurrentUserId());
        props.put("timestamp", String.valueOf(System.currentTimeMillis()));
        this.analytics.trackEvent(FragmentUtils.appContext, "profile_img_updated", props);
    }

    // Empty and null values count as the same
    private boolean isFieldChanged(String originalValue, String newValue) {
        // Examples: ("abc","abc") gives false, (null,"") gives false, ("abc","") gives true, and
        // (null,"x") gives true.
        return !TextUtils.isEmpty(originalValue) && !originalValue.equals(newValue) || TextUtils.isEmpty(originalValue) && !TextUtils.isEmpty(newValue);
    }

    /**
     * Builds a loop that scales the smiley from 1.0 to 1.1 and back, 400 ms each way. The index
     * sits in a one-element array because the listener can only capture effectively final locals.
     * Each end shows the next image and posts a restart, so start is not called from inside the
     * end callback. With the post-increment, the images shown are 0, 0, 1, 2, 3, 0 and so on. The
     * loop ends once getView returns null.
     */
    private void startSmileyAnimation() {
        final int[] emotionIndex = {0};
        showSmiley(emotionIndex[0]);
        smileyAnimator = new AnimatorSet();
        ObjectAnimator scaleInAnimator = LayoutScaleInfo.Companion.createScaleAnimator(smileyImage,1.0f, 1.1f, null, 400, null);
        ObjectAnimator scaleOutAnimator = LayoutScaleInfo.Companion.createScaleAnimator(smileyImage, 1.1f, 1.0f, null, 400, null);

        smileyAnimator.playSequentially(scaleInAnimator, scaleOutAnimator);
        smileyAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                View root = getView();
                if (root != null) {
                    showSmiley(emotionIndex[0]++ % 4);
                    root.post(this::restart);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            private void restart() {
                smileyAnimator.start();
            }
        });
        smileyAnimator.start();
    }

    private void showSmiley(int imageId) {
        // The index must be 0 to 3. The callers keep it there with the modulo of 4.
        int[] smileys = new int[]{com.dorririx.profileImpl.R.drawable.smiley_beaming_happy, com.dorririx.profileImpl.R.drawable.smiley_cool_face, com.dorririx.profileImpl.R.drawable.smiley_kiss_face, com.dorririx.profileImpl.R.drawable.smiley_tongue_lol};
        ImageUtilKt.loadImage(this.smileyImage, smileys[imageId]);
    }

    private void setupListeners(View v) {
        // Switching business on shows the phone row, the phone message and the business section,
        // and scrolls the page after 100 ms so the new fields have been laid out. Switching it off
        // hides them. In both cases the new value is written to currentUser, which the save reads
        // for "isBusiness".
        businessSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                new HashMap<>().put("status", businessSwitch.isChecked() ? "1" : "0");
                if (isChecked) {
                    businessChecked = true;
                    final ScrollView scrollView = (ScrollView) v.findViewById(com.dorririx.profileImpl.R.id.scroll_view_edit_profile);
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(130);
                        }
                    }, 100L);
                    phoneNumberLayout.setVisibility(View.VISIBLE);
                    locationLayout.setVisibility(View.GONE);
                    phoneMsgText.setVisibility(View.VISIBLE);
                    businessLayout.setVisibility(View.VISIBLE);
                } else {
                    businessChecked = false;
                    phoneNumberLayout.setVisibility(View.GONE);
                    locationLayout.setVisibility(View.GONE);
                    phoneMsgText.setVisibility(View.GONE);
                    businessLayout.setVisibility(View.GONE);
                }
                currentUser.setBusiness(businessChecked);
            }
        });
        this.businessChecked = this.businessSwitch.isChecked();
        // The radios have their own click handlers so that tapping the checked one a second time
        // clears it.
        maleRadio.setOnClickListener(v1 -> onMaleClicked(v1));
        femaleRadio.setOnClickListener(v12 -> onFemaleClicked(v12));
        othersRadio.setOnClickListener(v13 -> onOthersClicked(v13));
        // Marks the form as changed even when the number is rejected. Only a number of exactly 10
        // characters starts the OTP request. On success the tick replaces the Verify label, and
        // the user and this screen are marked verified for the next save.
        verifyNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasChanges = true;
                if(isHandleLengthValid(phoneInput.getText().toString())) {
                    FormUtils.INSTANCE.hideKeyboard(v);
                    final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(resources.getString(R.string.sending_otp) + "...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    EventCallbacks callBack = new EventCallbacks() {
                        @Override
                        public void notifyFirst(Object... params) {

                        }

                        @Override
                        public void notifySecond(Object... params) {
                            verifiedTick.setVisibility(View.VISIBLE);
                            verifyNumberText.setVisibility(View.GONE);

                            phoneVerificationPending = true;
                            currentUser.setPhoneVerified(true);
                            phoneVerified = true;
                        }
                    };
                    sendOtp(phoneInput.getText().toString(), callBack, progressDialog);
                } else {
                    Toast.makeText(FragmentUtils.appContext, R.string.add_a_valid_mobile_number, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The image, the change-picture row and the change-image button all open the same chooser
        // and select the profile image.
        userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageOptions(0);
                imageType = 0;
            }
        });
        changeDpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageOptions(0);
                imageType = 0;
            }
        });
        changeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageOptions(0);
                imageType = 0;
            }
        });
        editEmailButton.setOnClickListener(v14 -> onEmailEditClicked(v14));
        // Save runs the same callback that createSaveCallback built. Before that callback exists,
        // the tap does nothing.
        saveChangesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveCallBack != null) {
                    saveCallBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
                }
            }
        });
    }

    /**
     * Tapping male while it is already selected clears the group and stores 2. A save in that
     * state stops at the gender warning. Otherwise male is checked and 0 is stored.
     */
    private void onMaleClicked(View v) {
        if (genderSelection == 0) {
            genderGroup.clearCheck();
            genderSelection = 2;
            return;
        }
        maleRadio.setChecked(true);
        genderSelection = 0;
    }

    /**
     * Same toggle as for male, using 1 for female.
     */
    private void onFemaleClicked(View v) {
        if (genderSelection == 1) {
            genderGroup.clearCheck();
            genderSelection = 2;
            return;
        }
        femaleRadio.setChecked(true);
        genderSelection = 1;
    }

    /**
     * Same toggle as for male, using -1 for others.
     */
    private void onOthersClicked(View v) {
        if (genderSelection == -1) {
            genderGroup.clearCheck();
            genderSelection = 2;
            return;
        }
        othersRadio.setChecked(true);
        genderSelection = -1;
    }

    /**
     * In the Edit state, the current address goes to the OTP screen. In the Verify state, the
     * typed address must be a valid email and must differ from the current one, ignoring case, or
     * a toast is shown and nothing launches. The result comes back through emailOtpLauncher to
     * onEmailOtpResult.
     */
    private void onEmailEditClicked(View v) {
        Intent intent = imagePicker.createIntentForActivity(getActivity());
        final Bundle bundle = new Bundle();
        bundle.putBoolean("isOtpViewShow", true);
        if (editEmailButton.getText().toString().equalsIgnoreCase(resources.getString(com.dorririx.profileImpl.R.string.verify))) {
            if (FormUtils.INSTANCE.isValidEmail(emailInput.getText().toString())) {
                if (emailInput.getText().toString().equalsIgnoreCase(currentUser.getEmail())) {
                    Toast.makeText(requireActivity(), resources.getString(com.dorririx.profileImpl.R.string.new_old_email_same_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                bundle.putString("emailId", emailInput.getText().toString());
            } else {
                Toast.makeText(requireActivity(), resources.getString(com.dorririx.profileImpl.R.string.email_incorrect_text), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            bundle.putString("emailId", currentUser.getEmail());
        }
        bundle.putString("accountType", "cc");
        intent.putExtras(bundle);
        emailOtpLauncher.launch(intent);
    }

    /**
     * Runs after loadUserData, so only edits made by the user mark the form as changed.
     */
    private void attachChangeListeners() {
        addChangeListener(this.usernameInput);
        addChangeListener(this.handleInput);
        addChangeListener(this.aboutInput);
        addChangeListener(this.twitterInput);
        addChangeListener(this.blogInput);
        addChangeListener(this.phoneInput);
        addChangeListener(this.locationInput);
    }

    /**
     * Without a signed-in user, the screen backs out at once. Otherwise it fills the form through
     * bindUserData and then sets the phone, location and verify states from the business switch
     * and phone text.
     */
    public void loadUserData() {
        this.currentUser = UserSession.getInstance().getCurrentUser();
        if (this.currentUser == null) {
            getActivity().onBackPressed();
            return;
        }
        this.verifyNumberText.setVisibility(View.GONE);
        this.verifiedTick.setVisibility(View.GONE);
        this.businessChecked = this.businessSwitch.isChecked();
        this.loadingDialog = new ProgressDialog(getActivity(), 3);
        this.loadingDialog.setIndeterminate(true);
        this.loadingDialog.setProgressStyle(0);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        if (isAdded()) {
            bindUserData(this.currentUser);
        }
        if (businessSwitch.isChecked()) {
            phoneNumberLayout.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.GONE);
            phoneMsgText.setVisibility(View.VISIBLE);
        } else {
            phoneNumberLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.GONE);
            phoneMsgText.setVisibility(View.GONE);
        }
        // The tick shows only for a verified user whose stored phone equals the 10-character text.
        // For example, stored and typed "0123456789" shows the tick. Any other 10-character text
        // shows Verify, and any other length shows neither.
        if(this.currentUser.isPhoneVerified() && this.phoneInput.getText().length() == 10 && !TextUtils.isEmpty(this.currentUser.getPhone()) && this.currentUser.getPhone().equals(this.phoneInput.getText().toString())) {
            this.verifiedTick.setVisibility(View.VISIBLE);
            this.verifyNumberText.setVisibility(View.GONE);
        }
        else if((this.phoneInput.getText().length() == 10)) {
            this.verifiedTick.setVisibility(View.GONE);
            this.verifyNumberText.setVisibility(View.VISIBLE);
        }
        else {
            this.verifiedTick.setVisibility(View.GONE);
            this.verifyNumberText.setVisibility(View.GONE);
        }

        this.actionBar.setVisibility(View.VISIBLE);
        this.actionBar.setActionBarListener(new OurActionBar.ActionBarListener() {
            @Override
            public void onPrimaryClick() {
                // The action bar's primary button closes the fragment directly, outside the
                // onBackPressed exit prompt.
                closeFragment();
            }

            @Override
            public void onSecondaryClick() {
            }
        });
        this.actionBar.setForceTextColor(R.color.white);
        this.actionBar.setForceBackground(R.color.app_startup_bottom);
    }

    /**
     * Sends the number with "+91" in front, under the "data" key, to "auth/submitphonenumber".
     * VerifyPhoneTask runs on the thread pool and reports through callBack, using the given
     * progress dialog.
     */
    private void sendOtp(String phoneNo, EventCallbacks callBack, ProgressDialog progressDialog) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", "+91" + phoneNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new VerifyPhoneTask(14, jsonObject, "auth/submitphonenumber", this.currentUser, callBack, progressDialog, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Fills every input from the user and attaches the about, phone and handle watchers. The
     * watchers are added before the texts are set near the end, so the about counter is filled on
     * load. A business phone set here also passes through the phone watcher.
     */
    public void bindUserData(UserProfile user) {
        String gender;
        if (user.getStoreDescArray() != null) {
            JSONObject jsonObject = user.getStoreDescArray().optJSONObject(0);
            // optString returns an empty string for a missing key, so any first store entry sets
            // the phone, possibly to "".
            if (jsonObject != null && jsonObject.optString("phone") != null) {
                user.setPhone(jsonObject.optString("phone"));
                this.phoneInput.setText(user.getPhone());
            }
        }

        this.userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImageOptions(0);
            }
        });
        // With an original image URL, the image is shown at full size. Otherwise the 100X100
        // variant is used, and the business and location fields are filled here as well.
        if (user.getOrigUrl() != null) {
            this.userImageView.setVisibility(View.VISIBLE);
            this.userImageView.setUserWithSize(user, false, false, "", com.dorririx.core.R.drawable.dummy_profile);
        } else {
            if (user.getImage() != null) {
                this.userImageView.setUserWithSize(user, false, false, "100X100", com.dorririx.core.R.drawable.dummy_profile);
                this.userImageView.setVisibility(View.VISIBLE);
            }
            user.getTwitterUrl();
            if (user.getStoreDesc() != null) {
                locationInput.setText(user.getStoreDesc().optString("title"));
            }
            businessSwitch.setChecked(user.isBusiness());
            if(user.isBusiness()){
                phoneNumberLayout.setVisibility(View.VISIBLE);
                locationLayout.setVisibility(View.GONE);
                phoneInput.setText(user.getPhone());
                businessLayout.setVisibility(View.VISIBLE);
            }
        }
        gender = user.getSex();
        if (!TextUtils.isEmpty(gender)) {
            // An unrecognized gender string leaves the radios and genderSelection unchanged.
            switch (gender) {
                case "hidden":
                    othersRadio.setChecked(true);
                    genderSelection = -1;
                    break;
                case "female":
                    femaleRadio.setChecked(true);
                    genderSelection = 1;
                    break;
                case "male":
                    maleRadio.setChecked(true);
                    genderSelection = 0;
                    break;
                default:
                    break;
            }
        } else {
            genderGroup.clearCheck();
            genderSelection = 2;
        }

        // A handle containing "@" loses its first character. For example, "@neo_1" becomes
        // "neo_1". Handles of one character or fewer leave the field empty.
        if (user.getHandle() != null && user.getHandle().length() > 1) {
            if(user.getHandle().contains("@")) currentHandle = user.getHandle().substring(1);
            else currentHandle = user.getHandle();
            handleInput.setText(currentHandle);
        }

        // The email row shows only for addresses longer than one character, and it starts locked
        // in the Edit state.
        if (user.getEmail() != null && user.getEmail().length() > 1) {
            changeEmailLayout.setVisibility(View.VISIBLE);
            emailInput.setText(user.getEmail());
            setEmailEditState(Boolean.FALSE);
        } else {
            changeEmailLayout.setVisibility(View.GONE);
        }

        aboutInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 140 characters remain. For example, 132 characters shows "8"
                // in red (10 or fewer), and 100 shows "40" in grey. Text over 140 gives a negative
                // count.
                int remaining = 140 - s.toString().length();
                counterText.setText("" + remaining);
                if (remaining <= 10) {
                    counterText.setTextColor(resources.getColor(R.color.red));
                } else {
                    counterText.setTextColor(resources.getColor(R.color.grey_lighter));
                }
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A 10-character phone equal to the verified stored number shows the tick. Any
                // other text marks phoneChanged, so a successful save copies the store data into
                // currentUser.
                if(phoneInput.getText().length() == 10) {
                    if (user.isPhoneVerified() && s.toString().equals(user.getPhone())) {
                        verifyNumberText.setVisibility(View.GONE);
                        verifiedTick.setVisibility(View.VISIBLE);
                    } else {
                        verifiedTick.setVisibility(View.GONE);
                        verifyNumberText.setVisibility(View.VISIBLE);
                        phoneChanged = true;
                    }
                } else {
                    verifyNumberText.setVisibility(View.GONE);
                    verifiedTick.setVisibility(View.GONE);
                    phoneChanged = true;
                }
            }
        });

        // A locked handle cannot be edited and gets no watcher, so no availability check runs for
        // it.
        if (user.isHandleLocked()) {
            handleInput.setEnabled(false);
            handleTextView.setText(R.string.handle_not_editable);
        } else {
            handleInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    handleInput.setTextColor(resources.getColor(R.color.black));
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skips checks while the fragment is not active and resumed.
                    if (!isActiveAndResumed()) {
                        return;
                    }
                    String handle = s.toString();
                    // A valid handle has 3 to 20 letters, digits or underscores. For example, "ab"
                    // and "a-b" fail and "neo_1" passes. An invalid handle cancels any check and
                    // turns red. A valid, changed handle starts a live check when enabled. Text
                    // equal to the current handle cancels checks and resets availability, so the
                    // save treats it as unchanged.
                    Pattern pattern = Pattern.compile("^[a-zA-Z0-9_]{3,20}$");
                    if (!pattern.matcher(handle).find()) {
                        handleAvailable = false;
                        if (handleCheckTask != null) {
                            handleCheckTask.cancelTask();
                        }
                        progressBar.setVisibility(View.GONE);
                        handleInput.setTextColor(resources.getColor(R.color.red));
                    } else if (currentHandle != null && !handle.equals(currentHandle)) {
                        if (handleCheckEnabled) {
                            startHandleCheck(handle);
                        }
                    } else {
                        if (handleCheckTask != null) {
                            handleCheckTask.cancelTask();
                        }
                        progressBar.setVisibility(View.GONE);
                        if (currentHandle != null && handle.equals(currentHandle)) {
                            handleAvailable = false;
                            handleInput.setTextColor(resources.getColor(R.color.black));
                        }
                    }
                }
            });
        }

        // These calls run after the watchers above are attached, so the about counter updates
        // here.
        usernameInput.setText(user.getName());
        aboutInput.setText(user.getAbout());
        twitterInput.setText(user.getTwitterUrl());
        blogInput.setText(user.getBlogUrl());
        businessSwitch.setChecked(user.isBusiness());
        if (user.isBusiness()) {
            if (user.getPhone() != null) {
                phoneInput.setText(user.getPhone());
            }
            if(phoneInput.getText().length() == 10) {
                if(user.isPhoneVerified() && !TextUtils.isEmpty(user.getPhone())  && user.getPhone().equals(phoneInput.getText().toString())){
                    verifyNumberText.setVisibility(View.GONE);
                    verifiedTick.setVisibility(View.VISIBLE);
                }
                else {
                    verifiedTick.setVisibility(View.GONE);
                    verifyNumberText.setVisibility(View.VISIBLE);
                }
            }
            else {
                verifyNumberText.setVisibility(View.GONE);
                verifiedTick.setVisibility(View.GONE);
            }
            if (user.getStoreDesc() != null) {
                locationInput.setText(user.getStoreDesc().optString("title"));
            }
        }
    }

    /**
     * Marks the form as changed after any edit to the given field. A null field is ignored.
     */
    public void addChangeListener(EditText et) {
        if (et != null) {
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    hasChanges = true;
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels a running handle check before the views go away, since its result updates
        // progressBar and handleInput.
        if (this.handleCheckTask != null) {
            this.handleCheckTask.cancelTask();
        }
        if (!(usernameInput == null || aboutInput == null || twitterInput == null || blogInput == null || handleInput == null)) {
            hideKeyboard();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void hideKeyboard() {
        FormUtils.INSTANCE.hideKeyboard(this.usernameInput);
        FormUtils.INSTANCE.hideKeyboard(this.aboutInput);
        FormUtils.INSTANCE.hideKeyboard(this.twitterInput);
        FormUtils.INSTANCE.hideKeyboard(this.blogInput);
        FormUtils.INSTANCE.hideKeyboard(this.handleInput);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a known camera output path is saved.
        if (this.imagePath != null) {
            outState.putString(SAVE_IMAGE_PATH_KEY, this.imagePath);
        }
    }

    /**
     * Creates the output file, passes its FileProvider URI (authority from
     * profileRepository.getTitle()) to the camera, and remembers the path for onActivityResult,
     * which matches request code 0. If no file can be made, a storage-permission toast is shown
     * and the app settings screen opens. Any exception is only logged.
     */
    void launchCamera() {
        if (isActiveAndResumed()) {
            try {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                File imageFile = FileUtils3.createMediaFile(1, 2);
                if (imageFile != null) {
                    intent.putExtra("output", FileProvider.getUriForFile(getContext(), profileRepository.getTitle(), imageFile));
                    this.imagePath = imageFile.getAbsolutePath();
                    startActivityForResult(intent, 0);
                    return;
                }
                ToastUtils.showShortMessage(this.resources.getString(R.string.storage_permission_text));
                Intent settingsIntent = AvUtils.getAppSettingsIntent();
                getActivity().startActivity(settingsIntent);
            } catch (Exception e) {
                AppLogger.logDebug("Edit Fragment", e.toString());
            }
        }
    }

    public void requestCameraPermission() {
        // The camera starts only through the permission callback's success path.
        EventListenerBase callBack = new EventListenerBase() {
            @Override
            public void notifySecond(Object... results) {
                launchCamera();
            }
        };
        if (isAdded()) {
            PermissionRequest request = PermissionRequestFactory.createRequest(getActivity(), 3, callBack);
            PermissionHelper.INSTANCE.requestPermission(getActivity(), request, this.resources.getString(R.string.camera_storage));
        }
    }

    /**
     * Handles the camera result for request code 0. If imagePicker takes the file, the crop result
     * comes back through callBack. Otherwise a file path that FilePathValidator accepts with 0 is
     * uploaded uncropped, and any other result shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0 && this.imagePath != null) {
                EventListenerBase callBack = new EventListenerBase() {
                    @Override
                    public void notifyFirst(Object... results) {
                        // A third result equal to 96 is handled as a crop error. UCrop's error is
                        // shown when present, and a generic message otherwise.
                        if (((Integer) results[2]).intValue() == 96) {
                            Throwable cropError = UCrop.getError((Intent) results[0]);
                            if (cropError != null) {
                                crashReportingManager.logException(cropError);
                                Toast.makeText(FragmentUtils.appContext, cropError.getMessage(), 1).show();
                                return;
                            }
                            crashReportingManager.log("image cropping failed");
                            Toast.makeText(FragmentUtils.appContext, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void notifySecond(Object... results) {
                        // The cropped file replaces imagePath. It is uploaded and copied to the
                        // gallery only while a network connection is reported.
                        imagePath = UCrop.getOutput((Intent) results[0]).getPath();
                        if (imagePath != null) {
                            if(networkMonitor.isConnected()) {
                                startImageUpload(imagePath);
                                saveImageLocally(imagePath);
                            } else {
                                Toast.makeText(FragmentUtils.appContext, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                };
                    if (!imagePicker.handleImagePicked((BaseActivity) getActivity(), this.imagePath, callBack)) {
                        if (FilePathValidator.validateFilePath(this.imagePath) == 0) {
                            startImageUpload(this.imagePath);
                        } else {
                            this.crashReportingManager.log("image uploading failed because of invalid path");
                            ToastUtils.showShortMessage(this.resources.getString(R.string.cannot_save_image_or_create_bitmap));
                        }
                    }
            }
        }
    }

    /**
     * Decodes the image scaled to the screen height and saves it to the gallery as "Profile_" plus
     * the current milliseconds plus ".jpg".
     */
    private void saveImageLocally(String imagePath) {
        FileUtils3.saveImageToGallery(imagePath, BitmapUtils.decodeBitmap(imagePath, DisplayUtils.getScreenHeight()), "Profile_" + System.currentTimeMillis() + ".jpg");
    }
    /**
     * Shows the blocking dialog and uploads to "userImages" under a generated JPEG name with a
     * "-p" or "-c" suffix from imageType. Success and failure are routed to the two handlers
     * below, and the lifecycle owner is passed as well.
     */
    private void startImageUpload(final String resultPath) {
        uploadDialog.show();
        String type = this.imageType == 0 ? "-p" : "-c";
        gcsUploader.uploadMediaObject(new SimpleUploadMedia(resultPath, "userImages", FileNameGenerator.createJpegName(type)),
                (successCode, data) -> onImageUploadSuccess(resultPath, successCode, data), null,
                (successCode, data) -> onImageUploadFailed(successCode, data), this);
    }

    private void onImageUploadSuccess(String resultPath, BasicCallBack.CallBackSuccessCode successCode, Object data) {
        // Only a String result is treated as the uploaded object name. It is stored for the
        // current imageType before onImageUploaded runs.
        if (data instanceof String) {
            String imageUrl = (String) data;
            if (imageType == 1) {
                coverImageUpload = imageUrl;
            } else if (imageType == 0) {
                profileImageUpload = imageUrl;
            }
            onImageUploaded(resultPath);
        }
    }

    /**
     * Logs the failure, closes the upload dialog if it is showing, and tells the user the image
     * could not be uploaded.
     */
    private void onImageUploadFailed(BasicCallBack.CallBackSuccessCode successCode, Object data) {
        this.crashReportingManager.log("image uploading operation failed while uploading");
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
        Toast.makeText(FragmentUtils.appContext, R.string.unable_to_upload_image_at_the_moment, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs only while attached. The cover branch records the name on currentUser and UserManager.
     * The profile branch marks the change, shows the local file with a circle crop, posts
     * PROFILE_UPDATED and logs the update. The dialog closes when the image load finishes, whether
     * it succeeds or fails. A profile upload with no name gives a toast.
     */
    private void onImageUploaded(final String fullImgPath) {
        if (isAdded() && getActivity() != null) {
            if (imageType != 0) {
                if (imageType == 1) {
                    if (coverImageUpload != null) {
                        coverChanged = true;
                        hasChanges = true;
                        currentUser.setCoverImage(coverImageUpload);
                        UserManager.getInstance().putProfileField("coverImage", coverImageUpload);
                        EventManager.getInstance().postEvent(AnalyticsEvent.COVER_IMAGE_UPDATED);
                    }
                    if (!isAdded()) {
                        if (!(uploadDialog == null || !uploadDialog.isShowing())) {
                            uploadDialog.dismiss();
                        }
                    }
                    EventManager.getInstance().postEvent(AnalyticsEvent.PROFILE_UPDATED);
                }
            } else if (profileImageUpload != null) {
                profileImageChanged = true;
                hasChanges = true;
                currentUser.setImage(profileImageUpload);
                // Keeps the old visibility, so a failed load of the local file can restore it.
                final int previousVisibility = this.userImageView.getImageViewOnly().getVisibility();
                this.userImageView.getImageViewOnly().setVisibility(View.VISIBLE);
                EventCallbacks imageLoadCallBack = new EventCallbacks() {
                    @Override
                    public void notifyFirst(Object... params) {
                        userImageView.getImageViewOnly().setVisibility(previousVisibility);
                        if (!(uploadDialog == null || !uploadDialog.isShowing())) {
                            uploadDialog.dismiss();
                        }
                    }

                    @Override
                    public void notifySecond(Object... params) {
                        if (!(uploadDialog == null || !uploadDialog.isShowing())) {
                            uploadDialog.dismiss();
                        }
                    }
                };

                ImageUtilKt.loadImageWithTransform(this.userImageView.getImageViewOnly(), fullImgPath, imageLoadCallBack, new CircleCrop());
                EventManager.getInstance().postEvent(AnalyticsEvent.PROFILE_UPDATED);
                this.userImageView.setVisibility(View.VISIBLE);
                trackProfileImageUpdated();
            } else {
                Toast.makeText(FragmentUtils.appContext, R.string.unable_to_upload_image_at_the_moment, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sets exitConfirmed before calling back, so this fragment's onBackPressed lets the back press
     * through without the exit prompt.
     */
    public void onProfileSaved() {
        exitConfirmed = true;
        Activity activity = getActivity();
        if (activity != null) {
            if (!(usernameInput == null || aboutInput == null || twitterInput == null || blogInput == null || handleInput == null)) {
                hideKeyboard();
            }
            if (isAdded() && !isRemoving()) {
                activity.onBackPressed();
            }
        }
    }

    public void onUpdateFailed() {
        Toast.makeText(FragmentUtils.appContext, R.string.try_again, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onBackPressed() {
        hideKeyboard();
        // Returning true lets the back press proceed. With unsaved changes, a Yes/No prompt is
        // shown instead. Yes sets exitConfirmed and repeats the back press, which then passes.
        if (!this.hasChanges || this.exitConfirmed) {
            return true;
        }
        DorririxDialog.showAlert(getActivity(), "", this.resources.getString(R.string.are_you_sure_you_want_to_exit), R.string.yes, R.string.no, false, new EventListenerBase() {
            @Override
            public void notifySecond(Object... results) {
                exitConfirmed = true;
                if (getActivity() != null && isAdded()) {
                    getActivity().onBackPressed();
                }
            }
        });
        return false;
    }

    public void setBackCallBack(BasicCallBack backCallBack) {
        this.backCallBack = backCallBack;
    }
    /**
     * Sends the body to "auth/updateprofile" in the background. Back on the main thread, a null
     * reply, a non-success reply or a JSON error shows the retry toast and keeps the screen open.
     * On success, the new image URLs are merged into the reply data, the local profile and
     * analytics are updated, PROFILE_UPDATED is posted and the screen closes.
     */
    public class ProfileUpdateTask extends BaseAsyncTask {
        String responseBody;
        JSONObject requestBody;

        public ProfileUpdateTask(JSONObject jsonObject) {
            this.requestBody = jsonObject;
        }

        @Override
        protected Void doInBackground(String... params) {
            this.responseBody = UrlConfig.requestUrlWithBody("auth/updateprofile", 2, this.requestBody);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            boolean isBusiness = false;
            if (isAdded()) {
                if (this.responseBody == null) {
                    onUpdateFailed();
                    return;
                }
                JSONObject response = null;
                try {
                    response = new JSONObject(this.responseBody);
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        if (profileImageUrl != null) {
                            data.put("image", profileImageUrl);
                            data.put("origURL", profileImageUrl);
                            // With org.json, putting null removes the "ni" key from the reply
                            // data.
                            data.put("ni", null);
                        }
                        if (coverImageUrl != null) {
                            data.put("coverImage", coverImageUrl);
                        }
                        isBusiness = data.optBoolean("isBusiness");
                    }

                    if (UrlConfig.isSuccessResponse(response)) {
                        // Without a back callback (or user), only the stored profile is updated
                        // from the reply. With both, currentUser also takes the typed fields, the
                        // image URLs, the handle and the store data, and the callback receives the
                        // request body.
                        if (backCallBack == null || currentUser == null) {
                            UserManager.getInstance().updateProfile(data);
                            UserProfile profile = UserProfile.fromJson(data);
                            tracking.LayoutScaleInfo attributes = UserMapper.INSTANCE.toUserProfile(profile);
                            analytics.setUserProfile(getContext(), attributes);
                            EventManager.getInstance().postEvent(AnalyticsEvent.PROFILE_UPDATED, data);
                        } else {
                            currentUser.setBlogUrl(blogInput.getText().toString());
                            currentUser.setTwitterUrl(twitterInput.getText().toString());
                            currentUser.setName(usernameInput.getText().toString());
                            currentUser.setAbout(aboutInput.getText().toString());
                            if (profileImageUrl != null) {
                                currentUser.setImage(profileImageUrl);
                                currentUser.setOrigUrl(profileImageUrl);
                            }
                            if (coverImageUrl != null) {
                                currentUser.setCoverImage(coverImageUrl);
                            }
                            currentUser.setBusiness(isBusiness);
                            if (handleChanged) {
                                currentUser.setHandle(newHandle);
                            }
                            if (phoneChanged) {
                                currentUser.setStoreDesc(businessStoreData);
                            }
                            UserManager.getInstance().updateProfile(data);
                            backCallBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, requestBody);
                            UserProfile profile = UserProfile.fromJson(data);
                            tracking.LayoutScaleInfo attributes = UserMapper.INSTANCE.toUserProfile(profile);
                            analytics.setUserProfile(getContext(), attributes);
                            EventManager.getInstance().postEvent(AnalyticsEvent.PROFILE_UPDATED, data);
                        }
                        if (!isAdded() && isRemoving()) {
                            return;
                        }
                        onProfileSaved();
                    } else {
                        onUpdateFailed();
                    }
                } catch (JSONException e) {
                    onUpdateFailed();
                }
            }
        }
    }
    /**
     * Live handle check started from the handle watcher. onPreExecute clears availability and
     * shows the spinner. The handle is not URL-encoded here, because the watcher only starts it
     * for letters, digits and underscores. Only a reply with "gsc" equal to "700" and a "data"
     * object updates the status. Any other reply hides the spinner and leaves the handle
     * unavailable.
     */
    public class HandleCheckTask extends BaseAsyncTask {
        JSONObject response;
        String handle;

        HandleCheckTask(String handle) {
            this.handle = handle;
        }

        @Override
        protected Void doInBackground(String... params) {
            this.response = JsonParser.parseJson("v4/handle-available?h=" + this.handle);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (this.response == null) {
                progressBar.setVisibility(View.GONE);
            } else if (this.response.optString("gsc", "").equals("700")) {
                JSONObject data = this.response.optJSONObject("data");
                if (data == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }
                updateHandleStatusFor(data.optBoolean("msg", false), this.handle);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            handleAvailable = false;
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only while attached. An available handle turns green and becomes newHandle, and an
     * unavailable one turns red.
     */
    private void updateHandleStatusFor(Boolean handleAvailable, String handle) {
        if (isAdded()) {
            progressBar.setVisibility(View.GONE);
            if (handleAvailable) {
                handleInput.setTextColor(resources.getColor(R.color.green_soft));
                this.handleAvailable = true;
                newHandle = handle;
                return;
            }
            handleInput.setTextColor(resources.getColor(R.color.red));
            this.handleAvailable = false;
        }
    }

    /**
     * Unlocking makes the field focusable, gives it focus and sets the label to Verify. Locking
     * greys the text and sets the label to Edit.
     */
    private void setEmailEditState(Boolean isEditing) {
        // editing=true means label shows "Verify"; false means "Edit"
        emailInput.setEnabled(isEditing);
        emailInput.setFocusable(isEditing.booleanValue());
        if (isEditing) {
            emailInput.setFocusableInTouchMode(true);
            emailInput.requestFocus();
            emailInput.setTextColor(resources.getColor(R.color.black));
            editEmailButton.setText(resources.getString(com.dorririx.profileImpl.R.string.verify));
        } else {
            editEmailButton.setText(resources.getString(com.dorririx.profileImpl.R.string.edit));
            emailInput.setTextColor(resources.getColor(R.color.light_grey_1));
        }
    }

    /**
     * Take photo goes through the camera permission. Choose from library opens the gallery
     * fragment in place of the content. Cancel closes the dialog.
     */
    private void showImageOptions(int type) {
        CharSequence[] options = {resources.getString(R.string.take_photo), resources.getString(R.string.choose_from_library), resources.getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), androidx.appcompat.R.style.Base_Theme_AppCompat_Light_Dialog);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        requestCameraPermission();
                        return;
                    case 1:
                        EventListenerBase eventListener = new EventListenerBase() {
                            @Override
                            public void notifySecond(Object... results) {
                                if (getActivity() == null) {
                                    crashReportingManager.logPrioritized(3, "proflechange-lib", "null-activity");
                                    return;
                                }
                                // The gallery fragment is popped before cropping, so this screen
                                // is back on top when the crop result arrives.
                                getParentFragmentManager().popBackStack();
                                String path = null;
                                if (results[0] instanceof MediaEntry) {
                                    path = ((MediaEntry) results[0]).path;
                                }
                                if (path != null) {
                                    EventListenerBase cropListener = new EventListenerBase() {
                                        @Override
                                        public void notifyFirst(Object... results) {
                                            if (((Integer) results[2]).intValue() == 96) {
                                                Throwable throwable = UCrop.getError((Intent) results[0]);
                                                if (throwable != null) {
                                                    crashReportingManager.logException(throwable);
                                                    Toast.makeText(FragmentUtils.appContext, throwable.getMessage(), 1).show();
                                                    return;
                                                }
                                                crashReportingManager.log("image cropping failed");
                                                Toast.makeText(FragmentUtils.appContext, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void notifySecond(Object... results) {
                                            String resultPath = UCrop.getOutput((Intent) results[0]).getPath();
                                            // The upload also needs the fragment to still be
                                            // attached. Otherwise the no-internet toast is shown.
                                            if (networkMonitor.isConnected() && isAdded()) {
                                                startImageUpload(resultPath);
                                                saveImageLocally(resultPath);
                                            } else {
                                                Toast.makeText(FragmentUtils.appContext, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    };
                                    imagePicker.handleImagePicked((BaseActivity) getActivity(), path, cropListener);
                                }
                            }
                        };
                        FragmentUtils.replaceFragmentInContent(EditProfileFragment.this.getActivity(), new GalleryFragment.Builder().setListeners(null, eventListener).setSelectionMode(10).setMinSelection(0).build(), true, -1);
                        return;
                    case 2:
                        dialog.dismiss();
                        return;
                    default:
                        return;
                }
            }
        });
        builder.show();
    }

    /**
     * One-time availability check used when live checks are off. The handle is URL-encoded and the
     * request is tied to the fragment's lifecycle scope. Failures, a null body, a "gsc" other than
     * "700", a missing "data" object or bad JSON all call notifyFirst. A valid reply stores the
     * availability, sets newHandle when available, and calls notifySecond whether or not the
     * handle is free.
     */
    private void checkHandleAvailable(final String handle, final EventCallbacks callbacks) {
        handleAvailable = false;
        showLoader();

        String url = "v4/handle-available?h=" + Uri.encode(handle);
        networkClient.getInScopeSimple(LifecycleOwnerKt.getLifecycleScope(this), url, new NetworkUtils.NetworkCallback() {
            @Override
            public void onFailure(int requestId, NetworkUtils.NetworkException error) {
                hideLoader();
                callbacks.notifyFirst();
            }

            @Override
            public void onSuccess(int requestId, String json) {
                if (json == null) {
                    hideLoader();
                    callbacks.notifyFirst();
                    return;
                }

                try {
                    JSONObject obj = new JSONObject(json);
                    String gsc = obj.optString("gsc", "");
                    if (!gsc.equals("700")) {
                        hideLoader();
                        callbacks.notifyFirst();
                        return;
                    }

                    JSONObject data = obj.optJSONObject("data");
                    if (data == null) {
                        hideLoader();
                        callbacks.notifyFirst();
                        return;
                    }

                    handleAvailable = data.optBoolean("msg", false);
                    if (handleAvailable) {
                        newHandle = handle;
                    }
                    hideLoader();
                    callbacks.notifySecond();

                } catch (JSONException e) {
                    hideLoader();
                    callbacks.notifyFirst();
                }
            }
        });
    }

    /**
     * The handle is accepted when it is available, unchanged, or empty with no stored handle. "h"
     * is sent only when the available newHandle equals the typed text, differs from currentHandle
     * and the handle is not locked. For example, "neo" changed to a free "neo_1" sends h =
     * "neo_1". Any other handle blocks the request and shows an alert whose callback restores the
     * current handle.
     */
    private void submitProfileUpdate(String handle, JSONObject body, HashMap<String, String> changes) {
        if (handleAvailable || handle.equals(currentHandle) || (currentHandle == null && handle.isEmpty())) {
            if (handleAvailable && newHandle != null && this.currentUser != null) {
                if (this.currentUser.getHandle() != null && !(newHandle.equals(currentHandle) || this.currentUser.isHandleLocked() || !newHandle.equals(handle))) {
                    try {
                        body.put("h", newHandle);
                    } catch (JSONException e4) {
                        e4.printStackTrace();
                    }
                    handleChanged = true;
                }
            }
        } else {
            handleInvalid = true;
            if (isActiveAndResumed()) {
                hideKeyboard();
                String message = resources.getString(R.string.please_set_a_valid_handle);
                EventListenerBase callBack = new EventListenerBase() {
                    @Override
                    public void notifySecond(Object... results) {
                        if (currentHandle != null) {
                            handleInput.setText(currentHandle);
                            handleInput.setSelection(currentHandle.length());
                        }
                        handleInvalid = false;
                    }
                };
                DorririxDialog.showAlert(getActivity(), "", message, resources.getString(R.string.ok), "", false, callBack);
            }
        }
        // The argument order is the reverse of the other fields. For example, a typed "neo"
        // against a stored "@neo" marks no change.
        if (isFieldChanged("@" + handle, this.currentUser.getHandle())) {
            changes.put("handle", "true");
        }
        if (!this.handleInvalid) {
            new ProfileUpdateTask(body).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        }
    }

    /**
     * Returns true only for text of exactly 10 characters. The verify-number tap uses it for the
     * phone number.
     */
    private boolean isHandleLengthValid(String handle) {
        if (handle.length() == 10) {
            return true;
        }
        return false;
    }

    /**
     * Cancels the previous check before starting one for the newest text.
     */
    private void startHandleCheck(String value) {
        if (this.handleCheckTask != null) {
            this.handleCheckTask.cancelTask();
        }
        this.handleCheckTask = new HandleCheckTask(value);
        this.handleCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * The same spinner is used by the live check and by the check made at save time.
     */
    private void showLoader() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        progressBar.setVisibility(View.GONE);
    }
}
