/*
 * An immutable LiveSpec that carries the session ids, tokens and role, plus capture and connection
 * settings.
 */
package com.dorririx.dorririx_core_live.datalayer

import com.dorririx.dorririx_core_live.datalayer.agora.ClientRole

/**
 * Overrides streamId as a non-null String, which narrows LiveSpec's nullable type; equality and
 * copy cover all thirteen properties.
 */
data class CreatorLiveSpec(
        override val userId: String,
        override val rtmToken: String?,
        override val rtcToken: String?,
        override val channelId: String?,
        override val streamId: String,
        override val clientRole: ClientRole,

        override val rtcUuid: Int,
        val fps: Int,
        val resolution: String,
        val micDetSensitivity: Int,
        val degradationPreference: Int,
        val roomId: String?,
        val socketUrl: String?
) : LiveSpec
