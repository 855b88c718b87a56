/*
 * Sends fixed analytics events for the login/signup screen and the OTP verification screen. Each
 * method builds one ImpressionEvent or EngagementEvent from constants and hands it to the tracker.
 * When no dependencies provider is set, the tracker is null and every method silently sends
 * nothing.
 */
package com.dorririx.loginImpl.analytics

import analytics.core.EventDao
import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.loginImpl.di.LoginComponentHolder

class DorririxLoginLogger {

    /**
     * lazy caches its first result, even a null one, so a provider set after the first access is
     * never used.
     */
    val analyticsManager: EventDao? by lazy {
        LoginComponentHolder.dependenciesProvider?.invoke()?.getAnalyticsTracker()
    }

    /**
     * Impression for the login/signup screen, with the source set to login_screen.
     */
    fun logSignupImpression() {
        val param = ImpressionEvent(
            eventType = "impression",
            pageContext = "login_signup_screen",
            ext = null,
            source = "login_screen",
            action = null,
            sessionId = null
        )
        analyticsManager?.insertEvent(param)
    }

    /**
     * Engagement events use the screen name as both eventType and pageContext; only action tells
     * them apart.
     */
    fun logMobileNumberEntered() {
        val param = EngagementEvent(
            eventType = "login_signup_screen",
            pageContext = "login_signup_screen",
            ext = null,
            action = "mobile_number_entered",
            streamId = null,
            source = null,
            channelId = null,
            sessionId = null
        )
        analyticsManager?.insertEvent(param)
    }

    /**
     * OTP-screen engagement event for the back action.
     */
    fun logOtpBackClicked() {
        val param = EngagementEvent(
            eventType = "otp_verify_screen",
            pageContext = "otp_verify_screen",
            ext = null,
            action = "back_clicked",
            streamId = null,
            source = null,
            channelId = null,
            sessionId = null
        )
        analyticsManager?.insertEvent(param)
    }

    /**
     * Same screen fields as logMobileNumberEntered, with the action close.
     */
    fun logSignupClose() {
        val param = EngagementEvent(
            eventType = "login_signup_screen",
            pageContext = "login_signup_screen",
            ext = null,
            action = "close",
            streamId = null,
            source = null,
            channelId = null,
            sessionId = null
        )
        analyticsManager?.insertEvent(param)
    }

    /**
     * otp_verification and successful_login share the OTP-screen fields and differ only in action.
     */
    fun logOtpVerification() {
        val param = EngagementEvent(
            eventType = "otp_verify_screen",
            pageContext = "otp_verify_screen",
            ext = null,
            action = "otp_verification",
            streamId = null,
            source = null,
            channelId = null,
            sessionId = null
        )
        analyticsManager?.insertEvent(param)
    }

    fun logLoginSuccess() {
        val param = EngagementEvent(
            eventType = "otp_verify_screen",
            pageContext = "otp_verify_screen",
            ext = null,
            action = "successful_login",
            streamId = null,
            source = null,
            channelId = null,
            sessionId = null
        )
        analyticsManager?.insertEvent(param)
    }

    /**
     * Unlike logSignupImpression, the source here carries otp_screen_viewed rather than a screen
     * name.
     */
    fun logOtpScreenImpression() {
        val param = ImpressionEvent(
            eventType = "impression",
            pageContext = "otp_verify_screen",
            ext = null,
            source = "otp_screen_viewed",
            action = null,
            sessionId = null
        )
        analyticsManager?.insertEvent(param)
    }

}
