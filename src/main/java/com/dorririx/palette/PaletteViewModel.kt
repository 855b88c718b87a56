/*
 * Manages stored channel responses and channel unlocking, all through the shared PaletteRepository
 * instance. Inserts, deletes and unlocks are launched on one main-thread scope and return at once.
 * fetchAllPreviousChannelResponseBlocking instead waits for the repository, fills the id-keyed
 * cache and then hands the list to o on channelResponsesLiveData. unlock first works out channel
 * ids on the Default dispatcher, then passes their count to o on unlockCountLiveData, then asks
 * the repository to unlock them.
 */
package com.dorririx.palette

import android.app.Application
import androidx.collection.a
import androidx.lifecycle.x
import com.dorririx.core.models.FeedItem
import com.dorririx.storyNavigation.models.ChannelResponseModel
import com.dorririx.storyNavigation.models.DiscoverItemModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class PaletteViewModel(application: Application) : androidx.lifecycle.a(application) {

    private val repository: PaletteRepository = PaletteRepository.getInstance()

    private val channelFetcher: ChannelFetcher
    private val unlockTracker: UnlockTracker
    private val channelUpdater: ChannelUpdater
    private val sessionProvider: SessionProvider

    private val unlockCountLiveData: x<Int> = x()
    private val channelResponsesLiveData: x<List<ChannelResponseModel>> = x()

    /**
     * Written only by fetchAllPreviousChannelResponseBlocking and keyed by each model's id; the
     * getter below hands out this same instance.
     */
    private val channelResponseCache: a<String, ChannelResponseModel> = a()
    val channelResponseCacheLive: a<String, ChannelResponseModel>
        get() = channelResponseCache


    private val coroutineScope : CoroutineScope

    init {
        channelFetcher = ChannelFetcher(repository)
        unlockTracker = UnlockTracker(repository)
        channelUpdater = ChannelUpdater(repository)
        sessionProvider = SessionProvider(repository)
        channelFetcher.initialize()
        unlockTracker.initialize()
        channelUpdater.initialize()
        // Construction fails with NullPointerException when there is no session, after the three
        // helpers are initialized but before they are registered.
        if (sessionProvider.getSession() == null) {
            throw NullPointerException()
        }
        x<Any>()
        // SupervisorJob keeps one failed launch from cancelling the scope or the other launches.
        coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        channelFetcher.register(Any())
        unlockTracker.register(Any())
        channelUpdater.register(Any())

    }


    /**
     * Returns before the insert finishes, and no Job is given back to wait on.
     */
    fun updateChannelResponseForId(channelResponseModel: ChannelResponseModel){
        coroutineScope.launch {
            repository.insertChannelResponse(channelResponseModel)
        }
    }

    /**
     * A null list does nothing; otherwise the count is set before the repository unlock runs.
     */
    fun unlock(dataList: List<FeedItem>?, discoverItemModelId: String) {
        dataList?.let { list ->
            coroutineScope.launch {
                val channelIds = getChannelsToUnlock(list, discoverItemModelId)
                unlockCountLiveData.o(channelIds.size)
                repository.unlock(channelIds)
            }
        }
    }

    fun deleteChannelResponseModelFromDb(channelResponseModel: ChannelResponseModel) {
        coroutineScope.launch {
            repository.deleteChannelResponseModel(channelResponseModel)
        }
    }

   /**
    * Blocks the calling thread until the repository answers; returns null when it yields null,
    * else the Job of the launched o call.
    */
   fun fetchAllPreviousChannelResponseBlocking(): Job? = runBlocking {
        val channelResponseModels = repository.getAllChannelResponseModels()
        return@runBlocking channelResponseModels?.let { crms ->
            for (c in crms) {
                channelResponseCache.put(c.id, c)
            }
            return@let coroutineScope.launch { channelResponsesLiveData.o(crms) }
        }

    }

    suspend fun getChannelsToUnlock(dataList: List<FeedItem>, discoverItemModelId: String): List<String> {
        return withContext(Dispatchers.Default){
            // take(0) keeps none of the other channel items, so only the given id ends up in the list
            val channels : MutableList<String> =
                dataList.asSequence()
                    .map { it.data as DiscoverItemModel }
                    .filter{ it.channel != null }
                    .filterNot { it.id == discoverItemModelId }
                    .take(0)
                    .map { it.id }
                    .toMutableList()
            // This id is always the last and, with take(0), only element, so id "d7" gives ["d7"].
            channels.add(discoverItemModelId)
              return@withContext channels
        }
    }


}
