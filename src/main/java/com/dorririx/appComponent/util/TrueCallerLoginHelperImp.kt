/*
 * Connects the Truecaller SDK to the app's login. startLogin sets up callbacks and initializes the
 * SDK, and fetchUserProfile then asks the SDK for the user's profile. A shared profile becomes a
 * LoginRequest that ExternalNumberVerificationHelper checks, and its result comes back through
 * onTrueLoginResult to the TrueLoginCallback, while SDK failures are sorted by error type.
 * startLogin must run before fetchUserProfile because it initializes the SDK, creates the logger
 * and stores the request bundle that submitTrueProfile reads later. loginLogger and requestBundle
 * are mutable state that each startLogin call replaces.
 */
package com.dorririx.appComponent.util

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dorririx.appComponent.model.LoginRequest
import com.dorririx.common.R
import com.dorririx.common.constants.BasicCallBack
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.guestlogin.view.LoginResponseCallback
import com.dorririx.common.guestlogin.view.TrueLoginCallback
import com.dorririx.common.guestlogin2.TrueCallerLogger
import com.dorririx.common.network.ClientInfo
import com.dorririx.common.user.LoginResult
import com.dorririx.common.user.UserApi
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.UrlUtils
import com.dorririx.core.util.DeepLinkPair
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueProfile
import com.truecaller.android.sdk.TruecallerSDK
import com.truecaller.android.sdk.TruecallerSdkScope
import config.TrueCallerEnabledFlag
import feature.FeatureFlags2
import kotlinx.coroutines.CoroutineScope
import login.TrueLoginProvider
import resource.ResourceProvider
import ui.BaseFragment
import org.json.JSONObject
import java.util.Locale

class TrueCallerLoginHelperImp : TrueLoginProvider {

    /**
     * Resolved lazily on first use, which is the button colour lookup in startLogin.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().provideResourceProvider()
    }
    private val loginMode = LoginUtils.LoginMode.truecaller
    private val guestLoginType = "GUEST_LOGIN"
    /**
     * One helper lasts for the whole object. startLogin replaces its callback and view on each
     * call, so results reach the latest call's callbacks.
     */
    private val numberVerificationHelper = ExternalNumberVerificationHelper(loginMode)
    /**
     * Built once at construction from UserApi.BaseUrl plus "tnc", passed through
     * UrlUtils.updateQueryParam with the deep link pair, and used for both the privacy policy and
     * terms links.
     */
    private val privacyUrl = UrlUtils.updateQueryParam(
        "${UserApi.BaseUrl}tnc",
        DeepLinkPair.linkPair.first,
        DeepLinkPair.linkPair.second
    )
    /**
     * Null until startLogin runs, and the safe calls skip success and failure reports before then.
     */
    private var loginLogger: TrueCallerLogger? = null
    private val guLanguageCode = "gu"
    private val hiLanguageCode = "hi"
    /**
     * Bundle from the latest startLogin call; submitTrueProfile reads RETURN_TO_URL from it.
     */
    private var requestBundle: Bundle? = null

    companion object {
        /**
         * Request code given to startActivityForResult in startTrueCallerFlow.
         */
        private const val REQ_TC = 16
    }

    /**
     * Builds a LoginRequest from the shared profile and hands it to the number verification
     * helper. The callback set in startLogin then delivers the outcome to onTrueLoginResult.
     */
    private fun submitTrueProfile(
        context: Context, trueProfile: TrueProfile
    ) {
        val phoneNumber = trueProfile.phoneNumber
        val payload = trueProfile.payload
        val signature = trueProfile.signature
        val signAlgoritham = trueProfile.signatureAlgorithm
        // First name, a space, then the last name, or nothing when the last name is null or blank.
        // For example, first "Ann" with a null last name gives "Ann " with a trailing space, and a
        // blank first name gives an empty name.
        val name = if (trueProfile.firstName?.isNotBlank() == true)
            "${trueProfile.firstName} ${trueProfile.lastName?.takeIf { it.isNotBlank() } ?: ""}"
        else ""
        val gender = trueProfile.gender

        // The SDK profile's payload, signature and algorithm are sent together in one JSON object.
        val userInfoJson = JSONObject().apply {
            put("payload", payload)
            put("sign", signature)
            put("signAlgo", signAlgoritham)
        }
        // When the request bundle holds RETURN_TO_URL, both redirect fields are set; otherwise
        // both stay null.
        val isReturnToUrl = requestBundle?.containsKey("RETURN_TO_URL") == true
        val redirectUrl =
            if (isReturnToUrl) requestBundle?.getString("RETURN_TO_URL") else null
        val redirectFeature = if (isReturnToUrl) "DORRIRIX_SHOPIFY" else null
        val requestLogin =
            LoginRequest(
                phoneNumber = phoneNumber,
                otp = null,
                source = 0,
                loginUsing = loginMode,
                userInfoJson = userInfoJson,
                name = name,
                gender = gender,
                redirectFeature = redirectFeature,
                returnToUrl = redirectUrl
            )
        numberVerificationHelper.checkPhoneNumber(context, phoneNumber, requestLogin)
    }

    /**
     * Launches the IntentNavigator intent with REQ_TC only when the fragment is attached; a null
     * or detached fragment makes this a no-op.
     */
    private fun startTrueCallerFlow(
        fragment: BaseFragment?
    ) {
        if (fragment?.isAdded == true) {
            IntentNavigator.createIntent(fragment.requireContext()).run {
                fragment.startActivityForResult(
                    this, REQ_TC
                )
            }
        }
    }

