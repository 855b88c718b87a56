/*
 * Loads channel root data for display, preferring a copy stored in the Room-style database and
 * then refreshing it from the network or, when offline, from a cache. getChannelsData drives the
 * flow: it reads the stored copy, calls getChannelData, posts the live feed part to liveFeedData
 * and hands the fresh root to updateDBWithNewValues. Analytics and web view widget state are
 * separate fields set only through their own methods.
 */
package com.dorririx.appComponent.feed.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.common.analytics.ProfileTabAnalytics
import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.platform.channels.data.tables.ChannelRootData
import com.dorririx.platform.channels.data.tables.LiveFeedData
import com.dorririx.platform.channels.database.PlatformModuleDatabase
import com.dorririx.platform.channels.widget.WebViewWidgetModel
import kg.AnalyticsManager
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rq.CacheManager
import si.ConnectivityChecker

class ChannelsViewModel : ViewModel() {

    var analytics: ProfileTabAnalytics? = null
        private set

    private val remoteDataSource = BaseRemoteDataSource

    private val database: PlatformModuleDatabase = PlatformModuleDatabase.getDatabase(AppContextHolder.applicationContext)

    /**
     * Clears the table before inserting, so only the newest root is kept; a null root leaves the
     * stored copy untouched.
     */
    private fun updateDBWithNewValues(channelRootData: ChannelRootData?) {
        channelRootData ?: return
        viewModelScope.launch(Dispatchers.IO) {
            try {
                database.getChannelDao().deleteAll()
                database.getChannelDao().insert(channelRootData)
            } catch (ex: Exception) {
                // failures while caching are ignored
            }
        }
    }

    var webViewModel: WebViewWidgetModel? = null
        private set
    /**
     * Shared by every getChannelsData call, so each successful load overwrites it and each failure
     * posts null to it.
     */
    val liveFeedData: MutableLiveData<LiveFeedData> by lazy {
        MutableLiveData<LiveFeedData>()
    }

    fun updateWebViewData(weigetData: WebViewWidgetModel) {
        webViewModel = weigetData
    }

    fun initAnalytics(
            name: String,
            source: String?,
            pageContext: String,
            analyticsManager: AnalyticsManager
    ) {
        this.analytics = ProfileTabAnalytics(name, source, pageContext, "hometab_sessionid", analyticsManager)
    }

    /**
     * Both branches cast with as, so a missing cache entry or an unexpected fetch type throws here
     * instead of returning null; getChannelsData catches that.
     */
    suspend fun <T : Any> getChannelData(url: String, model: KClass<T>): ChannelRootData {
        return if (ConnectivityChecker.isOffline()) {
            CacheManager.get("home_channel", ChannelRootData::class) as ChannelRootData
        } else {
            remoteDataSource.fetchData(url, model) as ChannelRootData
        }
    }

    /**
     * When a stored copy exists, only that copy reaches the returned LiveData; the fresh result
     * goes to liveFeedData and the database, so it appears on a later call.
     */
    fun <T : Any> getChannelsData(url: String, model: KClass<T>): LiveData<ChannelRootData> {
        val mutableLiveData = MutableLiveData<ChannelRootData>()
        var channelRoot: ChannelRootData? = null
        viewModelScope.launch(Dispatchers.IO) {
            // This read sits outside the try, so its exceptions are not handled by the catch
            // below.
            val channelDB = database.getChannelDao().getChannelRootData()
            try {
                if (channelDB != null) {
                    // show the stored data first, then refresh it
                    mutableLiveData.postValue(channelDB)
                    channelRoot = getChannelData(url, model)
                } else {
                    channelRoot = getChannelData(url, model)
                    mutableLiveData.postValue(channelRoot)
                }
                liveFeedData.postValue(channelRoot?.channelResponse?.liveFeedData)
                updateDBWithNewValues(channelRoot)
            } catch (e: Exception) {
                // Null is posted to mutableLiveData only when no stored value was posted before.
                liveFeedData.postValue(null)
                if (channelDB == null) mutableLiveData.postValue(null)
            }
        }
        return mutableLiveData
    }

}
