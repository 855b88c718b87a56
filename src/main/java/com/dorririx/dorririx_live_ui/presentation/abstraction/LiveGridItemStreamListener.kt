package com.dorririx.dorririx_live_ui.presentation.abstraction

import com.dorririx.dorririx_core_live.datalayer.agora.events.DelayPolicy
import com.dorririx.dorririx_core_live.datalayer.agora.events.HostStreamState

/** A tile's loading state: shown when a host's stream waits (after the policy's delay), hidden otherwise. */
interface LiveGridItemStreamListener {
    fun onHostStreamState(hostStreamState: HostStreamState)

    fun onHostStreamLoading(hostStreamState: DelayPolicy)
}
