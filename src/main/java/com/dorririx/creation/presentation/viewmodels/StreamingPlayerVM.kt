/*
 * Drives one remote stream player through an Agora client and exposes its state and playback
 * events as flows for the UI. Almost every state-changing path takes the same mutex, so create,
 * pause, seek, drop and delete steps never interleave. create sets the channel and emits Buffering
 * before taking the lock. It then tries to update an existing player and only builds a new one
 * when there is none or the update fails. Events go to Buffering while a request runs, then to
 * PauseChanged once it finishes, and pause or seek calls are dropped whenever Buffering is the
 * current event.
 */
package com.dorririx.creation.presentation.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.creation.features.liveStream.service.AgoraAPIClient
import com.dorririx.creation.features.liveStream.service.AgoraClient
import com.dorririx.creation.features.liveStream.service.AgoraPlayerList
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.lib_vibe_common_api.data.StreamEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class StreamingPlayerVM : ViewModel() {
    private val agoraClient: AgoraClient by lazy {
        AgoraAPIClient()
    }

    /**
     * Null means no known player. A state with a non-null id lets create and the pause and seek
     * calls reuse that player through update.
     */
    private val _playerState = MutableStateFlow<PlayerState?>(null)
    val playerState: StateFlow<PlayerState?> = _playerState

    private var _streamEvents = MutableStateFlow<StreamEvent>(StreamEvent.Buffering)
    val streamEvents: StateFlow<StreamEvent> = _streamEvents

    lateinit var channelName: String
    /**
     * Passed to each update request and incremented afterwards, so requests carry a rising count
     * starting at 0.
     */
    private var updateCount = 0
    private val mutex = Mutex()

    suspend fun create(
        streamUrl: String,
        channelName: String,
        volume: Int?,
        isPause: Boolean?,
        seekPosition: Long?,
        avToken: String?
    ) = withContext(Dispatchers.IO) {
        this@StreamingPlayerVM.channelName = channelName
        _streamEvents.emit(StreamEvent.Buffering)
        mutex.withLock {
            // Reuse is tried only when a player id is known. A false result from update falls
            // through to creating a new player.
            if (_playerState.value?.id != null) {
                if (update(isPause, seekPosition, volume, streamUrl)) {
                    _streamEvents.emit(StreamEvent.PauseChanged(isPause == true))
                    return@withContext
                }
            }
            // No player yet, or updating the existing one failed: create a fresh one
            _playerState.value = null
            // On failure the method returns with Buffering still the current event, so
            // updatePauseState and updateSeekMs ignore calls until a later create succeeds.
            if (!createPlayer(streamUrl, channelName, avToken)) {
                return@withContext
            }
            // The lock stays held during this configured wait, so other locked calls queue behind
            // it before playback is reported unpaused.
            delay(CreationConfig.featureConfig.liveStreamConfig.avControlDelayMs)
            _streamEvents.emit(StreamEvent.PauseChanged(false))
        }
    }

    private suspend fun createPlayer(streamUrl: String, channelName: String, avToken: String?): Boolean =
        withContext(Dispatchers.IO) {
            val createResponse = agoraClient.createPlayer(
                url = streamUrl,
                channelName = channelName,
                avToken = avToken
            )
            // A null response leaves the state null and makes the method return false.
            createResponse?.let {
                _playerState.value = PlayerState(id = it.id, isPause = false, streamUrl = streamUrl)
                true
            } ?: false
        }

    private suspend fun update(
        isPause: Boolean? = null,
        seekPosition: Long? = null,
        volume: Int? = null,
        streamUrl: String? = null
    ): Boolean =
        withContext(Dispatchers.IO) {
            val state = _playerState.value ?: return@withContext false
            val playerId = state.id ?: return@withContext false
            val success = agoraClient.update(
                playerId,
                updateCount++,
                volume,
                isPause,
                streamUrl,
                seekPosition
            )

            // Only a confirmed update changes local state, and each null argument keeps the old
            // field. For example, update(isPause = true) on a state with volume 50 yields isPause
            // true and volume 50.
            if (success) {
                val oldState = _playerState.value
                _playerState.value = PlayerState(
                    id = playerId,
                    isPause = isPause ?: oldState?.isPause,
                    volume = volume ?: oldState?.volume,
                    streamUrl = streamUrl ?: oldState?.streamUrl,
                    seekPosition = seekPosition ?: oldState?.seekPosition,
                )
            }

            success
        }

    fun indicatePlayerJoined(channelId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                // Deletes only when no player is held locally, so delete must find its target by
                // listing the channel.
                if (_playerState.value == null) {
                    delete(channelId)
                }
            }
        }
    }

    fun indicatePlayerDropped() {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                // Clears local state without calling the client, so the next create builds a new
                // player.
                _playerState.value = null
            }
        }
    }

    private suspend fun delete(channelId: String) = withContext(Dispatchers.IO) {
        channelName = channelId
        var playerId = _playerState.value?.id
        if (playerId == null) {
            // A failed listing changes nothing, while an empty listing just clears the state.
            val allChannels = listAll(channelName) ?: return@withContext
            if (allChannels.totalSize <= 0) {
                _playerState.value = null
                return@withContext
            }
            // The first listed player is taken as the one to delete.
            playerId = allChannels.players[0].id
        }

        val deleteSuccess = agoraClient.delete(playerId)
        // A failed delete keeps the current state.
        if (deleteSuccess) {
            _playerState.value = null
        }
    }

    fun deletePlayer(channelId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            mutex.withLock {
                delete(channelId)
            }
        }
    }

    suspend fun updatePauseState(isPause: Boolean) {
        mutex.withLock {
            if (_streamEvents.value is StreamEvent.Buffering) {
                return
            }
            // Asking for the pause value already stored sends no request and emits no event.
            if (_playerState.value?.isPause != isPause) {
                _streamEvents.emit(StreamEvent.Buffering)
                val success = update(isPause = isPause)
                _streamEvents.emit(
                    StreamEvent.PauseChanged(if (success) isPause else _playerState.value?.isPause ?: false)
                )
            }
        }
    }

    suspend fun updateSeekMs(timeMs: Long) {
        mutex.withLock {
            if (_streamEvents.value is StreamEvent.Buffering) {
                return
            }
            _streamEvents.emit(StreamEvent.Buffering)
            // The result is ignored. The event then reports the stored pause flag, since seeking
            // leaves pause unchanged.
            update(seekPosition = timeMs)
            _streamEvents.emit(StreamEvent.PauseChanged(_playerState.value?.isPause ?: false))
        }
    }

    private suspend fun listAll(channelName: String): AgoraPlayerList? {
        return withContext(Dispatchers.IO) {
            agoraClient.listAll(channelName)
        }
    }

    private suspend fun recoverPlayerData(channelId: String) = withContext(Dispatchers.IO) {
        listAll(channelId)?.let { playersList ->
            playersList.players.getOrNull(0)?.let { activePlayer ->
                _playerState.value = PlayerState(activePlayer.id, null, null, activePlayer.streamUrl, null)
            }
        }
    }
}
