/*
 * Runs phone sign-up through the Truecaller SDK. handleLogin must be called first: it stores the
 * request bundle and a logger, wires the result callback into the shared verification helper, and
 * initialises the SDK with a callback handler. launchSignUp then asks the SDK for the user's
 * profile. A shared profile goes to handleTrueProfile, which packages the signed payload for the
 * verification helper, and the outcome returns through onLoginResult. Failures are mapped from SDK
 * error types to retry or error UI.
 */
package com.dorririx.loginImpl.util

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dorririx.common.R
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.guestlogin.view.GuestLoginView
import com.dorririx.common.guestlogin.view.LoginResponseCallback
import com.dorririx.common.guestlogin2.TrueCallerLogger
import com.dorririx.common.network.ApiHeaders
import com.dorririx.common.user.BaseUser
import com.dorririx.common.user.UrlConfig
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.UrlUtils
import com.dorririx.core.util.AppUrls
import com.dorririx.core.util.LoginUtils
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.loginImpl.di.LoginComponentHolder
import app.login2.SignUpHandler
import app.signup.SignUpDataModel
import resource.ResourceProvider
import kotlinx.coroutines.CoroutineScope
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueProfile
import com.truecaller.android.sdk.TruecallerSDK
import com.truecaller.android.sdk.TruecallerSdkScope
import org.json.JSONObject
import java.util.Locale

class TrueCallerLoginHelperImp : SignUpHandler {

    override fun handleLogin(
        fragment: BaseFragment?,
        trueLoginCallback: LoginResponseCallback,
        loginResponseCallback: GuestLoginView,
        coroutineScope: CoroutineScope,
        request: Bundle?
    ): Boolean {
        // A fragment that exists but is detached stops the flow before any state is set. A null
        // fragment still proceeds, but the handler later ignores its profile results.
        if (fragment != null && !fragment.isAdded) return false
        this.logger = TrueCallerLogger(coroutineScope)

        this.requestBundle = request

        // Each call replaces the earlier callback, so the most recent handleLogin receives the
        // verification outcome.
        verificationHelper.callBack = BasicCallBack { status, obj ->
                onLoginResult(trueLoginCallback, status, obj)
            }
        verificationHelper.view = loginResponseCallback
        val callbackHandler = TrueCallbackHandler(fragment, this, loginResponseCallback, trueLoginCallback)
        // Truecaller SDK option codes
        TruecallerSDK.init(
            TruecallerSdkScope.Builder(FragmentUtils.appContext, callbackHandler)
                .consentMode(128)
                .buttonColor(resourceProvider.getColor(R.color.watermelon))
                .buttonTextColor(Color.WHITE)
                .loginTextPrefix(1)
                .loginTextSuffix(0)
                .ctaTextPrefix(0)
                .buttonShapeOptions(1024)
                .privacyPolicyUrl(termsUrl)
                .termsOfServiceUrl(termsUrl)
                .footerType(2)
                .consentTitleOption(0)
                .build()
        )
        // Returns true only when the remote feature flag is on and the SDK reports itself usable
        // after init.
        return FeatureRegistriesComponentHolder.component.homeFeatures.trueCaller.isEnabled &&
            TruecallerSDK.getInstance().isUsable
    }

    override fun launchSignUp(activity: FragmentActivity?) {
        if (activity == null) return

        // Tracks the Truecaller open before a new profile request.
        ExternalNumberVerificationHelper.trackFbOpen(loginTag,
            loginMode, null)
        val lang = ApiHeaders.language
        // "gu" is passed to the SDK as "hi", and any other code is used unchanged, so "en" stays
        // "en".
        val mLang = if (lang == gujaratiLanguageCode) hindiLanguageCode else lang
        val locale = Locale(mLang)
        TruecallerSDK.getInstance().setLocale(locale)
        // The result arrives on the TrueCallbackHandler that was registered in handleLogin.
        TruecallerSDK.getInstance().getUserProfile(activity)
    }

    private val resourceProvider: ResourceProvider
        get() = resourceProviderLazy.value

    private var requestBundle: Bundle? = null
    private val resourceProviderLazy = lazy { ResourceProviderComponentHolder.component.resourceProvider() }
    private val loginModuleBridgeLazy = lazy {
        LoginComponentHolder
            .dependenciesProvider!!.invoke().getSocialLoginHandler()
    }

    private var logger: TrueCallerLogger? = null

    private val loginMode: LoginUtils.LoginMode = LoginUtils.LoginMode.truecaller
    private val loginTag = "GUEST_LOGIN"
    private val verificationHelper: ExternalNumberVerificationHelper = ExternalNumberVerificationHelper(loginMode)

