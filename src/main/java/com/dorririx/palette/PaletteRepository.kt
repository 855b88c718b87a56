/*
 * Keeps one process-wide repository that splits a single palette response into three LiveData
 * streams and passes channel and unlock operations to a local data source. Each stream is mapped
 * from the same MediatorLiveData. Writes switch to the IO dispatcher before touching local
 * storage.
 */
package com.dorririx.palette

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.dorririx.core.network.NetworkResponse
import com.dorririx.storyNavigation.model.ChannelResponseModel
import com.dorririx.storyNavigation.model.DiscoverItemModel
import com.dorririx.storyNavigation.model.HomeFlags
import com.dorririx.storyNavigation.model.PaletteResponse
import com.dorririx.storyNavigation.model.RemoteFlags
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PaletteRepository private constructor() {

    /**
     * Init blocks and property initializers run in declaration order, so PaletteConfig is built
     * before localDataSource and ChannelCache after it.
     */
    init {
        PaletteConfig()
    }

    val localDataSource = PaletteLocalDataSource()

    init {
        ChannelCache()
    }

    private val eventSource = EventSource()
    private val responseLiveData = MediatorLiveData<NetworkResponse<PaletteResponse>>()

    /**
     * Each get() calls Transformations.map again and returns a new LiveData, so an observer should
     * keep the one it subscribed to.
     */
    val paletteLiveData: LiveData<NetworkResponse<List<DiscoverItemModel>>> get() = Transformations.map(responseLiveData) { it.map { it?.discoverItemModels } }
    val homeFlagsLiveData: LiveData<NetworkResponse<HomeFlags>> get() = Transformations.map(responseLiveData) { it.map { it?.homeFlags } }
    val remoteVisibilityFlagsLiveData: LiveData<NetworkResponse<RemoteFlags>> get() = Transformations.map(responseLiveData) { it.map { it?.remoteFlags } }
    val eventLiveData: MutableLiveData<Any>
        get() = eventSource.liveData

    suspend fun deleteChannelResponseModel(channelResponseModel: ChannelResponseModel?) {
        withContext(Dispatchers.IO) {
            localDataSource.deleteItem(channelResponseModel)
        }
    }

    /**
     * Unlike the other operations, this runs on the caller's dispatcher.
     */
    suspend fun getAllChannelResponseModels(): List<ChannelResponseModel> {
        return localDataSource.getAllItems()
    }

    suspend fun insertChannelResponse(channelModel: ChannelResponseModel?) {
        withContext(Dispatchers.IO) {
            if (channelModel != null) localDataSource.insertItem(channelModel)
        }
    }

    /**
     * A null list does nothing and null ids are dropped. An empty list is still passed on.
     */
    suspend fun unlock(discoverItemModelIds: List<String?>?) {
        withContext(Dispatchers.IO) {
            discoverItemModelIds?.filterNotNull()?.let { localDataSource.unlock(it) }
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: PaletteRepository? = null

        val instance: PaletteRepository
            get() {
                // The volatile read skips locking once an instance is set, and the re-read inside
                // synchronized stops two racing threads from each creating an instance.
                return INSTANCE ?: synchronized(this) {
                    val instance = INSTANCE
                    if (instance == null) {
                        PaletteRepository().also { INSTANCE = it }
                    } else {
                        instance
                    }
                }
            }
    }

}
