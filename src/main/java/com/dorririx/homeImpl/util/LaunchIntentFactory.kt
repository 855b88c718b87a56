package com.dorririx.homeImpl.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.story2.UserSession
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.core.util.DorririxLiteConfig
import com.dorririx.homeImpl.activity.LoginActivity
import com.dorririx.homeImpl.activity.OnBoardingActivity
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.libPreference.sharedPref.PermanentPrefs

/**
 * Creates launch intents for different app startup paths.
 */
object LaunchIntentFactory {

    /**
     * Determines and creates the appropriate launch intent based on user state.
     */
    @JvmStatic
    fun createLaunchIntent(
        packageContext: Context,
        bundle: Bundle?,
        usTermsVersion: String?
    ): Intent {
        // Branches are tried in order. The terms check runs first on every launch and clears the
        // consent age range when it fires.
        return when {
            consumeUsTermsChange(usTermsVersion) -> {
                // Terms updated, restart onboarding.
                createOnboardingIntent(packageContext)
            }

            // With lite login enabled, user state is not consulted at all.
            DorririxLiteConfig.getIsLoginEnabled() -> {
                createRootIntent(packageContext, bundle)
            }

            UserSession.getInstance().getCurrentUser() == null -> {
                // Not logged in, go to onboarding.
                createOnboardingIntent(packageContext)
            }

            else -> {
                val currentUser = UserSession.getInstance().getCurrentUser()
                when {
                    currentUser != null && currentUser.isActive -> {
                        // Logged in and active, go to home.
                        createRootIntent(packageContext, bundle)
                    }

                    // Logged in but inactive still ends at RootActivity, through
                    // createDefaultIntent.
                    UserSession.getInstance().isLoggedIn() -> {
                        // Logged in but not active.
                        createDefaultIntent(packageContext, bundle)
                    }

                    else -> {
                        // Not logged in, go to login or home based on feature flag.
                        createLoginOrHomeIntent(packageContext)
                    }
                }
            }
        }
    }

    /**
     * Creates intent for the home module.
     */
    @JvmStatic
    fun createHomeIntent(packageContext: Context): Intent {
        // Throws if the component provider was never set.
        return HomeComponentHolder.componentFactory!!.invoke().homeIntentProvider.createIntent(packageContext)
    }

    /**
     * Creates default intent.
     */
    private fun createDefaultIntent(
        packageContext: Context,
        bundle: Bundle?
    ): Intent {
        return createRootIntent(packageContext, bundle)
    }

    /**
     * Creates intent for login or home based on feature flag.
     */
    @JvmStatic
    fun createLoginOrHomeIntent(packageContext: Context): Intent {
        // An enabled login feature sends the user home. Only a disabled one opens LoginActivity.
        return if (FeatureRegistriesComponentHolder.component.authFeatures.authScreensFeat.isEnabled) {
            createHomeIntent(packageContext)
        } else {
            Intent(packageContext, LoginActivity::class.java)
        }
    }

    /**
     * Creates intent for onboarding.
     */
    @JvmStatic
    fun createOnboardingIntent(packageContext: Context): Intent {
        return Intent(packageContext, OnBoardingActivity::class.java)
    }

    /**
     * Creates intent for root activity.
     */
    @JvmStatic
    fun createRootIntent(packageContext: Context, bundle: Bundle?): Intent {
        // The bundle is not attached to the intent, so its extras are dropped.
        return createRootActivityIntent(packageContext)
    }

    /**
     * Checks if US terms version changed and updates prefs. Returns true if it changed.
     */
    private fun consumeUsTermsChange(currentUsTermsVersion: String?): Boolean {
        val savedUsTermsVersion = PermanentPrefs.usTermsVersion
        // No change is reported when either version is null or empty, e.g. when nothing was saved
        // yet.
        if (savedUsTermsVersion.isNullOrEmpty() || currentUsTermsVersion.isNullOrEmpty() || savedUsTermsVersion == currentUsTermsVersion) {
            return false
        }

        // Only the consent age range is reset here.
        PermanentPrefs.consentAgeRange = ""
        return true
    }

    /**
     * Creates RootActivity intent.
     */
    fun createRootActivityIntent(packageContext: Context): Intent {
        val intent = Intent(packageContext, RootActivity::class.java)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // If RootActivity is already in the task, the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        return intent
    }
}
