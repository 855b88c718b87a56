/*
 * Pairs a muted and an unmuted drawable resource ID per sealed variant, read back through the two
 * base getters.
 */
package com.dorririx.buzz_ui_impl.ui.view

import com.dorririx.buzz_ui_impl.R

sealed class VolumeIconDrawables(
    private val muteDrawable: Int,
    private val unMuteDrawable: Int
) {

    fun getMuteDrawable() = muteDrawable
    fun getUnMuteDrawable() = unMuteDrawable

    data class SPACES(
        val mute: Int = R.drawable.ic_volume_down,
        val unMute: Int = R.drawable.ic_volume_up
    ) : VolumeIconDrawables(mute, unMute)

    /**
     * Like SPACES, with its own default icons; either ID may be overridden.
     */
    data class DORRIRIX(
        val mute: Int = R.drawable.ic_mute_buzz_lx,
        val unMute: Int = R.drawable.ic_unmute_buzz_lx
    ) : VolumeIconDrawables(mute, unMute)

}
