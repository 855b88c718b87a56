/*
 * Drives an email-and-OTP login screen. It switches between the email input and the OTP view, and
 * sends, resends and verifies OTPs through the login view model. Each emitted Resource becomes
 * loader, toast and navigation calls on the attached LoginView. start must run first: it attaches
 * the view, starts both view models and copies the terms data into the shared view model, which
 * then holds the email, terms fields and OTP that every request reads. Two nested callback classes
 * turn user actions into calls on this class, and three FlowCollector classes consume the request
 * flows, with first-version and V2 requests sharing the same result handling.
 */
package com.dorririx.lib_login_imp.view

import com.dorririx.core_networking.Resource
import com.dorririx.login_api.analytics.LoginEventLogger
import com.dorririx.login_api.callback.LoginEmailCallback
import com.dorririx.login_api.callback.LoginOtpCallback
import com.dorririx.login_api.config.LoginConfig
import com.dorririx.login_api.config.LoginConfigBuilder
import com.dorririx.login_api.domain.model.ResendOtp
import com.dorririx.login_api.domain.model.SendOtp
import com.dorririx.login_api.domain.model.VerifyOtp
import com.dorririx.login_api.presentation.viewmodel.LoginSharedViewModel
import com.dorririx.login_api.presentation.viewmodel.LoginViewModel
import com.dorririx.login_api.presentation.views.LoginCommonView
import com.dorririx.login_api.presentation.views.LoginView
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Keeps the counters, the attached view and the resend countdown job as plain mutable fields. The
 * nested classes reach this private state through their reference to this instance, since a nested
 * class has no implicit outer this.
 */
