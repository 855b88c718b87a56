/*
 * Runs an e-mail login screen for a shared login controller, `loginCommonView`, which it drives
 * through the `LoginView` interface. `onCreate` reads the arguments. `onViewCreated` builds the
 * login config, finds the e-mail and OTP layouts, hands them the controller's callbacks and starts
 * the controller; `onDestroyView` stops it. The controller then calls back into the `LoginView`
 * methods to show the loader, show toasts, open links and finish. In OTP mode the e-mail step is
 * skipped and a code is requested at once, and the sign-up step is replaced by returning the OTP
 * token to the activity.
 */
package com.dorririx.loginImpl.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import app.fragment.InputMethodUtils
import app.links.ExternalLinkHandler
import app.story2.UserSession
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.ToastUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.libPreference.sharedPref.PermanentPrefs
import com.dorririx.loginImpl.R
import com.dorririx.loginImpl.analytics.MoEngageTracker
import com.dorririx.loginImpl.di.LoginComponentHolder
import com.dorririx.loginImpl.util.FormUtils
import com.dorririx.loginImpl.view.LoginEmailLayout
import com.dorririx.loginImpl.view.LoginOtpLayout
import com.dorririx.login_api.config.LoginConfigBuilder
import com.dorririx.login_api.config.LoginEmailConfig
import com.dorririx.login_api.config.LoginOtpConfig
import com.dorririx.login_api.config.LoginVersionConfig
import com.dorririx.login_api.domain.model.LoginUserDetails
import com.dorririx.login_api.presentation.views.LoginCommonView
import com.dorririx.login_api.presentation.views.LoginInputView
import com.dorririx.login_api.presentation.views.LoginOtpView
import com.dorririx.login_api.presentation.views.LoginView
import com.dorririx.login_api.presentation.views.ViewWrapper
import moengage.MoEngageManager
import resource.ResourceProvider

class EmailLoginFragment : Fragment(), LoginView {

