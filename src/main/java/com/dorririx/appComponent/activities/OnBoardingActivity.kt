/*
 * Drives onboarding from stored state to the next screen. onCreate seeds the view model's ageRange
 * from SharedPrefs, and the observer on ageRange calls destroyAndLaunchNextActivity, so the first
 * seed and every later change restart the flow. That method either shows the age-gating fragment
 * or has the view model mark onboarding complete, then routes the result. A successful response
 * with a logged-in user leads to login or RootActivity; other responses show the loader's error,
 * whose retry re-enters the same flow.
 */
package com.dorririx.appComponent.activities

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.appComponent.fragments.AgeGatingFragment
import com.dorririx.appComponent.model.UserSession
import com.dorririx.appComponent.util.IntentNavigator
import com.dorririx.appComponent.viewmodels.OnBoardingSharedViewModel
import com.dorririx.common.exception.LoginUserException
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.user.LoginResult
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.libPreference.sharedPref.SharedPrefs
import com.dorririx.platform.base.extentions.isNotEmptyOrBlank
import com.dorririx.platform.navigation.presentation.recycleview.widget.NavigationLoadingWidgetView
import config.LoginFlags
import helpers.ActivityHelper
import kotlinx.coroutines.launch
import listeners.ActionListener

class OnBoardingActivity : BaseActivity() {
    /**
     * Resolved lazily on first use, so the feature registry component must be ready before
     * destroyAndLaunchNextActivity first runs.
     */
    val ageGatingFeatReg by lazy { FeatureRegistriesComponentHolder.getDependencies().ageGatingFeatureRegistry() }
    val termsPrivacyFeatReg by lazy { FeatureRegistriesComponentHolder.getDependencies().termsPrivacyFeatureRegistry() }
    /**
     * The `!!` throws on first access if AppComponentHolder has no dependencies set.
     */
    private val crashReportingManager by lazy { AppComponentHolder.getDependencies()!!.invoke().crashReportingManager() }

    private val viewModel: OnBoardingSharedViewModel by viewModels()
    /**
     * Assigned in onCreate, and every loading or error path reads it, so those paths must not run
     * before onCreate.
     */
    private lateinit var loader: NavigationLoadingWidgetView

    override fun initScreenName() {
        screenName = "OnBoardingActivity"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A login result (16) proceeds whatever its resultCode, while a terms result (15) proceeds
        // only on RESULT_OK.
        when (requestCode) {
            // login screen result
            16 -> {
                proceedAfterLogin()
            }
            // terms screen result
            15 -> {
                if (resultCode == RESULT_OK) {
                    proceedAfterLogin()
                }
            }
        }
    }

    private fun startLogin() {
        val loginIntent = IntentNavigator.loginIntent(this)
        startActivityForResult(loginIntent, 16)
    }

    private fun launchRootActivity() {
        val intent = Intent(this, RootActivity::class.java)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        // Forwards the intent that started this activity, so RootActivity receives the original
        // request.
        intent.putExtra("extra_intent", this.intent)
        startActivity(intent)
        finish()
        // Called after finish with zero animations, so the switch to RootActivity shows no
        // transition.
        overridePendingTransition(0, 0)
    }

    private fun showAgeGating() {
        AppContextHolder.replaceFragment(this, AgeGatingFragment(), true, -1)
    }

    override fun onBackPressed() {
        when {
            // With one or no back stack entries, back closes the activity instead of popping the
            // last fragment.
            supportFragmentManager.backStackEntryCount <= 1 -> {
                finish()
            }

            else -> super.onBackPressed()
        }
    }

    private fun proceedAfterLogin() {
        loader.showLoadingContent()
        launchRootActivity()
    }

    private fun handleOnBoardingResponse(response: LoginResult?) {
        // A null response counts as unsuccessful.
        val isSuccessful = response?.isSuccessful() == true
        lifecycleScope.launch {
            when {
                isSuccessful.not() -> {
                    // Only error code "626" diverts to age gating. Other failures fall through to
                    // the second when, where isSuccessful is false and the error branch runs.
                    if (response?.errorCode() == "626") {
                        showAgeGating()
                        return@launch
                    }
                }
            }

            when {
                isSuccessful && UserSession.getInstance().currentUser()?.isLoggedIn() == true -> {
                    // The age range is written only when it is non-blank, and the current terms
                    // version is saved with it.
                    if (viewModel.ageRange.value.isNotEmptyOrBlank()) {
                        SharedPrefs.saveUserId(viewModel.ageRange.value)
                        SharedPrefs.saveTermsVersion(termsPrivacyFeatReg.termsVersion().value())
                    }
                    when {
                        LoginFlags.shouldShowLogin() -> startLogin()
                        else -> launchRootActivity()
                    }
                }
                else -> {
                    when {
                        UserSession.getInstance().currentUser() == null -> {
                            // Only one of the two logs fires, depending on whether the user is
                            // null or merely not logged in; the error view is shown in either
                            // case.
                            crashReporter.logException(LoginUserException("Login User null"))
                        }
                        UserSession.getInstance().currentUser()?.isLoggedIn() != true -> {
                            crashReporter.logException(LoginUserException("User already logged in"))
                        }
                    }
                    loader.showError()
                }
            }
        }
    }

    fun destroyAndLaunchNextActivity() {
        ActivityHelper.clearStack(this)
        lifecycleScope.launch {
            when {
                // Age gating is shown only when all four hold. For example, with no stored user
                // id, the toggle on, a non-empty config and an empty ageRange, the fragment opens
                // and the view model is not called.
                TextUtils.isEmpty(SharedPrefs.userId())
                    && ageGatingFeatReg.featureToggle().isEnabled()
                    && TextUtils.isEmpty(ageGatingFeatReg.ageGatingConfig().value()).not()
                    && viewModel.ageRange.value.isNullOrEmpty() -> {
                    showAgeGating()
                    return@launch
                }
            }

            loader.showLoadingContent()
            // Suspends until the view model returns, and the result may be null.
            val response = viewModel.markOnboardingComplete()
            handleOnBoardingResponse(response)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        loader = findViewById(R.id.loader)
        loader.setListener(object : ActionListener {
            override fun onRetry() {
                loader.showLoading()
                destroyAndLaunchNextActivity()
            }
        })
        // Fires for the value set in the line below and again on each later assignment to
        // ageRange.
        viewModel.ageRange.observe(this, Observer {
            destroyAndLaunchNextActivity()
        })
        // Setting the value triggers the observer above, which starts the flow.
        viewModel.ageRange.value = SharedPrefs.userId()
    }
}
