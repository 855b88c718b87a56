/*
 * Runs a chain of post-onboarding screens inside one activity, asking the shared view model which
 * screen follows the previous one and adding the matching fragment. onCreate shows the first
 * screen with a null previous id, and each value published on seenScreenData then moves the flow
 * on. A null or unknown id, or backing out of the last fragment, ends the flow. Closing clears the
 * view model's onboarding data, broadcasts null under "ONB_DATA", sets a feature flag to false and
 * returns RESULT_OK with the incoming "reload" extra.
 */
package com.dorririx.appComponent.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dorririx.appComponent.R
import com.dorririx.appComponent.bulkFollow.OnBoardingBulkFollowFragment
import com.dorririx.appComponent.bulkFollow.PostBoardingSharedViewModel
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.platform.base.data.datasource.DataBroadcastSource
import com.dorririx.platform.navigation.presentation.recycleview.widget.NavigationLoadingWidgetView
import featureflags.FeatureFlags2
import holder.ListenerHolder
import kotlinx.coroutines.launch
import utils.ActivityHelper

class PostBoardingActivity : BaseActivity(), ListenerHolder {

    override fun provideViewModel(): PostBoardingSharedViewModel {
        return getSharedViewModel()
    }

    /**
     * Lazy delegate that creates the activity-scoped view model on first access through
     * getSharedViewModel.
     */
    private val viewModelDelegate = viewModels<PostBoardingSharedViewModel>()

    private lateinit var  loader: NavigationLoadingWidgetView

    /**
     * Set by createScreenFragment and true only while the screen for id 101 is the latest one
     * chosen, so back presses are ignored there.
     */
    private var backPressBlocked= false
    private var reloadRequested=false

    override fun initScreenName() {
        screenName = "PostBoardingActivity"
    }


    private fun destroyActivity() {
        ActivityHelper.onClose(this)
        // Cleanup runs in a coroutine, and setResult comes before finish so the caller receives
        // the reload flag read in onCreate.
        lifecycleScope.launch {
            getSharedViewModel().clearOnBoardingScreenData()
            DataBroadcastSource.broadcastData("ONB_DATA", null)
            FeatureFlags2.setFlag(false)
            loader.showLoadingContent()
            val intent: Intent = Intent().putExtra("reload", reloadRequested)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

    }


    override fun onBackPressed() {
        if (backPressBlocked) {
            return
        }
        // With at most one back-stack entry, the flow is closed with a result instead of popping a
        // fragment.
        if (supportFragmentManager.backStackEntryCount <= 1){
            destroyActivity()
            return
        }
        super.onBackPressed()
    }

    private fun createScreenFragment(previousScreen:Int?):Fragment?  {
        // A null previousScreen asks for the first id. 102 gives bulk follow, 101 gives a step
        // fragment that blocks back, and any other id gives null, which ends the flow.
        val nextScreenId = getSharedViewModel().getNextScreenType(previousScreen)
        return when {
            nextScreenId == null -> {
                backPressBlocked = false
                null
            }

            nextScreenId == 102 -> {
                //Bulk Follow Screen.
                backPressBlocked = false
                OnBoardingBulkFollowFragment()
            }

            nextScreenId == 101 -> {
                backPressBlocked = true
                com.dorririx.appComponent.fragments.OnBoardingStepFragment.newInstance(false, true, false, false)
            }
            else->{
                backPressBlocked = false
                null
            }
        }
    }

    private fun getSharedViewModel():PostBoardingSharedViewModel{
        return viewModelDelegate.value
    }

    private fun showScreen(previousScreen:Int?) {
        // With no next fragment, the activity closes and nothing is added.
        val fragment = createScreenFragment(previousScreen) ?: run {
            destroyActivity()
            return
        }
        AppContextHolder.addFragment(this@PostBoardingActivity, fragment, false, -1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_onboarding)

        setupStatusBar(0)

        reloadRequested = intent.getBooleanExtra("reload",false)

        loader = findViewById(R.id.loader)

        showScreen(null)

        // Each emitted screen type becomes previousScreen for choosing the next one, and a null
        // emission closes the activity.
        getSharedViewModel().seenScreenData.observe (this, {
            screenType->

            if (screenType==null){
                destroyActivity()
            }else{
                showScreen(screenType)
            }

        })
    }
}
