/*
 * Runs the sign-up screen as the SignupView that a shared SignupCommonView drives. Once the view
 * exists, it wires the layout's callback to the common view, may build a SignUpConfig from an
 * age-range flag, and then passes itself to start(). It exposes fill, the loader toggles, the
 * toast and setResultAndFinish as that view's hooks. Its collaborators are lazy and come from
 * component holders, so each is looked up on first use. On success it saves cookies and the
 * session, then finishes the activity.
 */
package com.dorririx.loginImpl.fragment

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import app.ui.activity.ActivityCallbacks
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.ToastUtils
import com.dorririx.loginImpl.R
import com.dorririx.loginImpl.analytics.MoEngageTracker
import com.dorririx.loginImpl.di.LoginComponentHolder
import com.dorririx.loginImpl.view.LoginSignUpLayout
import com.dorririx.login_api.config.SignUpConfig
import com.dorririx.login_api.domain.model.LoginUserDetails
import com.dorririx.login_api.presentation.views.SignupCommonView
import com.dorririx.login_api.presentation.views.SignupView
import app.gating.AgeRangeFeatureFlags
import moengage.MoEngageManager
import app.links.ExternalLinkHandler
import app.story2.UserSession

class LoginSignUpFragment : Fragment(), SignupView {

    lateinit var loginSignUpLayout: LoginSignUpLayout

    private lateinit var layoutProgressBar: View

    /**
     * Set in onCreate from the "isFromLogout" argument that newInstance writes; stays false if the
     * fragment has no arguments.
     */
    private var isFromLogout: Boolean = false
    private val moEngageManager: MoEngageManager by lazy {
        // The `!!` throws if the dependencies provider is not set before this delegate is first
        // read.
        LoginComponentHolder.dependenciesProvider!!().getMoEngageManager()
    }

    private val signupCommonView: SignupCommonView by lazy {
        LoginComponentHolder.dependenciesProvider!!().getSignupView()
    }
    private val ageRangesFeatReg: AgeRangeFeatureFlags by lazy {
        FeatureRegistriesComponentHolder.getComponent().ageRangeFeatureFlags
    }
    private val activityFragmentLauncher: ExternalLinkHandler by lazy {
        LoginComponentHolder.dependenciesProvider!!().getActivityFragmentLauncher()
    }
    private val loginModuleBridge: ActivityCallbacks by lazy {
        LoginComponentHolder.dependenciesProvider!!().getSocialLoginHandler()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { isFromLogout = it.getBoolean("isFromLogout") }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_login_sign_up, container, false)

    override fun onDestroyView() {
        // The common view is stopped before super.onDestroyView runs, while the view hierarchy
        // still exists.
        signupCommonView.stop()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginSignUpLayout = view.findViewById(R.id.loginSignUpLayout)!!

        loginSignUpLayout.loginSignUpCallback = signupCommonView.loginSignUpCallback

        layoutProgressBar = view.findViewById(R.id.layoutProgressBar)!!
        // When the flag string is empty, no SignUpConfig is assigned, and the common view keeps
        // whatever config it already holds.
        if (!TextUtils.isEmpty(ageRangesFeatReg.ageRanges.stringValue)) {
            val ageRangeList: List<String>? = GsonParser.fromJsonList(
                ageRangesFeatReg.ageRanges.stringValue,
                String::class.java
            )
            val filteredAgeRanges = filterAgeRanges(ageRangeList)
            // The config is assigned before start(this), so it is already set when the common view
            // starts.
            signupCommonView.signUpConfig = SignUpConfig(filteredAgeRanges, loginModuleBridge.gpid)
        }
        signupCommonView.start(this)
    }

    override fun fill(signUpConfig: SignUpConfig) {
        loginSignUpLayout.bindSignUpConfig(signUpConfig)
    }

    override fun showLoader() {
        layoutProgressBar.show()
    }

    override fun hideLoader() {
        layoutProgressBar.hide()
    }

    override fun showShortToast(message: String?) {
        // Null, empty or whitespace-only messages show no toast.
        if (message.isNullOrBlank()) return
        ToastUtils.showShortMessage(message)
    }

    // Keeps single values and ranges whose upper bound is above 16.
    private fun filterAgeRanges(ageRangeList: List<String>?): List<String>? =
        ageRangeList?.filterIndexed { _, value ->
            val parts = value?.split("-")
            // For example, "18-24" splits to ["18","24"] and is kept because 24 > 16; "13-16" is
            // dropped because 16 is not above 16; "65+" has no dash, so it is kept. The last part
            // must parse as an integer, or toInt throws NumberFormatException.
            parts?.size == 1 || (parts != null && parts.size > 1 && parts[parts.size - 1].trim().toInt() > 16)
        }

    override fun setResultAndFinish(loginUserDetails: LoginUserDetails, loginHeaders: Map<String, String>?) {
        MoEngageTracker.trackEvent(AppContextHolder.applicationContext, "user_logged_in", ArrayMap(), moEngageManager)
        // Each cookie value is read from its header key; a missing map or key passes null.
        NetworkUtils.saveCookies(
            loginHeaders?.get("sugar"),
            loginHeaders?.get("spice"),
            loginHeaders?.get("cc"),
            loginHeaders?.get("jwe-shop101-token")
        )
        // userJson is blanked before the details are handed to the session.
        loginUserDetails.userJson = ""
        UserSession.getInstance().onLoginSuccess(loginUserDetails)
        // After a logout, the link handler launches from the activity and no result is set;
        // otherwise the caller gets RESULT_OK. The activity is finished in both cases.
        if (isFromLogout) {
            trackUserLoggedIn()
        } else {
            activity?.setResult(Activity.RESULT_OK)
        }
        activity?.finish()
    }

    private fun trackUserLoggedIn() {
        activityFragmentLauncher.launchFromActivity(activity)

    }

    companion object {
        fun newInstance(isFromLogout: Boolean): LoginSignUpFragment {
            val fragment = LoginSignUpFragment()
            val args = Bundle()
            // The key must match the one onCreate reads, or isFromLogout stays false.
            args.putBoolean("isFromLogout", isFromLogout)
            fragment.arguments = args
            return fragment
        }
    }
}
