package com.dorririx.creation.util

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.view.ViewOutlineProvider
import com.dorririx.common.utils.FileUtils
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import java.io.File

/**
 * The music preview's player pieces: the player, its media source for a remote or a device file,
 * the downloaded copy of a track, and the thumbnail's background and rounded outline.
 */
object PlayerUtils {

    /** The thumbnail backgrounds a track's gradient index picks from. */
    private val BACKGROUNDS = intArrayOf(
        Color.parseColor("#FF7676"), Color.parseColor("#7B61FF"), Color.parseColor("#00B8A9"),
        Color.parseColor("#F8B400"), Color.parseColor("#3D84F7")
    )

    fun createBackgroundDrawable(gradientIndex: Int): GradientDrawable =
        GradientDrawable().apply { setColor(BACKGROUNDS[Math.floorMod(gradientIndex, BACKGROUNDS.size)]) }

    /** Where the download of [url] is kept: one file per url and kind in the app's cache. */
    fun getCacheFile(url: String?, isAudio: Boolean): File =
        FileUtils.getFileInCache((if (isAudio) "music_" else "music_video_") + url.hashCode())

    /** The downloaded copy of [url], or null before it was downloaded. */
    fun getCachedPath(url: String?, isAudio: Boolean): String? =
        getCacheFile(url, isAudio).takeIf { url != null && it.isFile }?.path

    fun createPlayer(context: Context): ExoPlayer = ExoPlayer.Builder(context).build()

    fun createOutlineProvider(radius: Int): ViewOutlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
        }
    }

    /** A device path when [isLocalUrl], else a remote url; [tag] names the source. */
    fun buildMediaSource(context: Context, tag: String, url: String?, isLocalUrl: Boolean): MediaSource {
        val uri = if (isLocalUrl) Uri.fromFile(File(url!!)) else Uri.parse(url)
        val item = MediaItem.Builder().setUri(uri).setTag(tag).build()
        return ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context)).createMediaSource(item)
    }
}
