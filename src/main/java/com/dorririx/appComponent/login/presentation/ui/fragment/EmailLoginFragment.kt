/*
 * Shows the email or OTP step of login and acts as the LoginView driven by a shared
 * LoginCommonView. Options travel through the arguments bundle written by newInstance and are read
 * back in onCreate. In onViewCreated they become a login config handed to LoginCommonView; then
 * its email and OTP callbacks are wired into the two layouts and start is called. LoginCommonView
 * then calls back into the loader, toast, navigation and result methods here. On success, tokens
 * and user details are stored and the host activity finishes; stop in onDestroyView pairs with
 * start.
 */
package com.dorririx.appComponent.login.presentation.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import featureregistry.TermsPrivacyRegistry
import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.RootActivity
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.login.presentation.ui.view.LoginEmailLayout
import com.dorririx.appComponent.login.presentation.ui.view.LoginOtpLayout
import com.dorririx.appComponent.model.UserSession
import com.dorririx.appComponent.util.AuthStateTracker
import com.dorririx.appComponent.util.DeeplinkUtils
import com.dorririx.appComponent.util.notification.NotificationHelper
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.visible
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.ToastUtils
import com.dorririx.libPreference.sharedPref.sPrefs
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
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
import com.dorririx.platform.base.extentions.isNotNullOrEmpty
import moengage.MoEngageManager
import resource.ResourceProvider
import notification.NotificationParams
import keyboard.KeyboardUtils

/**
 * loginInputView and loginOtpView are assigned only in onViewCreated, so reading them before the
 * view exists throws UninitializedPropertyAccessException.
 */
class EmailLoginFragment : Fragment(), LoginView {
    override lateinit var loginInputView: LoginInputView
    override lateinit var loginOtpView: LoginOtpView
    /**
     * Filled from the arguments in onCreate; the string fields stay null when newInstance received
     * null or empty text.
     */
    private var subTitleText : String? = null
    private var isFromLogout: Boolean = false
    private var isOtpViewShow: Boolean = false
    private var emailId: String? = null
    private var accountType: String? = null