class LoginCommonViewImp(
    private val loginViewModel: LoginViewModel,
    private val loginSharedViewModelImp: LoginSharedViewModel,
    private val loginEventLogger: LoginEventLogger
) : LoginCommonView {

    /**
     * The three counters only ever grow, because nothing here resets them. They count across the
     * whole lifetime of this instance and supply the counts sent with analytics events.
     */
    private var emailRequestCount = 0
    private var otpVerifyFailureCount = 0
    private var resendOtpCount = 0

    /**
     * Null until start. Every call through this field uses ?., so an action arriving before start
     * does nothing on screen.
     */
    private var loginView: LoginView? = null
    /**
     * start, the callbacks and the resend timer all read this. A custom config therefore has to be
     * assigned before start for its email and OTP settings to reach the views.
     */
    override var loginConfig: LoginConfig = LoginConfigBuilder().build()
    // Set once OTP verification hands over to sign-up; stop() then leaves the shared view model running.
    private var keepSharedSession: Boolean = false
    /**
     * Only one countdown runs at a time. startResendOptJob cancels this job before launching a new
     * one, and the OTP back and change-email actions also cancel it.
     */
    private var resendOtpJob: Job? = null


    /**
     * Lazy, so each callback object is built on first access and the same instance is returned
     * afterwards.
     */
    private val loginEmailCallbackLazy = lazy { LoginEmailCallbackImp(this) }
    private val loginOtpCallbackLazy = lazy { LoginOtpCallbackImp(this) }

    override val loginEmailCallback: LoginEmailCallback
        get() = loginEmailCallbackLazy.value

    override val loginOtpCallback: LoginOtpCallback
        get() = loginOtpCallbackLazy.value

    /**
     * Both view models are started before the views are filled, and the first screen is the email
     * input with the OTP view hidden.
     */
    override fun start(loginView: LoginView) {
        this.loginView = loginView
        loginViewModel.start()
        loginSharedViewModelImp.start()
        loginView.loginInputView?.fill(loginConfig.loginEmailConfig)
        loginView.loginOtpView?.fill(loginConfig.loginOtpConfig)
        loginView.loginInputView.show()
        loginView.loginOtpView.hide()
        // Copied from the config because every send, resend and verify call reads the terms fields
        // from the shared view model, not from loginConfig.
        loginSharedViewModelImp.termsAcceptTimeMs =
            loginConfig.loginVersionConfig.termsAcceptTimeMs
        loginSharedViewModelImp.termsVersion =
            loginConfig.loginVersionConfig.termsVersion
        loginEventLogger.logImpressionEvent("login_initiated")

    }

    /**
     * loginView is not cleared here, so flow results or callbacks arriving after stop still reach
     * the last attached view.
     */
    override fun stop() {
        loginViewModel.stop()
        if (!keepSharedSession) {
            loginSharedViewModelImp.stop()
        }
    }

    /**
     * Counts down from resendOtpTime in one-second steps. The text is built before each delay and
     * shown after it. With resendOtpTime = 3, the view shows "3 sec" at 1 s, "2 sec" at 2 s and "1
     * sec" at 3 s, then hides the timer. A value of zero or less hides it at once. If the login
     * view model has no coroutine scope, nothing is launched and resendOtpJob becomes null.
     */
    private fun startResendOptJob() {
        resendOtpJob?.cancel()
        var statingTime = loginConfig.loginOtpConfig.resendOtpTime
        resendOtpJob = loginViewModel.viewModelCoroutineScope?.launch {
            // isActive ends the loop after a cancel. A cancel during delay throws
            // CancellationException instead, so hideResendOtpTimer is not reached in that case.
            while (statingTime > 0 && isActive) {
                val timerText = "Resend OTP in: $statingTime sec"
                delay(1000L)
                statingTime--
                loginView?.loginOtpView?.showResendOtpTimer(timerText)
            }
            loginView?.loginOtpView?.hideResendOtpTimer()
        }
    }

    /**
     * The default path relies on the email already stored by onEmailTextChange. The V2 path needs
     * both emailId and actionType and returns silently if either is null. It stores the email
     * itself and starts the shared view model when that has no scope yet, so the request has
     * somewhere to run.
     */
    private fun startSendOtp(isV2Api: Boolean? = false, emailId: String? = null, actionType: String? = null) {
        if(isV2Api == true){
            if(emailId==null || actionType==null) return
            loginSharedViewModelImp.emailId = emailId
            if (loginSharedViewModelImp.viewModelCoroutineScope == null) {
                loginSharedViewModelImp.start()
            }
            startSendOtpApiInternal(isV2Api = true, actionType)
        } else {
            startSendOtpApiInternal(isV2Api = false)
        }
    }

    /**
     * Runs in the shared view model's scope. With no stored email or no scope, nothing is sent.
     * The V2 call gets an empty string as its first argument, with the email and action type
     * passed later. Every emission of the chosen flow goes to SendOtpCollector.
     */
    private fun startSendOtpApiInternal(isV2Api: Boolean, actionType: String? = null) {
        val emailId = loginSharedViewModelImp.emailId
        if (emailId == null) return
        loginSharedViewModelImp.viewModelCoroutineScope?.launch {
            val sendOtpFlow = if(!isV2Api) {
                loginViewModel.sendOtp(
                    emailId,
                    loginSharedViewModelImp.termsAcceptTimeMs,
                    loginSharedViewModelImp.termsVersion
                )
            } else {
                loginViewModel.sendOtpV2Api(
                    "",
                    loginSharedViewModelImp.termsAcceptTimeMs,
                    loginSharedViewModelImp.termsVersion,
                    emailId,
                    actionType,
                )
            }
            sendOtpFlow.collect(SendOtpCollector(this@LoginCommonViewImp))
        }

    }

    /**
     * Applies the same argument checks and shared view model start as startSendOtp before handing
     * over to the resend request.
     */
    private fun startReSendOtp(isV2Api: Boolean? = false, emailId: String? = null, actionType: String? = null) {
        if(isV2Api == true){
            if(emailId==null || actionType==null) return
            loginSharedViewModelImp.emailId = emailId
            if (loginSharedViewModelImp.viewModelCoroutineScope == null) {
                loginSharedViewModelImp.start()
            }
            startReSendOtpApiInternal(isV2Api = true, actionType)
        } else {
            startReSendOtpApiInternal(isV2Api = false)
        }
    }

    /**
     * Reads the email from the shared view model like the send path, but launches in the login
     * view model's scope. Results go to ResendOtpCollector, which restarts the countdown on
     * success.
     */
    private fun startReSendOtpApiInternal(isV2Api: Boolean, actionType: String? = null) {
        val emailId = loginSharedViewModelImp.emailId
        if (emailId == null) return
        loginViewModel.viewModelCoroutineScope?.launch {
            val resendOtpFlow = if(!isV2Api) {
                loginViewModel.startReSendOtpApi(
                    emailId,
                    loginSharedViewModelImp.termsAcceptTimeMs,
                    loginSharedViewModelImp.termsVersion
                )
            } else {
                loginViewModel.startReSendOtpApiV2(
                    "",
                    loginSharedViewModelImp.termsAcceptTimeMs,
                    loginSharedViewModelImp.termsVersion,
                    emailId,
                    actionType,
                )
            }
            resendOtpFlow.collect(ResendOtpCollector(this@LoginCommonViewImp))
        }

    }

    /**
     * Launched in the shared view model's scope. The collector gets isV2Api, to decide whether to
     * log analytics, and the entered otp, to keep it when no user details come back.
     */
    private fun onVerifyOtpInternal(isV2Api: Boolean, otp: String, accountType: String? = null) {
        val emailId = loginSharedViewModelImp.emailId
        if (emailId == null) return
        loginSharedViewModelImp.viewModelCoroutineScope?.launch {
            val verifyOtpFlow = if(!isV2Api) {
                loginViewModel.startVerifyOtp(
                    emailId,
                    otp,
                    loginSharedViewModelImp.termsAcceptTimeMs,
                    loginSharedViewModelImp.termsVersion
                )
            } else {
                loginViewModel.startVerifyOtpV2Api(
                    "",
                    otp,
                    loginSharedViewModelImp.termsAcceptTimeMs,
                    loginSharedViewModelImp.termsVersion,
                    emailId,
                    accountType,
                )
            }

            verifyOtpFlow.collect(VerifyOtpCollector(this@LoginCommonViewImp, isV2Api, otp))
        }

    }

    private class LoginEmailCallbackImp(private val loginCommonViewImp: LoginCommonViewImp) : LoginEmailCallback {


        /**
         * Close and back behave identically: both log the same Email_closed event, close the
         * keyboard and close login.
         */
        override fun onEmailCloseClick() {
            loginCommonViewImp.loginEventLogger.logEngagementEvent(
                "click",
                "Email_closed",
                null
            )
            loginCommonViewImp.loginView?.closeKeyboard(loginCommonViewImp.loginView?.loginInputView)
            loginCommonViewImp.loginView?.closeLogin()
        }
        override fun onEmailBackClick() {
            loginCommonViewImp.loginEventLogger.logEngagementEvent(
                "click",
                "Email_closed",
                null
            )
            loginCommonViewImp.loginView?.closeKeyboard(loginCommonViewImp.loginView?.loginInputView)
            loginCommonViewImp.loginView?.closeLogin()
        }

        /**
         * isValidEmail yields null when no view is attached, and null is treated as invalid. The
         * shared emailId therefore holds either the last valid input or null.
         */
        override fun onEmailTextChange(inputString: String) {
            val isEmailValid = loginCommonViewImp.loginView?.isValidEmail(inputString)
            loginCommonViewImp.loginView?.loginInputView?.setVerifyBtnState(isEmailValid)
            if (isEmailValid == true) {
                loginCommonViewImp.loginSharedViewModelImp.emailId = inputString
            } else {
                loginCommonViewImp.loginSharedViewModelImp.emailId = null
            }
        }

        /**
         * Only the privacy link is logged. onTermsConditionClick opens its link without an event.
         */
        override fun onPrivacyClick() {
            loginCommonViewImp.loginEventLogger.logEngagementEvent(
                "click",
                "privacypolicy_clicks",
                null
            )
            loginCommonViewImp.loginView?.openWebDeeplink(loginCommonViewImp.loginConfig.loginEmailConfig.privacyUrl)
        }

        override fun onTermsConditionClick() {
            loginCommonViewImp.loginView?.openWebDeeplink(loginCommonViewImp.loginConfig.loginEmailConfig.termsUrl)
        }

        /**
         * The counter is raised before logging, so the first click logs otp_requested_count "1".
         * The stored email is validated again, and only a true result sends through the
         * first-version path.
         */
        override fun onVerifyEmailClick() {
            loginCommonViewImp.emailRequestCount += 1

            loginCommonViewImp.loginEventLogger.logEngagementEvent(
                "click",
                "otp_requested",
                mapOf("otp_requested_count" to "${loginCommonViewImp.emailRequestCount}")
            )
            loginCommonViewImp.loginView?.closeKeyboard(loginCommonViewImp.loginView?.loginInputView)
            val isEmailValid = loginCommonViewImp.loginView?.isValidEmail(loginCommonViewImp.loginSharedViewModelImp.emailId.toString())
            if (isEmailValid == true) {
                loginCommonViewImp.startSendOtp()
            }
        }

        /**
         * The V2 click counts the request but logs no event. It passes the email and action type
         * straight to startSendOtp without validating them here.
         */
        override fun onVerifyEmailClickV2Api(emailId: String, actionType: String) {
            loginCommonViewImp.emailRequestCount += 1
            loginCommonViewImp.loginView?.closeKeyboard(loginCommonViewImp.loginView?.loginInputView)
            loginCommonViewImp.startSendOtp(isV2Api = true, emailId, actionType)
        }
    }

    private class LoginOtpCallbackImp(private val loginCommonViewImp: LoginCommonViewImp) : LoginOtpCallback {
        /**
         * Returning to the email input cancels the countdown, so it stops updating the hidden OTP
         * view.
         */
        override fun onOtpBackClick() {
            loginCommonViewImp.loginView?.closeKeyboard(loginCommonViewImp.loginView?.loginOtpView)
            loginCommonViewImp.loginView?.loginInputView?.show()
            loginCommonViewImp.loginView?.loginOtpView?.hide()
            loginCommonViewImp.resendOtpJob?.cancel()
        }

        /**
         * Works like onOtpBackClick and also clears the email field. The shared emailId is not
         * touched here.
         */
        override fun onOtpChangeEmailClick() {
            loginCommonViewImp.loginEventLogger.logEngagementEvent(
                "Email Input",
                "Email_edited",
                null
            )
            loginCommonViewImp.loginView?.closeKeyboard(loginCommonViewImp.loginView?.loginOtpView)
            loginCommonViewImp.loginView?.loginInputView?.clearEmail()
            loginCommonViewImp.loginView?.loginInputView?.show()
            loginCommonViewImp.loginView?.loginOtpView?.hide()
            loginCommonViewImp.resendOtpJob?.cancel()
        }

        override fun onOtpCloseClick() {
            loginCommonViewImp.loginEventLogger.logEngagementEvent(
                "click",
                "Email_closed",
                null
            )
            loginCommonViewImp.loginView?.closeLogin()
        }

        /**
         * The counter is raised before logging, so the first resend logs "1". startReSendOtp with
         * its defaults uses the stored email on the first-version path.
         */
        override fun onResendOtpClick() {

            loginCommonViewImp.resendOtpCount += 1

            loginCommonViewImp.loginEventLogger.logEngagementEvent(
                "click",
                "otp_resend",
                mapOf("otp_resend_count" to "${loginCommonViewImp.resendOtpCount}")
            )

            loginCommonViewImp.loginView?.closeKeyboard(loginCommonViewImp.loginView?.loginOtpView)
            loginCommonViewImp.startReSendOtp()
        }

        /**
         * Counted but not logged, as with the V2 email click.
         */
        override fun onResendOtpClickV2Api(emailId: String, actionType: String) {
            loginCommonViewImp.resendOtpCount += 1
            loginCommonViewImp.loginView?.closeKeyboard(loginCommonViewImp.loginView?.loginOtpView)
            loginCommonViewImp.startReSendOtp(isV2Api = true, emailId, actionType)
        }

        override fun onVerifyOtp(otp: String) {
            loginCommonViewImp.onVerifyOtpInternal(isV2Api = false, otp)
        }

        /**
         * Overwrites the shared email with contactDetail before verifying, since
         * onVerifyOtpInternal reads the email only from the shared view model.
         */
        override fun onVerifyOtpV2Api(otp: String, contactDetail: String, accountType: String) {
            loginCommonViewImp.loginSharedViewModelImp.emailId = contactDetail
            if (loginCommonViewImp.loginSharedViewModelImp.viewModelCoroutineScope == null) {
                loginCommonViewImp.loginSharedViewModelImp.start()
            }
            loginCommonViewImp.onVerifyOtpInternal(isV2Api = true, otp, accountType)
        }
    }

    /**
     * emit hands each value to the handler in the order the flow produces them.
     */
    private class SendOtpCollector(private val loginCommonViewImp: LoginCommonViewImp) : FlowCollector<Resource<SendOtp?>> {

        override suspend fun emit(value: Resource<SendOtp?>) {
            handleSendOtpResult(value)
        }

        private fun handleSendOtpResult(result: Resource<SendOtp?>) {
            when (result) {
                is Resource.Error -> {
                    loginCommonViewImp.loginView?.hideLoader()
                    loginCommonViewImp.loginView?.showShortToast(result.exception?.message)
                }
                // Loading and SuccessAndLoading only show the loader. hideLoader is called only
                // for Error and Success.
                Resource.Loading -> {
                    loginCommonViewImp.loginView?.showLoader()
                }
                is Resource.Success -> {
                    // Success switches screens. The OTP field is cleared, the current email set,
                    // the OTP view shown and the countdown started, all before the email input is
                    // hidden.
                    loginCommonViewImp.loginView?.showShortToast(result.data?.message)
                    loginCommonViewImp.loginView?.hideLoader()
                    loginCommonViewImp.loginView?.loginOtpView?.clearOtp()
                    loginCommonViewImp.loginView?.loginOtpView?.setEmailId(loginCommonViewImp.loginSharedViewModelImp.emailId)
                    loginCommonViewImp.loginView?.loginOtpView?.show()
                    loginCommonViewImp.startResendOptJob()
                    loginCommonViewImp.loginView?.loginInputView?.hide()
                }
                is Resource.SuccessAndLoading -> {
                    loginCommonViewImp.loginView?.showLoader()
                }
            }
        }
    }

    /**
     * Unlike send success, resend success stays on the OTP view and only restarts the countdown,
     * which cancels the running one first.
     */
    private class ResendOtpCollector(private val loginCommonViewImp: LoginCommonViewImp) : FlowCollector<Resource<ResendOtp?>> {

        override suspend fun emit(value: Resource<ResendOtp?>) {
            handleResendOtpResult(value)
        }

        private fun handleResendOtpResult(result: Resource<ResendOtp?>) {
            when (result) {
                is Resource.Error -> {
                    loginCommonViewImp.loginView?.showShortToast(result.exception?.message)
                    loginCommonViewImp.loginView?.hideLoader()
                }
                Resource.Loading -> {
                    loginCommonViewImp.loginView?.showLoader()
                }
                is Resource.Success -> {
                    loginCommonViewImp.loginView?.showShortToast(result.data?.message)
                    loginCommonViewImp.loginView?.hideLoader()
                    loginCommonViewImp.startResendOptJob()
                }
                is Resource.SuccessAndLoading -> {
                    loginCommonViewImp.loginView?.showLoader()
                }
            }
        }
    }

    /**
     * isV2Api and otp are fixed per verify request, so each request gets its own collector.
     */
    private class VerifyOtpCollector(
        private val loginCommonViewImp: LoginCommonViewImp,
        private val isV2Api: Boolean,
        private val otp: String,
    ) : FlowCollector<Resource<VerifyOtp?>> {

        override suspend fun emit(value: Resource<VerifyOtp?>) {
            handleVerifyOtpResult(value)
        }

        private fun handleVerifyOtpResult(result: Resource<VerifyOtp?>) {
            when (result) {
                is Resource.Error -> {
                    // The failure counter rises for both APIs, but only first-version failures are
                    // logged. The logged count can therefore jump when V2 failures happen in
                    // between.
                    loginCommonViewImp.otpVerifyFailureCount += 1
                    if(!isV2Api) {
                        loginCommonViewImp.loginEventLogger.logImpressionEvent("failureMessage")
                        loginCommonViewImp.loginEventLogger.logEngagementEvent(
                            "OTP Input",
                            "otp_verify_failure",
                            mapOf("otp_verify_failure_count" to "${loginCommonViewImp.otpVerifyFailureCount}")
                        )
                    }
                    loginCommonViewImp.loginView?.hideLoader()
                    loginCommonViewImp.loginView?.showShortToast(result.exception?.message)
                }
                Resource.Loading -> {
                    loginCommonViewImp.loginView?.showLoader()
                }
                is Resource.Success -> {
                    loginCommonViewImp.loginView?.hideLoader()
                    if(!isV2Api) {
                        // otp_verify_success_count is always "1", and the email falls back to an
                        // empty string when none is stored.
                        loginCommonViewImp.loginEventLogger.logEngagementEvent(
                            "OTP Input",
                            "otp_verify_success",
                            mapOf(
                            "otp_verify_success_count" to "1",
                            "email" to loginCommonViewImp.loginSharedViewModelImp.emailId.orEmpty()
                            )
                        )
                    }
                    val data = result.data
                    // With user details, the view receives them and the headers and finishes.
                    // Without them, the otp is kept in the shared view model and keepSharedSession
                    // is set before the sign-up fragment is shown. A later stop then leaves that
                    // shared view model, and the stored otp, running.
                    if (data?.loginUserDetails != null) {
                        loginCommonViewImp.loginView?.setResultAndFinish(
                            data.loginUserDetails!!,
                            data.loginHeaders
                        )
                    } else {
                        loginCommonViewImp.loginSharedViewModelImp.otp = otp
                        loginCommonViewImp.keepSharedSession = true
                        loginCommonViewImp.loginView?.showLoginSignUpFragment()
                    }
                }
                is Resource.SuccessAndLoading -> {
                    loginCommonViewImp.loginView?.showLoader()
                }
            }
        }
    }

}
