package com.dorririx.creation.features.liveStream

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorririx.core.rtmmodel.MulticastHostData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import th.HostEntry

/**
 * The hosts of the live host's grid: every host by RTC id, the grid's order of RTC ids, and the
 * host infos the channel's "hinf_" attributes carry (by RTC id). The grid takes the ordered hosts
 * from [getHostsFlow]; the count of hosts goes out through [getSizeLiveData], and a host whose
 * info changed through [hostUpdates].
 */
class LiveCoHostRepo {

    /** A host whose entry changed: its RTC id, name and picture. */
    data class HostUpdate(val hostUid: Int, val userName: String?, val profileImage: String?)

    private val hosts = LinkedHashMap<Int, HostEntry>()
    private val rtcOrder = ArrayList<Int>()
    private val multicastHosts = HashMap<Int, MulticastHostData>()
    private val hostsState = MutableStateFlow<List<HostEntry>>(emptyList())
    private val size = MutableLiveData<Int>()
    private val mutableHostUpdates = MutableLiveData<HostUpdate>()
    /** The AV player's RTC id while its media plays into the stream (it has no grid entry). */
    private var alraRexId: Int? = null
    /** RTC ids of hosts heard but not seen: audio on, video off. */
    private val audioHosts = LinkedHashSet<Int>()

    val coHosts: Map<Int, HostEntry> get() = synchronized(this) { HashMap(hosts) }

    val hostUpdates: LiveData<HostUpdate> get() = mutableHostUpdates

    /** The hosts in grid order: ids in the order first, then the others as they joined. */
    fun getHostsFlow(): Flow<List<HostEntry>> = hostsState.map { it }

    fun getSizeLiveData(): LiveData<Int> = size

    fun getMulticastHosts(): Map<Int, MulticastHostData> = synchronized(this) { HashMap(multicastHosts) }

    /** The channel's host info of [data]'s RTC id; an entry of that id takes its name and mute state. */
    fun updateHostMetaMap(data: MulticastHostData) {
        val rtcId = data.rtcId ?: return
        synchronized(this) {
            multicastHosts[rtcId] = data
            hosts[rtcId]?.let { entry ->
                hosts[rtcId] = entry.copy(
                    userName = data.userMeta?.name ?: entry.userName,
                    userId = data.userMeta?.profileId ?: entry.userId,
                    profileImage = data.userMeta?.dp ?: entry.profileImage,
                    audio = data.muteStatus?.not() ?: entry.audio
                )
            }
        }
        publish(rtcId)
    }

    /**
     * Puts [entry] in the grid (replacing the entry of its RTC id, whose order it keeps), taking
     * the name and picture from the channel's host info where the entry has none; [notify] also
     * tells [hostUpdates].
     */
    fun updateHostEntry(entry: HostEntry, notify: Boolean) {
        synchronized(this) { hosts[entry.rtcId] = withMeta(entry) }
        publish(if (notify) entry.rtcId else null)
    }

    /** The own entry while not streaming: in the grid, and first in its order. */
    fun updateOwnEntry(entry: HostEntry) {
        synchronized(this) {
            hosts[entry.rtcId] = withMeta(entry)
            rtcOrder.remove(entry.rtcId)
            rtcOrder.add(0, entry.rtcId)
        }
        publish(null)
    }

    fun addIdToRtcOrder(rtcId: Int) {
        synchronized(this) {
            if (rtcId !in rtcOrder) rtcOrder.add(rtcId)
        }
        publish(null)
    }

    /** Swaps the hosts at two places of the grid; a place the grid doesn't have changes nothing. */
    fun swapItems(position1: Int, position2: Int) {
        synchronized(this) {
            val ordered = orderedIds()
            if (position1 !in ordered.indices || position2 !in ordered.indices) return
            rtcOrder.clear()
            rtcOrder.addAll(ordered)
            rtcOrder[position1] = ordered[position2]
            rtcOrder[position2] = ordered[position1]
        }
        publish(null)
    }

    /** The AV player (RTC id 100) is in the channel, or not. */
    fun updateAlraRexEntry(present: Boolean) {
        synchronized(this) { alraRexId = if (present) 100 else null }
    }

    fun removeAlraRexEntry(rtcId: Int) {
        synchronized(this) { if (alraRexId == rtcId) alraRexId = null }
    }

    fun updateAudioHostEntry(rtcId: Int) {
        synchronized(this) { audioHosts.add(rtcId) }
    }

    fun removeAudioHostEntry(rtcId: Int) {
        synchronized(this) { audioHosts.remove(rtcId) }
    }

    /** A host left: its entry, its place in the order and its audio-only mark go. */
    fun removeLiveHostEntry(entry: HostEntry) {
        synchronized(this) {
            hosts.remove(entry.rtcId)
            rtcOrder.remove(entry.rtcId)
            audioHosts.remove(entry.rtcId)
        }
        publish(null)
    }

    /** An RTC id joined the channel: the AV player of [model] by its id, any other as a co-host. */
    fun onUserJoined(rtcId: Int, model: StreamInitModel?) {
        if (rtcId == model?.avRtcConfig?.userCommId) {
            synchronized(this) { alraRexId = rtcId }
        } else if (synchronized(this) { rtcId !in hosts }) {
            updateHostEntry(HostEntry(rtcId), true)
        }
    }

    fun onUserLeft(rtcId: Int) {
        removeAlraRexEntry(rtcId)
        removeLiveHostEntry(HostEntry(rtcId))
    }

    /** The grid order the host wrote in the channel's layout attribute; a co-host's grid takes it. */
    fun syncLayoutOrder(isCoHost: Boolean, gridOrder: List<Int?>) {
        if (!isCoHost) return
        synchronized(this) {
            rtcOrder.clear()
            gridOrder.filterNotNullTo(rtcOrder)
        }
        publish(null)
    }

    private fun withMeta(entry: HostEntry): HostEntry {
        val meta = multicastHosts[entry.rtcId]?.userMeta ?: return entry
        return entry.copy(
            userName = entry.userName ?: meta.name,
            userId = entry.userId ?: meta.profileId,
            profileImage = entry.profileImage ?: meta.dp
        )
    }

    private fun orderedIds(): List<Int> =
        rtcOrder.filter { it in hosts } + hosts.keys.filter { it !in rtcOrder }

    private fun publish(updatedUid: Int?) {
        val ordered: List<HostEntry>
        val updated: HostEntry?
        synchronized(this) {
            ordered = orderedIds().mapIndexed { index, id -> hosts.getValue(id).copy(order = index) }
            updated = updatedUid?.let { hosts[it] }
        }
        hostsState.value = ordered
        size.postValue(ordered.size)
        updated?.let { mutableHostUpdates.postValue(HostUpdate(it.rtcId, it.userName, it.profileImage)) }
    }
}
