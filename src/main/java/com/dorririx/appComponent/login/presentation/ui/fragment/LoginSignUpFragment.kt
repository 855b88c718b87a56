/*
 * Shows the combined login and sign-up screen and acts as the SignupView for a shared
 * SignupCommonView presenter. onViewCreated binds the layout to the presenter's callback and may
 * set a sign-up config built from the age-range feature registry. It then starts the presenter,
 * and onDestroyView stops it, so each view lifetime is bracketed by start and stop. The presenter
 * drives the screen back through fill, the loader methods, showShortToast and setResultAndFinish.
 * The lateinit views are assigned before start(this), so these callbacks find them set.
 */
package com.dorririx.appComponent.login.presentation.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.RootActivity
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.login.presentation.ui.view.LoginSignUpLayout
import com.dorririx.appComponent.model.UserSession
import com.dorririx.appComponent.util.notification.NotificationHelper
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.ToastUtils
import com.dorririx.login_api.config.SignUpConfig
import com.dorririx.login_api.domain.model.LoginUserDetails
import com.dorririx.login_api.presentation.views.SignupCommonView
import com.dorririx.login_api.presentation.views.SignupView
import com.dorririx.platform.appInit.AdvertisingIdHelper
import com.dorririx.platform.base.extentions.hasText
import featureregistry.FeatureRegistry2
import moengage.MoEngageManager
import notification.NotificationParams

class LoginSignUpFragment : Fragment(), SignupView {

    private var isFromLogout = false
    private lateinit var layoutProgressBar: View
    /**
     * Assigned in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loginSignUpLayout: LoginSignUpLayout

    private val moEngageManager: MoEngageManager by lazy {
        // The !! throws if componentProvider is unset when this is first read; each lazy value is
        // created once per fragment instance.
        AppComponentHolder.componentProvider!!.invoke().moEngageManager()
    }
    private val signupCommonView: SignupCommonView by lazy {
        AppComponentHolder.componentProvider!!.invoke().signupCommonView()
    }
    private val ageRangesFeatReg: FeatureRegistry2 by lazy {
        FeatureRegistriesComponentHolder.getInstance().getAgeRangeFeatureRegistry()
    }

    companion object {

        fun newInstance(isFromLogout: Boolean): LoginSignUpFragment =
            LoginSignUpFragment().apply {
                val argument = Bundle().apply {
                    putBoolean("isFromLogout", isFromLogout)
                }
                arguments = argument
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isFromLogout = it.getBoolean("isFromLogout")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login_sign_up, container, false)
    }

    override fun onDestroyView() {
        signupCommonView.stop()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loginSignUpLayout = view.findViewById(R.id.loginSignUpLayout)
        loginSignUpLayout.setLoginSignUpCallback(signupCommonView.getLoginSignUpCallback())
        layoutProgressBar = view.findViewById(R.id.layoutProgressBar)

        // When the default config has no age-range text, signUpConfig is left unassigned here, so
        // the presenter keeps whatever config it already held.
        if (!TextUtils.isEmpty(ageRangesFeatReg.getDefaultConfig().ageRange)) {
            // The registry value is JSON text parsed into a list of strings, which is then
            // filtered before building the config.
            val defaultAgeRanges = GsonParser.parseList(
                ageRangesFeatReg.getDefaultConfig().ageRange,
                String::class.java
            )
            // The filtered ranges are set before start(this), so the presenter already has them
            // when it starts.
            signupCommonView.signUpConfig = SignUpConfig(
                filterAgeRanges(defaultAgeRanges), AdvertisingIdHelper.advertisingId
            )
        }

        signupCommonView.start(this)
    }

    // Keeps open-ended ranges and ranges whose upper bound is above 16; null entries are dropped
    private fun filterAgeRanges(ageRangeList: List<String?>?): List<String?>? {
        return ageRangeList?.filterIndexed { _, ageRange ->
            val split = ageRange?.split("-")
            // Example: "18-24" splits to ["18","24"] and is kept since 24 > 16; "13-16" is dropped
            // because 16 is not above 16; "55+" has no dash, gives one element and is kept. Only
            // the last part is parsed, after trimming spaces.
            split?.size == 1 || (split != null && split.size > 1 && split[split.size - 1].trim().toInt() > 16)
        }
    }

    override fun fill(signUpConfig: SignUpConfig) {
        loginSignUpLayout.fill(signUpConfig)
    }

    override fun hideLoader() {
        layoutProgressBar.hide()
    }

    /**
     * Tracks the login event, stores tokens taken from the response headers and persists the user.
     * It then either opens RootActivity after a logout or returns RESULT_OK to the caller, and
     * finishes the activity in both cases.
     */
    override fun setResultAndFinish(loginUserDetails: LoginUserDetails, headers: Map<String, String>?) {
        NotificationHelper.trackEvent(
            AppContextHolder.applicationContext,
            "user_logged_in",
            NotificationParams(),
            true,
            moEngageManager
        )
        // A null headers map or a missing header passes null for that token.
        NetworkUtils.saveTokens(
            headers?.get("sugar"),
            headers?.get("spice"),
            headers?.get("cc"),
            headers?.get("jwe-shop101-token")
        )
        // The user JSON is stored as an empty string instead of whatever the presenter supplied.
        loginUserDetails.userJson = ""
        UserSession.getInstance().saveLoginUserDetails(loginUserDetails)
        if (isFromLogout) {
            navigateToRootActivity()
        } else {
            activity?.setResult(Activity.RESULT_OK)
        }
        activity?.finish()
    }

    override fun showLoader() {
        layoutProgressBar.show()
    }

    override fun showShortToast(msg: String?) {
        // Only messages passing hasText are shown; others produce no toast.
        if (msg.hasText()) {
            ToastUtils.showToast(msg)
        }
    }

    private fun navigateToRootActivity() {
        // requireActivity throws IllegalStateException if the fragment is not attached when this
        // runs.
        startActivity(Intent(requireActivity(), RootActivity::class.java))
    }
}
