package com.dorririx.loginImpl.analytics

import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.loginImpl.di.LoginComponentHolder

/**
 * Logs login and OTP screen events. All events become no-ops when the analytics tracker cannot be
 * resolved.
 */
class DorririxLoginLogger {

    /**
     * lazy caches a null result too, so if the provider is unset on first access, this instance
     * drops every later event.
     */
    val analyticsManager: EventDao? by lazy {
        LoginComponentHolder.dependenciesProvider?.invoke()?.analyticsTracker
    }

    fun logSignupImpression() {
        val param = ImpressionEvent(
            traceable = "impression",
            context = "login_signup_screen",
            commondata = null,
            screen_name = "login_screen",
            item_type = null,
            position = null
        )
        analyticsManager?.insertEvent(param)
    }

    fun logMobileNumberEntered() {
        // Engagement events here repeat the screen in both traceable and context and leave
        // screen_name null.
        val param = EngagementEvent(
            traceable = "login_signup_screen",
            context = "login_signup_screen",
            commondata = null,
            action = "mobile_number_entered",
            cta = null,
            screen_name = null,
            ctatext = null,
            deeplinkurl = null
        )
        analyticsManager?.insertEvent(param)
    }

    fun logOtpBackClicked() {
        val param = EngagementEvent(
            traceable = "otp_verify_screen",
            context = "otp_verify_screen",
            commondata = null,
            action = "back_clicked",
            cta = null,
            screen_name = null,
            ctatext = null,
            deeplinkurl = null
        )
        analyticsManager?.insertEvent(param)
    }

    fun logSignupClose() {
        val param = EngagementEvent(
            traceable = "login_signup_screen",
            context = "login_signup_screen",
            commondata = null,
            action = "close",
            cta = null,
            screen_name = null,
            ctatext = null,
            deeplinkurl = null
        )
        analyticsManager?.insertEvent(param)
    }

    fun logOtpVerification() {
        val param = EngagementEvent(
            traceable = "otp_verify_screen",
            context = "otp_verify_screen",
            commondata = null,
            action = "otp_verification",
            cta = null,
            screen_name = null,
            ctatext = null,
            deeplinkurl = null
        )
        analyticsManager?.insertEvent(param)
    }

    /**
     * Successful login is attributed to the OTP verify screen.
     */
    fun logLoginSuccess() {
        val param = EngagementEvent(
            traceable = "otp_verify_screen",
            context = "otp_verify_screen",
            commondata = null,
            action = "successful_login",
            cta = null,
            screen_name = null,
            ctatext = null,
            deeplinkurl = null
        )
        analyticsManager?.insertEvent(param)
    }

    fun logOtpScreenImpression() {
        // Here screen_name holds the viewed marker, and context names the screen.
        val param = ImpressionEvent(
            traceable = "impression",
            context = "otp_verify_screen",
            commondata = null,
            screen_name = "otp_screen_viewed",
            item_type = null,
            position = null
        )
        analyticsManager?.insertEvent(param)
    }

}
