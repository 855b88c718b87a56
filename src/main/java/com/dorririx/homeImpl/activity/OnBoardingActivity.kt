/*
 * Runs the onboarding screens behind a loading widget and, once an age range is known, either
 * shows the onboarding fragment again or marks onboarding complete and opens RootActivity.
 * onCreate wires two triggers into destroyAndLaunchNextActivity: the widget's onComplete callback
 * and each value the view model's ageRange emits, which is first seeded from PermanentPrefs.
 * destroyAndLaunchNextActivity pops the back stack and checks age gating. It then calls
 * markOnboardingComplete and hands the result to handleOnBoardingResponse, which saves consent
 * prefs and navigates on success or shows the widget's error otherwise. loadingWidget must be set
 * in onCreate before any of these paths run.
 */
package com.dorririx.homeImpl.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.exception.LoginUserException
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.user.BaseUser
import com.dorririx.core.extentions.isNotNullOrBlank
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.activity.base.BaseActivity
import com.dorririx.homeImpl.activity.base.RootActivity
import com.dorririx.homeImpl.viewmodel.OnBoardingSharedViewModel
import com.dorririx.homeImpl.widget.NavigationLoadingWidgetView
import com.dorririx.libPreference.sharedPref.PermanentPrefs
import app.fragment.FragmentUtils
import kotlinx.coroutines.launch
import app.listener.LifecycleListener
import app.story2.UserSession

/**
 * Hosts the onboarding screens and moves on to [RootActivity] once onboarding completes.
 */
class OnBoardingActivity : BaseActivity() {
    private val sharedViewModel: OnBoardingSharedViewModel by viewModels()

    private lateinit var loadingWidget: NavigationLoadingWidgetView

    val ageGatingFeatReg by lazy {
        FeatureRegistriesComponentHolder.getComponent().ageGatingFeatureFlags
    }

    val termsPrivacyFeatReg by lazy {
        FeatureRegistriesComponentHolder.getComponent().termsPrivacyFeatures
    }

    val crashReportingManager by lazy {
        HomeComponentHolder.componentFactory!!.invoke().logger
    }
    val loginActivityFragmentProvider by lazy {
        HomeComponentHolder.componentFactory!!.invoke().onboardingNavigator
    }

    /**
     * Success needs isSelected to be true, so a null response counts as failure. A failure whose
     * subtitle is "626" shows the onboarding fragment instead of the error. A success with an
     * active current user saves a non-blank view model age range and the terms version, then
     * navigates. Every other case falls through to showError.
     */
    private fun handleOnBoardingResponse(response: BaseUser?) {
        val isSuccessful = response?.isSelected == true


        lifecycleScope.launch {
            if (isSuccessful.not()) {
                if (response?.subtitle == "626") {
                    startLoginActivity()
                    return@launch
                }
            }
            if (isSuccessful) {
                val user = UserSession.getInstance().currentUser
                if (user != null && user.isActive) {
                    val value = sharedViewModel.ageRange.value
                    if (value.isNotNullOrBlank()) {
                        PermanentPrefs.consentAgeRange = value
                        PermanentPrefs.usTermsVersion =
                            termsPrivacyFeatReg.termsVersion.stringValue
                    }
                    navigateToRootActivity()
                    return@launch
                }

            }
            // This is reached on failure or on a success without an active user. A null current
            // user is always logged; otherwise a log is written only when the user is inactive.
            // The error state is shown either way.
            if (UserSession.getInstance().currentUser == null) {
                crashReportingManager.logException(LoginUserException("Login User null"))
            } else {
                val user = UserSession.getInstance().currentUser
                if (user == null || !user.isActive) {
                    crashReportingManager.logException(LoginUserException("User already logged in"))
                }
            }
            loadingWidget.showError()
        }
    }

    /**
     * The launching intent travels as "extra_intent", and overridePendingTransition(0, 0) after
     * finish suppresses the transition animation.
     */
    private fun navigateToRootActivity() {
        val intent = Intent(this, RootActivity::class.java)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        intent.putExtra("extra_intent", getIntent())
        startActivity(intent)
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Replaces the content with the onboarding fragment from onboardingNavigator, bound to this
     * activity's shared view model.
     */
    private fun startLoginActivity() {
        com.dorririx.common.utils.FragmentUtils.replaceFragmentInContent(
            this,
            loginActivityFragmentProvider.createOnboardingFragment(sharedViewModel),
            true,
            -1
        )
    }

    private fun onLoginResultReceived() {
        loadingWidget.showLoading()
        navigateToRootActivity()
    }

    /**
     * Runs both on widget completion and on each ageRange emission. Example: the stored consent is
     * empty, gating is enabled, age ranges are configured and the view model value is null. In
     * that case the fragment is shown and markOnboardingComplete is not called.
     */
    fun destroyAndLaunchNextActivity() {
        FragmentUtils.popBackStack(this)

        lifecycleScope.launch {
            if (TextUtils.isEmpty(PermanentPrefs.consentAgeRange) && ageGatingFeatReg.ageGatingFeat.isEnabled && !TextUtils.isEmpty(ageGatingFeatReg.ageRanges.stringValue)
            ) {
                val ageRange = sharedViewModel.ageRange.value
                if (ageRange == null || ageRange.isEmpty()) {
                    startLoginActivity()
                    return@launch
                }
            }
            loadingWidget.showLoading()
            val response = sharedViewModel.markOnboardingComplete()
            handleOnBoardingResponse(response)
        }
    }

    override fun onSetup() {
        activityName = "OnBoardingActivity"
    }

    /**
     * Request code 16 proceeds whatever the resultCode is, while 15 proceeds only on RESULT_OK.
     * Both show loading and go to RootActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 16) {
            onLoginResultReceived()
        } else if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            onLoginResultReceived()
        }
    }

    /**
     * With one or no back stack entries the activity finishes instead of popping to an empty
     * container.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        // This must be assigned before the observer below can fire, because every handler touches
        // loadingWidget.
        loadingWidget = findViewById<NavigationLoadingWidgetView>(R.id.loader)!!
        loadingWidget.setWidgetListener(object : LifecycleListener {
            override fun onComplete() {
                loadingWidget.showContent()
                destroyAndLaunchNextActivity()
            }
        })

        sharedViewModel.ageRange.observe(this, {
            destroyAndLaunchNextActivity()
        })

        // Seeding from stored consent emits a value, so the observer above runs
        // destroyAndLaunchNextActivity once the activity is started, even when the stored value is
        // empty.
        sharedViewModel.ageRange.value = PermanentPrefs.consentAgeRange
    }
}
