package com.melravo.playercore.adaptive

import android.net.Uri
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist

/**
 * Picks the initial HLS variant and keeps a start resolution, which reset() clears before each
 * playback.
 */
interface StreamSelector {
    fun applyResolution(url: String?, resolution: String?)
    fun selectUri(list: List<HlsMultivariantPlaylist.Variant>): Uri
    fun getSelectedUrl(): String?
    fun reset()
}
