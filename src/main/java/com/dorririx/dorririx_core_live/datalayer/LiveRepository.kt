/*
 * Base for live repositories that hold an RTM source, an RTC source and a shared Mutex, while
 * subclasses supply event flows and an eligibility checker. updateLiveSpec stores the spec and
 * pushes it to both sources. It must run before liveSpec is read, because the lateinit property
 * throws until then.
 */
package com.dorririx.dorririx_core_live.datalayer

import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import datasource.AbstractRtmDataSource
import datasource.IRtcDataSource
import eligibility.EligibilityChecker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex

abstract class LiveRepository<T>(
    val iRtmDataSource: AbstractRtmDataSource,
    val iRtcDataSource: IRtcDataSource,
    val mutex: Mutex
) : ControlSource{
    var repoName = "live_repo"
    abstract fun getPagingSource(): EligibilityChecker<T>?
    abstract fun getEventFlow(): FlowSource<AgoraEvent>
    abstract suspend fun fetchEvents(): Flow<AgoraEvent>
    lateinit var liveSpec: LiveSpec

    fun updateLiveSpec(liveSpec: LiveSpec) {
        this.liveSpec = liveSpec
        this.iRtcDataSource.updateLiveSpec(liveSpec)
        this.iRtmDataSource.updateLiveSpec(liveSpec)
    }
}
