/*
 * Turns a user-joined event into a co-host entry. It looks up the user's uid in the repository's
 * multicast host data, stores the entry as the host or as another co-host, and appends the uid to
 * the RTC order only while co-hosting is active.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import com.dorririx.dorririx_core_live.datalayer.agora.events.UserJoinedEvent
import kotlinx.coroutines.CoroutineScope
import th.HostEntry

/**
 * Adds a joined user to the co-host repository, using the multicast host data
 * when known and a placeholder co-host entry otherwise.
 */
class RtcRtmHostUpdater(
    private val shouldAddUser: Boolean,
    private val fragment: VibeCameraFragment,
    private val event: LiveEvent,
) {
    suspend operator fun invoke(scope: CoroutineScope): Unit {
        if (!shouldAddUser) {
            return
        }

        // The event must be a UserJoinedEvent or the cast throws; a null result means there is no
        // multicast data for this uid, which leads to the placeholder entry below.
        val data = VibeCameraFragment.getCoHostRepoRef(fragment).multicastHosts.get((event as UserJoinedEvent).user().uid())

        VibeCameraFragment.getStreamVMRef(fragment).logger?.let { pl ->
            pl.logCoHostLeave(
                VibeCameraFragment.isCoHostActive(fragment),
                data?.userMeta()?.userId(),
                VibeCameraFragment.getCoHostRepoRef(fragment).sizeLiveData.value ?: 0,
            )
        }

        // The third argument is 1 only when isHost is true and 2 otherwise; without data the
        // placeholder name uses the repository size, e.g. size 3 gives "CoHost 3" and a null size
        // gives "CoHost 1".
        val hostEntry = data?.let { hostData ->
            HostEntry(
                (event as UserJoinedEvent).user().uid(),
                hostData.userMeta()?.name,
                if (hostData.isHost() == true) 1 else 2,
                hostData.isActive() ?: false,
                hostData.imageUrl(),
            )
        } ?: HostEntry(
            (event as UserJoinedEvent).user().uid(),
            "CoHost " + (VibeCameraFragment.getCoHostRepoRef(fragment).sizeLiveData.value ?: 1),
            2,
            false,
        )

        val coHostRepo = VibeCameraFragment.getCoHostRepoRef(fragment)
        if (data?.isHost() == true) {
            coHostRepo.updateHostEntry(hostEntry, true)
        } else {
            coHostRepo.updateOtherCoHostEntry(hostEntry, true)
        }

        if (VibeCameraFragment.isCoHostActive(fragment)) {
            VibeCameraFragment.getCoHostRepoRef(fragment).addIdToRtcOrder(hostEntry.uid())
        }
    }
}
