/*
 * Serves as the sticky-note repository for a vibe session. It turns one shared interaction message
 * stream into typed flows and sends outgoing sticky actions both locally and remotely. Reactions
 * passing through notesFlow are counted per sticky id, and a loop publishes a set derived from
 * those counts to selectedIdsFlow every 30 seconds. The name list behind cardsFlow is rebuilt on
 * each canvas list change and patched from multicast host data. Launches take effect only after
 * initialize, and release stops the loop and scope and clears the counts, so initialize can start
 * a new session.
 */
package com.dorririx.lib_vibe_common_imp.activity

import app.stickynote.StickyNoteCardModel
import app.stickynote.StickyNoteMapper
import app.util.flow.BooleanFlowSource
import com.dorririx.lib_vibe_common_api.PlatformFactory
import com.dorririx.lib_vibe_common_api.data.NameInfo
import com.dorririx.lib_vibe_common_imp.StickyReactionExtractor
import com.dorririx.login_api.LoggedInUserData
import interaction.messages.ContextInteractionMessage
import interaction.messages.DeleteInteractionMessage
import interaction.messages.ReactionInteractionMessage
import interaction.messages.StickyInteractionMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import live.attributes.MulticastHostData
import vibe.StickyNoteRepository
import vibe.VibeInteractionRepository
import vibe.canvas.CanvasController
import vibe.canvas.CanvasListController

/**
 * When vibeLoaderDataSource is null, loadingFlow is null too.
 */