    /**
     * Reports a tc_auth_fail failure with the SDK error type, and does nothing before startLogin
     * has created the logger.
     */
    private fun notifyLoginFailure(
        errorType: Int
    ) = loginLogger?.reportFailure(LoginUtils.LoginFailReasons.tc_auth_fail.name, errorType)

    /**
     * Handles the verification helper's result. On SUCCESS it logs and forwards a LoginResult
     * payload, then either starts the Truecaller flow when the login flag is on or calls onCancel.
     * Any other code calls onFail.
     */
    private fun onTrueLoginResult(
        trueLoginCallback: TrueLoginCallback,
        fragment: BaseFragment?,
        callBackSuccessCode: BasicCallBack.CallBackSuccessCode,
        earnData: Any?
    ) {
        if (callBackSuccessCode == BasicCallBack.CallBackSuccessCode.SUCCESS) {
            loginLogger?.reportSuccess()
            // A success whose data is not a LoginResult skips onLoginSuccess but still reaches the
            // flag branch below.
            if (earnData is LoginResult) {
                trueLoginCallback.onLoginSuccess(earnData)
            }
            if (FeatureFlags2.isTrueCallerEnabledForLogin) startTrueCallerFlow(fragment)
            else trueLoginCallback.onCancel()
        } else {
            trueLoginCallback.onFail()
        }
    }

    /**
     * Returns false with no side effects when the fragment is not added. A null fragment is
     * allowed and continues.
     */
    override fun startLogin(
        fragment: BaseFragment?,
        trueLoginCallback: TrueLoginCallback,
        loginResponseCallback: LoginResponseCallback,
        coroutineScope: CoroutineScope,
        request: Bundle?
    ): Boolean {
        if (fragment == null || fragment.isAdded) {
            // A new logger is created on each call, tied to the caller's scope.
            loginLogger = TrueCallerLogger(coroutineScope)
            requestBundle = request
            numberVerificationHelper.setCallBack { callBackSuccessCode, earnData ->
                onTrueLoginResult(
                    trueLoginCallback, fragment, callBackSuccessCode, earnData
                )
            }
            numberVerificationHelper.setView(loginResponseCallback)
            val callBack = object : ITrueCallback {
                // Every failure first shows the error through the helper, and then the error type
                // picks the follow-up.
                override fun onFailureProfileShared(trueError: TrueError) {
                    numberVerificationHelper.showError(
                        null,
                        LoginUtils.LoginFailReasons.tc_auth_fail.name,
                        trueError.errorType
                    )
                    // Truecaller error types 2, 5 and 14 get their own handling
                    when (trueError.errorType) {
                        // Type 2 fails without reporting to the logger.
                        2 -> {
                            trueLoginCallback.onFail()
                        }
                        5 -> {
                            notifyLoginFailure(trueError.errorType)
                            trueLoginCallback.onFail()
                        }
                        // Type 14 asks the response callback to send a code instead of failing,
                        // and it is not reported.
                        14 -> {
                            loginResponseCallback.sendCode()
                        }
                        else -> {
                            notifyLoginFailure(trueError.errorType)
                            loginResponseCallback.onLoginError(null)
                            trueLoginCallback.onFail()
                        }
                    }
                }

                // Profiles that arrive when the fragment is null or detached are dropped.
                override fun onSuccessProfileShared(trueProfile: TrueProfile) {
                    if (fragment?.isAdded == true) {
                        fragment.requireContext().let {
                            submitTrueProfile(it, trueProfile)
                        }
                    }
                }

                override fun onVerificationRequired(trueError: TrueError?) {}
            }
            val builder = TruecallerSdkScope.Builder(AppContextHolder.applicationContext, callBack)
                .consentMode(128)
                .buttonColor(resourceProvider.getColor(R.color.watermelon))
                .buttonTextColor(Color.WHITE)
                .loginTextPrefix(1)
                .loginTextSuffix(0)
                .ctaTextPrefix(0)
                .buttonShapeOptions(1024)
                .privacyPolicyUrl(privacyUrl)
                .termsOfServiceUrl(privacyUrl)
                .footerType(2)
                .consentTitleOption(0)
            // Init runs before the usability check below, so the SDK is set up even when
            // startLogin then returns false.
            TruecallerSDK.init(builder.build())
            // Usable only when the feature is on, the flag is off and the SDK can serve the request
            return !(!FeatureRegistriesComponentHolder.getComponent()
                .provideAppFeaturesRegistry().loginFlowFeature.isEnabled
                || TrueCallerEnabledFlag.flag || TruecallerSDK.getInstance().isUsable.not()
            )
        }
        return false
    }

    /**
     * Does nothing for a null activity. Otherwise it tracks the login, sets the SDK locale and
     * requests the profile, whose result arrives in the ITrueCallback built by startLogin.
     */
    override fun fetchUserProfile(activity: FragmentActivity?) {
        activity ?: return
        ExternalNumberVerificationHelper.trackLogin(guestLoginType, loginMode, null)
        var locale = ClientInfo.userLanguage
        // "gu" is shown in Hindi
        if (locale == guLanguageCode) {
            locale = hiLanguageCode
        }
        // For example, "gu" becomes Locale("hi"), and any other code passes through unchanged.
        TruecallerSDK.getInstance().setLocale(Locale(locale))
        TruecallerSDK.getInstance().getUserProfile(activity)
    }
}