    companion object Factory {
        /**
         * Both flags are always stored, but each string goes in only when non-empty. So `onCreate`
         * reads null for both a null and an "" input; for example, `emailId` "" stores no key, and
         * the OTP request in `onViewCreated` is then skipped.
         */
        fun create(
            subTitleText: String?, isFromLogout: Boolean,
            isOtpViewShow: Boolean = false,
            emailId: String? = null,
            accountType: String? = null,
        ): EmailLoginFragment {
            val fragment = EmailLoginFragment()
            val bundle = Bundle()
            bundle.putBoolean("isFromLogout", isFromLogout)
            bundle.putBoolean("isOtpViewShow", isOtpViewShow)
            if (!subTitleText.isNullOrEmpty()) bundle.putString("subTitleText", subTitleText)
            if (!emailId.isNullOrEmpty()) bundle.putString("emailId", emailId)
            if (!accountType.isNullOrEmpty()) bundle.putString("accountType", accountType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This is resolved on first use, and the `!!` throws if `LoginComponentHolder` has no
     * dependencies provider set by then.
     */
    private val activityFragmentLauncher: ExternalLinkHandler by lazy {
        val dependencyProvider = LoginComponentHolder.dependenciesProvider
        dependencyProvider!!.invoke().getActivityFragmentLauncher()
    }
    private val moEngageManager: MoEngageManager by lazy {
        val dependencyProvider = LoginComponentHolder.dependenciesProvider
        dependencyProvider!!.invoke().getMoEngageManager()
    }

    /**
     * This is assigned in `onViewCreated`, so a `showLoader` or `hideLoader` call before that
     * point throws.
     */
    lateinit var layoutProgressBar : View
    /**
     * Both views must be assigned before `loginCommonView.start(this)`, because the controller
     * receives this fragment as its `LoginView`.
     */
    override lateinit var loginInputView : LoginInputView
    override lateinit var loginOtpView: LoginOtpView

    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.instance.component.resourceProvider()
    }
    private var subTitleText: String? = null
    private var isFromLogout: Boolean = false

    private var isOtpViewShow: Boolean = false
    private var emailId: String? = null
    private var accountType: String? = null

    private val termsPrivacyFeatReg by lazy {
        FeatureRegistriesComponentHolder.instance.component.termsPrivacyFeatures
    }

    /**
     * The controller is created lazily once per fragment instance, so the instance started in
     * `onViewCreated` is the same one stopped in `onDestroyView`.
     */
    private val loginCommonView: LoginCommonView by lazy {
        val dependencyProvider = LoginComponentHolder.dependenciesProvider
        dependencyProvider!!.invoke().getLoginView()
    }

    /**
     * This launches the next screen from the host activity through the link handler; it is used
     * only on the logout path of `setResultAndFinish`.
     */
    private fun trackLoginSuccess(){
        activityFragmentLauncher.launchFromActivity(this@EmailLoginFragment.activity)
    }

    override fun closeKeyboard(loginInputView: ViewWrapper?) {
        // The wrapper is cast to `View`, so only View-backed wrappers such as these layouts can be
        // passed here.
        InputMethodUtils.hideKeyboard(loginInputView as View)
    }

    override fun closeLogin() {
        activity?.finish();
    }

    override fun hideLoader() {
        layoutProgressBar.hide()
    }

    override fun isValidEmail(inputString: String): Boolean {
        return FormUtils.instance.isValidEmail(inputString)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, the fields keep their defaults: both flags false and all strings
        // null.
        arguments?.let {
            isFromLogout = it.getBoolean("isFromLogout")
            subTitleText = it.getString("subTitleText")
            emailId = it.getString("emailId")
            accountType = it.getString("accountType")
            isOtpViewShow = it.getBoolean("isOtpViewShow")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_email_login, container, false)
    }

    override fun onDestroyView() {
        // The controller is stopped before the views are torn down by `super`, so it stops using
        // the layouts while they still exist.
        loginCommonView.stop()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // An explicit subtitle wins; otherwise the default create-account string becomes the
        // title.
        val title = subTitleText ?: resourceProvider.getString(R.string.create_free_account)
        // Remote feature values are used when present; otherwise the built-in fallback URLs are
        // used.
        val termsLink = termsPrivacyFeatReg.termsLink.stringValue ?: "https://www.videoshop.example/tnc"
        val privacyLink = termsPrivacyFeatReg.privacyLink.stringValue ?: "https://www.videoshop.example/privacy"
        loginCommonView.loginConfig = LoginConfigBuilder().apply {
            loginEmailConfig(
                loginEmailConfig = LoginEmailConfig(
                    title = title,
                    showSkip = false,
                    termsUrl = termsLink,
                    privacyUrl = privacyLink,
                    termsText = resourceProvider.getString(R.string.us_terms_condition)
                )
            )
            // The stored terms acceptance time and terms version are passed so the controller can
            // compare them.
            loginVersionConfig(
                LoginVersionConfig(
                    termsAcceptTimeMs = PermanentPrefs.termsAcceptTimeMs,
                    termsVersion = PermanentPrefs.usTermsVersion
                )
            )
            // Resend is turned off only in OTP-first mode; the normal flow keeps the builder's
            // default.
            if (isOtpViewShow) {
                loginOtpConfig(LoginOtpConfig(isResendEnabled = false))
            }
        }.build()

        // The `!!` makes a layout missing one of these ids fail immediately instead of later.
        layoutProgressBar=view.findViewById(R.id.layoutProgressBar)!!
        loginInputView=view.findViewById<LoginEmailLayout>(R.id.layoutLoginEmail)!!
        loginOtpView=view.findViewById<LoginOtpLayout>(R.id.layoutLoginOtp)!!
        (loginInputView as LoginEmailLayout).loginEmailCallback = loginCommonView.loginEmailCallback
        (loginOtpView as LoginOtpLayout).loginOtpCallback = loginCommonView.loginOtpCallback
        // `start` comes after the config and both callbacks are in place, so the controller begins
        // with a complete setup.
        loginCommonView.start(this)

        // Opened straight into OTP verification: show the OTP view and request the code for the given e-mail
        if (isOtpViewShow) {
            (loginOtpView as LoginOtpLayout).setV2Api(true)
            // The e-mail and account type are set only when present, so an absent argument leaves
            // the layout's own value unchanged.
            emailId?.let {
                (loginOtpView as LoginOtpLayout).emailIdValue = it
            }

            accountType?.let {
                (loginOtpView as LoginOtpLayout).actionTypeValue = it
            }
            (loginOtpView as LoginOtpLayout).show()
            (loginInputView as LoginEmailLayout).hide()
            // The code request goes through the e-mail callback wired just above. It is sent only
            // when both values exist, so an OTP screen opened without them just shows the empty
            // code entry.
            if (emailId != null && accountType != null) {
                (loginInputView as LoginEmailLayout).loginEmailCallback
                    ?.onVerifyEmailClickV2Api(emailId.toString(), accountType.toString())
            }
        }
    }

    override fun openWebDeeplink(url: String?) {
        // The URL is opened only while the fragment is attached and its activity is alive and not
        // finishing.
        if (isAdded && activity != null && activity?.isFinishing == false) {
            activityFragmentLauncher.openUrl(activity, url)
        }
    }

    override fun setResultAndFinish(
        loginUserDetails : LoginUserDetails,
        loginHeaders: Map<String, String>?
    ) {
        // A logged-in event is sent with no attributes.
        MoEngageTracker.instance.trackEvent(
            FragmentUtils.appContext,
            "user_logged_in",
            ArrayMap(),moEngageManager
        )
        // Header values are passed as-is, so any missing header reaches `saveCookies` as null.
        NetworkUtils.saveCookies(
            loginHeaders?.get("sugar"),
            loginHeaders?.get("spice"),
            loginHeaders?.get("cc"),
            loginHeaders?.get("jwe-shop101-token")
        )
        // `userJson` is cleared before the details are handed to the session.
        loginUserDetails.userJson = ""
        UserSession.getInstance().onLoginSuccess(loginUserDetails)
        // After a logout, the next screen is launched; otherwise the caller
        // gets RESULT_OK. The activity finishes in both cases.
        if (isFromLogout) {
            trackLoginSuccess()
        } else {
            activity?.setResult(Activity.RESULT_OK)
        }
        activity?.finish()
    }

    override fun showLoader() {
        layoutProgressBar.show()
    }

    override fun showLoginSignUpFragment() {
        if (isOtpViewShow) {
            // In OTP mode the sign-up step is never shown: the activity gets RESULT_OK with the
            // OTP token and finishes.
            activity?.apply {
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("otpToken", (loginOtpView as LoginOtpLayout).otpToken)
                )
            }
            activity?.finish()
            return
        }
        // The sign-up fragment replaces this one in the parent fragment's container. Nothing
        // happens when there is no parent fragment.
        this.parentFragment
            ?.childFragmentManager?.beginTransaction()
            ?.replace(R.id.frame_login_fragment, LoginSignUpFragment.newInstance(isFromLogout), "LoginSignUpFragment")
            ?.commit()
    }

    override fun showShortToast(message: String?) {
        // Null or blank messages are dropped, so no empty toast appears.
        message?.takeIf { it.isNotBlank() }?.apply {
            ToastUtils.showShortToast(message)
        }
    }
}
