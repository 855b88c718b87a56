package com.dorririx.homeImpl.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.core.util.DeeplinkNavigator
import com.dorririx.homeImpl.handler.DeepLinkRouter
import kotlinx.coroutines.launch
import app.story2.UserSession
import story.StoryAvailability

class RootActivityViewModel : ViewModel() {

    /**
     * Created on first access, so observers and setDownloadDynamicModule share one instance.
     */
    val downloadDynamicModule: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    private val creationConfigManager: StoryAvailability by lazy {
        HomeComponentHolder.component.getRepository()
    }

    fun fetchCreationConfig() {
        viewModelScope.launch {
            // No fetch runs while no user is signed in, and nothing here retries later, so the
            // caller must call again after sign-in.
            if (UserSession.getInstance().currentUser != null) {
                creationConfigManager.fetchStories()
            }
        }
    }

    fun setDownloadDynamicModule(value: Boolean) {
        downloadDynamicModule.value = value
    }

    /**
     * Opens a deep link received while the home screen is up: a link one of the tabs takes (login,
     * shop, profile, feed) goes to that tab; any other link opens as the app opens URLs.
     */
    fun handleDeeplink(context: Context, deeplink: String) {
        if (!DeepLinkRouter.route(context, deeplink, null)) {
            DeeplinkNavigator.openUrl(context, deeplink)
        }
    }
}
