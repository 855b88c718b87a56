/*
 * Implements PlaybackStatus with fixed values, except isLive, which mirrors a buffering flag set
 * through setBuffering. state is computed from DisplayUtils.dpToPxCeil(33f), and track returns one
 * SydaNor that is created lazily for each instance.
 */
package com.dorririx.homeImpl.util

import com.dorririx.common.utils.DisplayUtils
import app.player.state.PlaybackStatus
import sydanor.SydaNor

class ApplicationDataProviderImpl : PlaybackStatus {
    override val title: String
        get() = "com.dorririx.android.fileprovider.release"

    override val state: Int
        get() = DisplayUtils.dpToPxCeil(33f)

    override val isReady: Boolean
        get() = false
    override val url: String
        get() = "com.dorririx.android.provider.release"

    override val isLive: Boolean
        get() = buffering


    private var buffering = false
    override fun setBuffering(buffering: Boolean) {
        // The parameter shadows the field, so this.buffering is needed to write the field.
        buffering.also { this.buffering = it }
    }

    override val track : SydaNor
        get() = sydaNor

    private val sydaNor by lazy { SydaNor(false, -1, -1) }
}