    lateinit var layoutProgressBar: View
    private val moEngageManager: MoEngageManager by lazy { AppComponentHolder.getDependencies()!!.invoke().moEngageManager() }
    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.getComponent().resourceProvider() }
    private val termsPrivacyFeatReg: TermsPrivacyRegistry by lazy { FeatureRegistriesComponentHolder.getComponent().termsPrivacyRegistry() }
    /**
     * Lazy, so one LoginCommonView serves this fragment's whole life: config, callbacks, start and
     * stop all reach the same instance, and the !! throws if dependencies are not registered.
     */
    private val loginCommonView: LoginCommonView by lazy {AppComponentHolder.getDependencies()!!.invoke().loginCommonView()}


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment EmailLoginFragment.
         */
        fun newInstance(subTitleText: String?, isForLogout: Boolean, isOtpViewShow: Boolean = false, emailId: String? = null, accountType: String? = null) =
                EmailLoginFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("isFromLogout", isForLogout)
                        putBoolean("isOtpViewShow", isOtpViewShow)
                        // Empty strings are left out, so onCreate reads them back as null; for
                        // example, a subTitleText of "" ends up showing the default create-account
                        // subtitle.
                        if(!subTitleText.isNullOrEmpty()){
                            putString("subTitleText", subTitleText)
                        }
                        if(!emailId.isNullOrEmpty()){
                            putString("emailId", emailId)
                        }
                        if(!accountType.isNullOrEmpty()){
                            putString("accountType", accountType)
                        }
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, the booleans stay false and the strings stay null.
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
    ): View? {
        // Inflate the layout for this fragment
        val root: View = inflater.inflate(R.layout.fragment_email_login, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val subTitle = subTitleText ?: resourceProvider.getString( R.string.create_free_account )
        // Either registry URL may be null, in which case a fixed site URL is used.
        val privacyPolicyUrl = termsPrivacyFeatReg.privacyPolicy().url() ?: "https://www.dorririx.com/privacy"
        val termsOfUse = termsPrivacyFeatReg.termsOfUse().url()  ?: "https://www.dorririx.com/tnc"
        val createAcceptText = resourceProvider.getString( R.string.us_terms_condition)
        val loginEmailConfig = LoginEmailConfig( rvTermsText = createAcceptText, titleText = subTitle, showBackButton = false, termsOfUse = termsOfUse, privacyPolicy = privacyPolicyUrl )
        val loginVersionConfig = LoginVersionConfig( sPrefs.versionName(), sPrefs.versionCode() )
        val loginConfigBuilder = LoginConfigBuilder()
        loginConfigBuilder.loginEmailConfig = loginEmailConfig
        loginConfigBuilder.loginVersionConfig = loginVersionConfig
        // The OTP config, with no back button, is added only for the direct-OTP flow.
        if(isOtpViewShow) {
            val loginOtpConfig = LoginOtpConfig(showBackButton = false)
            loginConfigBuilder.loginOtpConfig = loginOtpConfig
        }
        // The config is set before the layouts are looked up, their callbacks wired and start
        // called.
        loginCommonView.setLoginConfig(loginConfigBuilder.build())

        layoutProgressBar = view.findViewById(R.id.layoutProgressBar)
        loginInputView = view.findViewById(R.id.layoutLoginEmail)
        loginOtpView = view.findViewById(R.id.layoutLoginOtp)

        (loginInputView as LoginEmailLayout).loginEmailCallback = loginCommonView.loginEmailCallback
        (loginOtpView as LoginOtpLayout).loginOtpCallback = loginCommonView.loginOtpCallback

        loginCommonView.start(this)

        // show the v2 API OTP UI directly
        if(isOtpViewShow){
            (loginOtpView as LoginOtpLayout).v2Api = true
            emailId?.let { (loginOtpView as LoginOtpLayout).emailIdValue = emailId as String }
            accountType?.let { (loginOtpView as LoginOtpLayout).actionTypeValue = accountType as String }

            // In the direct-OTP flow, the OTP layout is shown and the email layout is hidden.
            visible(loginOtpView as LoginOtpLayout)
            gone(loginInputView as LoginEmailLayout)

            // Only when both values arrived is email verification fired at once through the V2
            // callback, without waiting for a tap.
            if (emailId != null && accountType != null)
                (loginInputView as LoginEmailLayout).loginEmailCallback?.onVerifyEmailClickV2Api(emailId as String, accountType as String)
        }
    }

    override fun hideLoader() {
        gone(layoutProgressBar)
    }

    override fun showLoader() {
        visible(layoutProgressBar)
    }

    /**
     * In the OTP flow, the caller receives RESULT_OK with the otpToken from the OTP layout, and
     * the activity finishes. Otherwise, LoginSignUpFragment is passed with the
     * frame_login_fragment container and its tag through q, p and j on the parent fragment's child
     * manager; nothing happens when there is no parent.
     */
    override fun showLoginSignUpFragment() {
        if(isOtpViewShow){
            activity?.setResult(Activity.RESULT_OK, Intent().putExtra("otpToken", (loginOtpView as LoginOtpLayout).otpToken))
            activity?.finish()
        } else {
            parentFragment?.childFragmentManager?.q()?.p(
                R.id.frame_login_fragment,
                LoginSignUpFragment.newInstance(isFromLogout),
                "LoginSignUpFragment"
            )?.j()
        }
    }

    override fun showShortToast(message: String?) {
        // Null or empty messages produce no toast.
        if(message.isNotNullOrEmpty()) ToastUtils.showShort(message)
    }

    /**
     * Order matters here: the login event is tracked, then tokens are saved, then the details are
     * stored in UserSession, and only then is the activity finished.
     */
    override fun setResultAndFinish(loginUserDetails: LoginUserDetails, headerMap: Map<String, String>?) {
        val context = AppContextHolder.applicationContext
        NotificationHelper.trackEvent(
            context, "user_logged_in", NotificationParams(), true, moEngageManager
        )

        // Each token is read from its own header key; a null map passes four nulls.
        NetworkUtils.saveAuthTokens(headerMap?.get("sugar"), headerMap?.get("spice"), headerMap?.get("cc"), headerMap?.get("jwe-shop101-token"))
        // The user JSON is blanked before the details are stored in the session.
        loginUserDetails.setUserJson("")
        UserSession.getInstance().setLoginUserDetails(loginUserDetails)
        // The logout flow starts RootActivity; other flows hand RESULT_OK back to the caller. Both
        // paths then finish the activity.
        if(isFromLogout) launchRootActivity()
        else activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    override fun onDestroyView() {
        // stop runs before super tears down the view, matching start in onViewCreated.
        loginCommonView.stop()
        super.onDestroyView()

    }

    private fun launchRootActivity() {
        // requireActivity throws if the fragment is no longer attached.
        startActivity(Intent(requireActivity(), RootActivity::class.java))
    }

    override fun isValidEmail(inputString: String): Boolean {
        return AuthStateTracker.isValidEmail(inputString)
    }

    override fun openWebDeeplink(url: String?) {
        // Deep links open only while the fragment is attached and its activity is not finishing.
        if(isAdded && activity != null && activity?.isFinishing == false)
            DeeplinkUtils.openUrl(activity, url)
    }

    override fun closeLogin() {
        activity?.finish()
    }

    override fun closeKeyboard(view: ViewWrapper? ) {
        // Throws if view is null or is not an Android View.
        KeyboardUtils.hideKeyboard(view as View)
    }
}