    /**
     * Built once per instance and passed to the SDK as both the privacy policy and the terms URL.
     */
    private val termsUrl: String = UrlUtils.setQueryParameter(
        "${UrlConfig.baseUrl}tnc",
        AppUrls.APP_VERSION_PARAM.first,
        AppUrls.APP_VERSION_PARAM.second
    )

    private val gujaratiLanguageCode = "gu"
    private val hindiLanguageCode = "hi"

    private fun onLoginResult(
        trueLoginCallback: LoginResponseCallback,
        status: BasicCallBack.CallBackSuccessCode?,
        obj: Any?
    ) {
        // SUCCESS with a BaseUser logs the user in. SUCCESS with any other object cancels,
        // although success has already been logged. Any other status, null included, asks for a
        // retry.
        if (status === BasicCallBack.CallBackSuccessCode.SUCCESS) {
            logger?.onLoginSuccess()
            if (obj is BaseUser) trueLoginCallback.onLoginSuccess(obj)
            else trueLoginCallback.onLoginCancel()
        } else {
            trueLoginCallback.onLoginRetry() //in other invalid cases retry
        }
    }

    private fun logAuthFailure(errorType: Int) = logger?.onLoginFailure("tc_auth_fail", errorType)

    class TrueCallbackHandler(
        private val fragment: BaseFragment?,
        private val helper: TrueCallerLoginHelperImp,
        private val guestView: GuestLoginView,
        private val loginCallback: LoginResponseCallback
    ) : ITrueCallback {
        // A profile is handled only while the fragment is attached, because the context comes from
        // it. With a null fragment the profile is ignored.
        override fun onSuccessProfileShared(trueProfile: TrueProfile) {
            if (fragment?.isAdded == true) {
                val context = fragment.requireContext()
                helper.handleTrueProfile(context, trueProfile)
            }
        }

        override fun onFailureProfileShared(trueError: TrueError) {
            // Every failure is reported to the verification helper first, and then the error type
            // picks the reaction. Type 2 retries, 5 logs and retries, 14 only shows the retry
            // view, and any other type logs, shows a generic error and retries.
            helper.verificationHelper.onVerificationFailed(null, "tc_auth_fail", trueError.errorType)
            // Truecaller error type codes
            when (trueError.errorType) {
                2 -> loginCallback.onLoginRetry()
                5 -> {
                    helper.logAuthFailure(trueError.errorType)
                    loginCallback.onLoginRetry()
                }
                14 -> guestView.showRetry()
                else -> {
                    helper.logAuthFailure(trueError.errorType)
                    guestView.showError(null)
                    loginCallback.onLoginRetry()
                }
            }
        }

        override fun onVerificationRequired(trueError: TrueError?) {

        }
    }

    private fun handleTrueProfile(context: Context, trueProfile: TrueProfile) {
        val mobileNumberFinal = trueProfile.phoneNumber
        val payloadFinal = trueProfile.payload
        val signatureFinal = trueProfile.signature
        val signatureAlgorithmFinal = trueProfile.signatureAlgorithm
        val tempName = trueProfile.firstName
        val lName = trueProfile.lastName
        val gender = trueProfile.gender
        // A blank first name gives an empty name even when a last name exists. For example, "A"
        // and "B" give "A B", while "A" with a blank last name gives "A " with a trailing space.
        val userName = if (tempName.isNullOrBlank()) "" else tempName + " " + (if (lName.isNullOrBlank()) "" else lName)
        var signUpData: SignUpDataModel? = null
        // Bundles the profile's payload with its signature and signature algorithm.
        val truePayloadJSON = JSONObject()
        truePayloadJSON.put("payload", payloadFinal)
        truePayloadJSON.put("sign", signatureFinal)
        truePayloadJSON.put("signAlgo", signatureAlgorithmFinal)
        var loginSrc: String? = null
        var returnToUrl: String? = null
        requestBundle?.let {
            // A return URL in the request sets the fixed login source and forwards that URL.
            // Without one, both values stay null.
            if (it.containsKey("RETURN_TO_URL")) {
                loginSrc = "DORRIRIX_SHOPIFY"
                returnToUrl = it.getString("RETURN_TO_URL")
            }
        }
        signUpData = SignUpDataModel(
            mobileNumberFinal!!,
            null, 0, loginMode, truePayloadJSON, userName, gender, loginSrc, returnToUrl
        )
        // Hands off to the verification helper, whose result reaches onLoginResult through the
        // callback set in handleLogin.
        verificationHelper.checkPhoneNumber(context, mobileNumberFinal, signUpData)
    }
}
