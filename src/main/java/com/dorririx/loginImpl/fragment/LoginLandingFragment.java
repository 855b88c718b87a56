/*
 * Shows the login landing screen. onCreateView inflates the layout, and onViewCreated binds and
 * styles the views, then shows either the new-login layout or the back arrow depending on
 * oldLogin. One onClick handles every tap: it sends sign-up to the callback given to newInstance,
 * slides the login layout away, or counts hidden taps that reveal a text view and a server setup
 * panel. The logo taps and the server panel write server URLs through UrlConfig.saveUrls. The
 * GuestLoginCallback progress methods drive the spinner on the new-user button.
 */
package com.dorririx.loginImpl.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.events2.EventManager;

import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.guestlogin.view.GuestLoginCallback;
import com.dorririx.common.user.UrlConfig;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.DrawableUtils;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.ui.IconButton;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.libBaseUi.BaseFragment;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import com.dorririx.loginImpl.R;
import com.dorririx.loginImpl.util.FormUtils;

import resource.ResourceProvider;

public class LoginLandingFragment extends BaseFragment implements
        View.OnClickListener,
        GuestLoginCallback, EventManager.EventObserver {

    private LinearLayout logoLayout;
    private LinearLayout newLoginLayout;
    private ViewGroup hackLayout;
    private EditText baseUrlField, bffUrlField;
    private Button serverSetupButton;
    private IconButton newUserButton;
    private TextView alreadyUserText;
    private IconUnitView backArrow;
    /**
     * Chooses which of the two states onViewCreated shows. It starts from the "oldLogin" argument
     * in onCreate, becomes true when the slide-out starts and false when the back arrow is tapped,
     * so a recreated view reopens in the last state.
     */
    private boolean oldLogin = false;

    private void resetAnimationState() {
        oldLogin = false;
    }

    /**
     * Slides the new-login layout 1000 px to the left over 300 ms, then swaps to the back arrow
     * when the animation ends. The flag is set before the animation starts, so a view rebuilt
     * mid-slide already opens on the back arrow.
     */
    private void animateLoginOut() {
        oldLogin = true;
        TranslateAnimation verticalAnimation =
                new TranslateAnimation(0, -1000, 0, 0);
        verticalAnimation.setDuration(300);
        verticalAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation does not move the view's real layout position, so without
                // hiding the layout here it would reappear in place once the slide finished.
                showBackArrow();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        newLoginLayout.startAnimation(verticalAnimation);
    }

    /**
     * The callbacks are kept in fields, not in the arguments Bundle, and no arguments are set
     * here, so onCreate leaves oldLogin false.
     */
    public static LoginLandingFragment newInstance(final BasicCallBack loginCallBack, final BasicCallBack signUpCallBack) {
        LoginLandingFragment fragment = new LoginLandingFragment();
        fragment.loginCallBack = loginCallBack;
        fragment.signUpCallBack = signUpCallBack;
        return fragment;
    }

    /**
     * Must run after inflation and before any click, because it resolves every view field that
     * onClick, the progress methods and the show helpers dereference.
     */
    private void bindViews(View view) {
        logoLayout = view.findViewById(R.id.dorririx);
        newLoginLayout = view.findViewById(R.id.new_login_layout);

        hackLayout = view.findViewById(R.id.hack_layout);
        baseUrlField = view.findViewById(R.id.base_url_view);
        bffUrlField = view.findViewById(R.id.bff_url_view);
        serverSetupButton = view.findViewById(R.id.server_setup);
        newUserButton = view.findViewById(R.id.new_user_layout);
        backArrow = view.findViewById(R.id.lf4_back_arrow);
        View peopleView = view.findViewById(R.id.tv_by_people_tv);
        TextView termsTextView = view.findViewById(R.id.terms_condition);

        GradientDrawable grayDrawable = new GradientDrawable();
        grayDrawable.setColor(resources.getColor(com.dorririx.common.R.color.greyish_two));
        // Radii come as (x, y) pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the two right-hand corners get the 3 dp rounding.
        grayDrawable.setCornerRadii(new float[]{
                0.0f, 0.0f,
                DisplayUtils.dpToPxCeil(3),
                DisplayUtils.dpToPxCeil(3),
                DisplayUtils.dpToPxCeil(3),
                DisplayUtils.dpToPxCeil(3),
                0.0f, 0.0f
        });

        // A 28 dp radius on the pink fill gives the new-user button rounded ends.
        GradientDrawable login_pink_drawable = DrawableUtils.createRoundedDrawable(resources.getColor(com.dorririx.common.R.color.login_pink), DisplayUtils.dpToPxCeil(28), 0, 0);

        newUserButton.setAddPadding(false);
        newUserButton.setBackground(login_pink_drawable);

        GradientDrawable wd = new GradientDrawable();
        wd.setColor(resources.getColor(com.dorririx.common.R.color.white));
        wd.setCornerRadii(new float[]{
                0.0f, 0.0f,
                DisplayUtils.dpToPxCeil(3),
                DisplayUtils.dpToPxCeil(3),
                DisplayUtils.dpToPxCeil(3),
                DisplayUtils.dpToPxCeil(3),
                0.0f, 0.0f
        });

        // The people text gets its listener here; the other clickable views get it in
        // setClickListeners.
        peopleView.setOnClickListener(this);

        alreadyUserText = view.findViewById(R.id.already_user_text);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(resources.getColor(com.dorririx.common.R.color.white_o_30));
        backArrow.setBackground(gradientDrawable);

        // Called only after alreadyUserText has been found, since setClickListeners dereferences
        // it.
        setClickListeners();
        String string = resources.getString(com.dorririx.common.R.string.terms_and_condition);
        int color = resources.getColor(com.dorririx.common.R.color.white);
        FormUtils.instance.setClickableTerms(termsTextView, string, color, true);
        newUserButton.setVisibility(View.VISIBLE);


    }

    /********************************************* Event Callbacks *****************/
    @Override
    public boolean didReceivedEvent(int id, Object... args) {
        return false;
    }

    @Override
    public void showVerificationFailed(String mobileNumber, String countryCode) {

    }

    private int tapCount;
    private int stagingTapCount;
    /**
     * Resolved when the fragment object is constructed, before onCreate, so bindViews can read
     * colours and strings from it.
     */
    private ResourceProvider resources = ResourceProviderComponentHolder.INSTANCE.getComponent().resourceProvider();


    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void showMessage(String message) {

    }

    /********************************************* Progress **********************/
    @Override
    public void hideProgress() {
        // The null check covers progress calls that arrive before onViewCreated has bound the
        // button.
        if (newUserButton != null) {
            newUserButton.setProgressVisibility(View.GONE);
        }
    }

    @Override
    public void onSignUpSuccess() {
        if (newUserButton != null) {
            newUserButton.setProgressVisibility(View.VISIBLE);
            // Keeps the spinner visible for 1000 ms after success, then hides it by posting
            // hideProgress to the button's message queue.
            newUserButton.postDelayed(this::hideProgress, 1000);
        }
    }

    @Override
    public void showProgress() {
        if (newUserButton != null) {
            newUserButton.setProgressVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancel() {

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

    /********************************************* Click Listeners *********************/

    @Override
    public void onClick(View v) {
        // Every listener set by this fragment routes here, and the handler tells the views apart
        // by id.
        int vId = v.getId();
        if (vId == R.id.tv_by_people_tv) {
            tapCount++;
            // The already-user text appears from the 11th tap on; later taps keep counting but
            // change nothing more.
            if (tapCount > 10) {
                alreadyUserText.setVisibility(View.VISIBLE);
            }
        } else if (vId == R.id.dorririx) {
            stagingTapCount++;
            // Example: taps 1 to 7 reach the threshold. The reset to -1 means the next switch
            // needs 8 more taps, because the count climbs from -1 back to 7. The setup panel stays
            // visible once shown.
            if (stagingTapCount >= 7) {
                hackLayout.setVisibility(View.VISIBLE);
                stagingTapCount = -1;
                // Only the threshold tap toggles between the two saved server URL sets.
                if (UrlConfig.baseUrl.equals("https://staging.videoapp.example/")) {
                    UrlConfig.saveUrls("https://www.videoapp.example/", ".videoapp.example", "https://bff.videoapp.example/");
                    Toast.makeText(FragmentUtils.appContext, "Switched to MAIN", Toast.LENGTH_SHORT).show();
                } else {
                    UrlConfig.saveUrls("https://staging.videoapp.example/", ".videoapp.example", "https://bff-staging.videoapp.example/");
                    Toast.makeText(FragmentUtils.appContext, "Switched to STAGING", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (vId == R.id.server_setup) {
            String baseUrl = baseUrlField.getText().toString();
            String bffUrl = bffUrlField.getText().toString();
            // An empty base URL is ignored. The BFF URL is saved exactly as typed, untrimmed and
            // possibly empty.
            if (!TextUtils.isEmpty(baseUrl)) {
                UrlConfig.saveUrls(baseUrl.trim(), ".videoapp.example", bffUrl);
                Toast.makeText(FragmentUtils.appContext, "Switched to base: " + baseUrl, Toast.LENGTH_SHORT).show();
            }

        } else if (vId == R.id.already_user_text) {
            animateLoginOut();
        } else if (vId == R.id.lf4_back_arrow) {
            // Clears the flag and shows the new-login layout again.
            resetAnimationState();
            showNewLoginLayout();
        } else if (vId == R.id.new_user_layout) {
            // Reports SUCCESS with no payload; with no callback set, this tap does nothing.
            if (signUpCallBack != null) {
                signUpCallBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
            }
        }
    }

    private BasicCallBack loginCallBack;
    private BasicCallBack signUpCallBack;

    private void setClickListeners() {
        alreadyUserText.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        logoLayout.setOnClickListener(this);
        newUserButton.setOnClickListener(this);
        serverSetupButton.setOnClickListener(this);
    }

    /********************************************* Fragment Lifecycle *********************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentName = "Login";
        Bundle args = getArguments();
        if (args != null) {
            // Defaults to false when the argument is absent, so the new-login layout shows first.
            oldLogin = args.getBoolean("oldLogin", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.login_fragment_v4, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Only the visibility of the two views is set here; no animation runs when restoring the
        // old-login state.
        if (oldLogin) {
            showBackArrow();
        } else {
            showNewLoginLayout();
        }
    }

    private void showNewLoginLayout() {
        newLoginLayout.setVisibility(View.VISIBLE);
        backArrow.setVisibility(View.GONE);
    }

    private void showBackArrow() {
        newLoginLayout.setVisibility(View.GONE);
        backArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
