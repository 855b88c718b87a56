/*
 * Turns refresh metadata into an audience-role channel configuration once, at construction, and
 * then starts and stops a refresh channel through a controller. The started flag pairs the two
 * calls: a start works only while not started, and a close only after a successful start.
 * parseRefreshData decodes incoming message strings on its own. observeEvents returns null until a
 * start attempt has created a controller.
 */
package com.dorririx.platform.dynamicLive.presentation

import com.dorririx.common.gson.GsonParser
import com.dorririx.core.rtmmodel.DynamicLiveRefreshRTM
import com.dorririx.core.rtmmodel.DynamicLiveRefreshRtmData
import com.dorririx.platform.live.page.data.dataclass.DynamicRefreshMeta
import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import app.gating.LiveRefreshFeatures as DynamicLiveRefreshFeatureRegistry
import app.gating.LiveFeatureGates as LiveFeatureRegistry
import kotlinx.coroutines.flow.Flow
import channel.ChannelInfo

class DynamicLiveRefreshUsecase(
    private var dynamicRefreshMeta: DynamicRefreshMeta?,
    private val liveFeatReg: LiveFeatureRegistry,
    private val dynamicLiveRefreshFeatReg: DynamicLiveRefreshFeatureRegistry
) {

    var config: ChannelInfo? = null
        private set
    private var controller: DynamicLiveRefreshController? = null

    private var liveId: String? = null
    private var started: Boolean = false

    init {
        buildConfig()
    }

    private fun buildConfig() {

        val rtmToken = dynamicRefreshMeta?.tokens?.rtm
        val rtcToken = dynamicRefreshMeta?.tokens?.rtc

        liveId = dynamicRefreshMeta?.chid

        // Config is non-null only when the RTM user hash id, the RTC token and its user comm id
        // are all present. Otherwise it stays null, and every start attempt returns false.
        config = if (rtmToken?.userHashId != null && rtcToken != null && rtcToken.userCommId != null) {
                        // The same user hash id serves as both the RTM client id and the stream
                        // author hash id.
                        val userId = rtmToken.userHashId!!
                        val rtcUid = rtcToken.userCommId!!.toInt()
                        val rtmToken = rtmToken.token
                        val rtcToken = rtcToken.token
                        val liveId = liveId
                        // A missing stid becomes an empty stream id rather than a null.
                        val subs = dynamicRefreshMeta?.stid
                        val clientRole = ClientRole.AUDIENCE

                        ChannelInfo(
                            rtmClientId = userId,
                            rtmClientToken = rtmToken,
                            rtcToken = rtcToken,
                            channelId = liveId,
                            streamId = subs ?: "",
                            role = clientRole,
                            rtcUid = rtcUid,
                            maxViewers = null,
                            region = null,
                            playUrl = null,
                            creatorUid = null,
                            streamAuthorHashId = userId,
                        )
                    }
                    else {
                        null
                    }
    }

    suspend fun closeDynamicLiveRefresh(): Boolean {
        if (!started) return false
        // Started is cleared only when the controller reports a successful close. After a failed
        // close the use case still counts as started, so close can be called again.
        if (controller?.closeDynamicLiveRepository() == true) {
            started = false
            return true
        }
        return false
    }

    /**
     * Returns null when the parser yields null or the decoded message has no data.
     */
    fun parseRefreshData(dataString: String): DynamicLiveRefreshRtmData? {
        val liveUpdateData = GsonParser.fromJson(dataString,
            DynamicLiveRefreshRTM::class.java)

        return liveUpdateData?.data
    }

    suspend fun observeEvents(): Flow<AgoraEvent>? {
        return controller?.observeEvents()
    }

    suspend fun startDynamicRefreshRtmChannel(): Boolean {

        // Both feature gates must be enabled. If either is off, no controller is created.
        if (!dynamicLiveRefreshFeatReg.dynamicLiveFeature().isEnabled
                || !dynamicLiveRefreshFeatReg.dynamicLiveRefreshFeature().isEnabled) {
            return false
        }
        val channelInfo = config
        if (channelInfo == null || started) {
            return false
        }
        // The controller is stored before open runs. If open fails, observeEvents still reaches
        // that controller, and a later start replaces it with a new one.
        if (DynamicLiveRefreshController(channelInfo).also {
                    controller = it
                }.openDynamicLiveRepository() == true) {
            started = true
            return true
        }
        return false
    }

}
