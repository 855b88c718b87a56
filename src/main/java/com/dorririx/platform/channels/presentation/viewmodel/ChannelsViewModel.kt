/*
 * Supplies channel data to the UI as LiveData, reading the cached row through the database DAO
 * first and fetching from the remote source on a background coroutine. Successful network
 * responses are written back through updateDBWithNewValues, which replaces the whole table. The
 * view model also keeps one WebViewWidgetModel for the UI to get and set.
 */
package com.dorririx.platform.channels.presentation.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dorririx.platform.base.data.datasource.BaseRemoteDataSource
import com.dorririx.platform.channels.data.tables.ChannelRootData
import com.dorririx.platform.channels.database.PlatformModuleDatabase
import com.dorririx.platform.channels.widget.WebViewWidgetModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChannelsViewModel(application: Application) : AndroidViewModel(application) {

    private var webViewWidgetModel: WebViewWidgetModel? = null

    private val remoteDataSource: BaseRemoteDataSource = BaseRemoteDataSource
    private val database = PlatformModuleDatabase.getDatabase(application)

    /**
     * Deletes before inserting, so the table holds only the latest response; a null result returns
     * early, and exceptions are printed, not rethrown.
     */
    private fun updateDBWithNewValues(result: ChannelRootData?) {
        if (result == null) return
        viewModelScope.launch(Dispatchers.Default) {
            try {
                database.getChannelDao().deleteAll()
                database.getChannelDao().insert(result)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The model class is passed straight to asyncGet and the result is cast to ChannelRootData.
     * When a cached row exists, only that row is posted; the fresh response just updates the
     * database, so observers see it on a later call.
     */
    fun <T> getChannelsData(url: String, model: Class<T>): LiveData<ChannelRootData> {
        val result = MutableLiveData<ChannelRootData>()
        var channelRootData: ChannelRootData? = null
        viewModelScope.launch(Dispatchers.Default) {
            // Kept apart from channelRootData so the catch block can tell whether a cached value
            // was already posted.
            val cachedData = database.getChannelDao().getChannelRootData()
            channelRootData = cachedData
            try {
                if (channelRootData != null) {
                    // Show cached data first, then refresh from the network
                    channelRootData?.dataState = true
                    result.postValue(channelRootData)
                    channelRootData = remoteDataSource.asyncGet(
                        url,
                        model
                    ) as ChannelRootData
                    updateDBWithNewValues(channelRootData)
                } else {
                    channelRootData = remoteDataSource.asyncGet(
                        url,
                        model
                    ) as ChannelRootData
                    // A response without channelResponse becomes the fallback ChannelRootData(0,
                    // null, false), which is then posted but not stored.
                    if (channelRootData != null && channelRootData?.channelResponse != null) channelRootData?.dataState = true else channelRootData =
                        ChannelRootData(0, null, false)
                    result.postValue(channelRootData)
                    // Only a response with channelResponse is stored, so the fallback never
                    // reaches the database.
                    if (channelRootData?.channelResponse != null) updateDBWithNewValues(channelRootData)
                }
            } catch (e: Exception) {
                // Any failure, including the cast above, posts the fallback unless the cached
                // value was already posted.
                if (cachedData == null) {
                    channelRootData = ChannelRootData(0, null, false)
                    result.postValue(channelRootData)
                }
            }
        }
        // Returned before the coroutine finishes; values arrive later through postValue.
        return result
    }

    fun getWebViewWidgetModel(): WebViewWidgetModel? {
        return webViewWidgetModel
    }

    fun setWebViewWidgetModel(weigetData: WebViewWidgetModel) {
        webViewWidgetModel = weigetData
    }
}