class VibeInteractionViewModelImp(
    private val messagingDataSource: VibeInteractionRepository,
    private val stickyNoteParser: StickyNoteMapper,
    private val loggedInUserData: LoggedInUserData,
    private val vibeCanvasViewModel: CanvasListController,
    private val vibeLoaderDataSource: BooleanFlowSource?,
) : StickyNoteRepository {

    /**
     * Null until initialize. Until then, every launch on it is skipped.
     */
    private var coroutineScope: CoroutineScope? = null
    /**
     * Holds only the popular-sticky loop, so release can cancel it apart from the collectors; a
     * later calculatePopularStickies call replaces it.
     */
    private var scopeJob: Job? = null
    /**
     * -1 outside a session; initialize stamps the start time and release resets it.
     */
    private var lastReactionTime = -1L

    /**
     * Stays null until the first 30-second tick of the popular-sticky loop.
     */
    private val popularStickesFlow by lazy {
        MutableStateFlow<Set<String?>?>(null)
    }
    /**
     * Sticky id to reaction count, filled only while notesFlow is collected; reactions without
     * sticky info count under the null key. Each active collection of notesFlow, including through
     * activeNotesFlow, adds its own increment.
     */
    private val stickyReactionMap by lazy {
        mutableMapOf<String?, Int>()
    }

    private fun calculatePopularStickies() {
        // The first value appears after 30 seconds, then one every 30 seconds until the job or
        // scope is cancelled.
        scopeJob = coroutineScope?.launch {
            delay(30000)
            while (true) {
                // A StateFlow skips values equal to the current one, so an unchanged set is not
                // re-sent to collectors.
                popularStickesFlow.emit(
                    popularStickies.extractTopReactions(
                        stickyReactionMap
                    )
                )
                delay(30000)
            }
        }
    }

    private val popularStickies by lazy {
        StickyReactionExtractor()
    }

    private val nameProviderFlow: MutableStateFlow<List<NameInfo>?> by lazy {
        MutableStateFlow(null)
    }

    private fun shouldShowInteraction(interaction: StickyInteractionMessage): Boolean {
        // Every sticky passes unless the platform allows only vibes messages; then only messages
        // with a userAgent pass.
        return !PlatformFactory.createPlatform().allowOnlyVibesMessages || interaction.userAgent != null
    }

    /**
     * Returns null while no list exists yet, so host data arriving before the first canvas list is
     * lost. Example: entries with rtcId 1 and 2 plus data for rtcId 2 give entry 2 the data's name
     * and profileId, which become null if userMeta is null.
     */
    private fun updateNameData(
        currentNameData: List<NameInfo>?,
        data: MulticastHostData
    ): List<NameInfo>? =
        currentNameData?.map { nameData ->
            if (nameData.rtcId == data.rtcId) {
                val name = data.userMeta?.name
                val profielId = data.userMeta?.profileId
                nameData.copy(name = name, profileId = profielId)
            } else {
                nameData
            }
        }

    /**
     * Rebuilds the list to follow the canvas order. Example: current [("X", "a")] and canvases
     * with rtcIds "b", "a" give [("X", "a", 1), (null, "b", 0)]. Named entries come first, unnamed
     * canvases after. Names whose rtcId is missing from the canvases are dropped.
     */
    private fun mergeViewModelList(
        currentNameData: List<NameInfo>?,
        viewModelList: List<CanvasController>?
    ): List<NameInfo> {
        val updateList: MutableList<NameInfo> = mutableListOf()
        currentNameData?.forEach { currentNameInfo ->
            viewModelList?.forEachIndexed { viewModelIndex, model ->
                if (currentNameInfo.rtcId != null && currentNameInfo.rtcId == model.getConfig().rtcId) {
                    updateList.add(
                        NameInfo(
                            currentNameInfo.name,
                            currentNameInfo.rtcId,
                            viewModelIndex,
                            currentNameInfo.profileId
                        )
                    )
                }
            }
        }

        // A canvas is added only if its rtcId is not yet listed, so a second canvas with a null
        // rtcId is skipped once one null entry exists.
        viewModelList?.forEachIndexed { viewModelIndex, model ->
            if (!updateList.map { it.rtcId }.contains(model.getConfig().rtcId)) {
                updateList.add(NameInfo(null, model.getConfig().rtcId, viewModelIndex, null))
            }
        }

       return updateList
    }

    private fun observeCanvasViewModelFlow() {
        coroutineScope?.launch {
            // Each canvas list emission replaces the whole name list with the merged result.
            vibeCanvasViewModel.canvasViewModelsFlow.collect { viewModels ->
                nameProviderFlow.value = mergeViewModelList(nameProviderFlow.value, viewModels)
            }
        }
    }

    private fun observeVibeInteractionsMulticastFlow() {
        coroutineScope?.launch {
            // Only MulticastHostData states are used; every other state is ignored.
            messagingDataSource.stateFlow.collect { data ->
                if (data is MulticastHostData) {
                    nameProviderFlow.value = updateNameData(nameProviderFlow.value, data)
                }
            }
        }
    }

    override suspend fun release() {
        // nameProviderFlow and popularStickesFlow keep their last values after release.
        lastReactionTime = -1L
        scopeJob?.cancel()
        stickyReactionMap.clear()
        coroutineScope?.cancel()
    }

    override suspend fun initialize() {
        // Marks the session start, so reactions stamped at or before this moment are kept out of
        // activeNotesFlow.
        lastReactionTime = PlatformFactory.createPlatform().currentTimeMillis
        // An active scope is reused. After release has cancelled it, a fresh Main-dispatched
        // scope is created, and SupervisorJob keeps one failing collector from cancelling the
        // others.
        if (coroutineScope?.isActive != true) {
            coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        }
        calculatePopularStickies()
        observeCanvasViewModelFlow()
        observeVibeInteractionsMulticastFlow()
    }

    override fun deleteStickyNote(stickyNoteCardModel: StickyNoteCardModel?) {
        // The same message is emitted locally inside the scope and also sent with sendMessage;
        // before initialize, only sendMessage runs.
        val deleteInteractionMessage = stickyNoteParser.toStickyEvent(stickyNoteCardModel)
        coroutineScope?.launch {
            messagingDataSource.safeEmitMessage(deleteInteractionMessage)
        }
        messagingDataSource.sendMessage(deleteInteractionMessage)
    }

    /**
     * The getter builds a new flow on each access, and counting happens only while it is being
     * collected.
     */
    override val notesFlow: Flow<ReactionInteractionMessage>
        get() =
        messagingDataSource.messageFlow.filterIsInstance<ReactionInteractionMessage>()
            .map {
                val stickyId = it.data?.stickyInfo?.stickyId
                stickyReactionMap[stickyId] = (stickyReactionMap[stickyId] ?: 0) + 1
                it
            }

    // Reactions from other users on stickies created by the current user, newer than the start time
    override val activeNotesFlow: Flow<ReactionInteractionMessage>
        get() = notesFlow.filter {
            val stickyCreatorId = it.data?.stickyInfo?.stickyCreatedByUserId
            // Only reactions with a timestamp strictly later than the initialize time pass. A missing
            // timestamp becomes -1, which never passes, even before initialize while lastReactionTime
            // is still -1.
            stickyCreatorId == loggedInUserData.getUserId()
                    && (it.timeStamp ?: -1L) > lastReactionTime
                    && it.createdByUserId != loggedInUserData.getUserId()
        }

    override val cardsFlow: Flow<List<NameInfo>?>
        get() = nameProviderFlow

    override fun updateStickyNote(stickyNoteCardModel: StickyNoteCardModel?) {
        // Follows the same local-emit-then-send pattern as deleteStickyNote.
        val reactionInteractionMessage = stickyNoteParser.toStickyMessage(stickyNoteCardModel)
        coroutineScope?.launch {
            messagingDataSource.safeEmitMessage(reactionInteractionMessage)
        }
        messagingDataSource.sendMessage(reactionInteractionMessage)
    }

    override val userId: String?
        get() = loggedInUserData.getUserId() ?: loggedInUserData.getGuestId()

    override val userName: String?
        get() = loggedInUserData.getName()

    override val selectedIdsFlow: Flow<Set<String?>?>
        get() = popularStickesFlow

    override val titleFlow: Flow<String?>
        get() = messagingDataSource.textFlow

    override val selectedCardFlow: Flow<StickyNoteCardModel?>
        get() =
        messagingDataSource.messageFlow
            .filter {
                // Because of this type check, the cast below always succeeds.
                it is StickyInteractionMessage && shouldShowInteraction(it)
            }
            .map {
                stickyNoteParser.toCardModel(it as? StickyInteractionMessage)
            }

    override val loadingFlow: StateFlow<Boolean?>?
        get() = vibeLoaderDataSource?.flow

    override val eventsFlow: Flow<ContextInteractionMessage>
        get() =
        messagingDataSource.messageFlow.filterIsInstance<ContextInteractionMessage>()

    override val filterFlow: Flow<DeleteInteractionMessage>
        get() =
        messagingDataSource.messageFlow.filterIsInstance<DeleteInteractionMessage>()

    override val countFlow: Flow<Int>
        get() = stickyNoteParser.observeCount()

    override fun saveStickyNote(stickyNoteCardModel: StickyNoteCardModel) {
        // Follows the same local-emit-then-send pattern as deleteStickyNote.
        val stickyInteractionMessage = stickyNoteParser.toStickyRequest(stickyNoteCardModel)
        coroutineScope?.launch {
            messagingDataSource.safeEmitMessage(stickyInteractionMessage)
        }
        messagingDataSource.sendMessage(stickyInteractionMessage)
    }
}
