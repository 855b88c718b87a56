/*
 * Declares the contract home code uses to reach a media module, covering setup, playback, autoplay
 * and video queries, notification channels, a story indicator fragment and release.
 * Implementations decide how each call behaves, including when the nullable results are null.
 */
package com.dorririx.homeImpl.util

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import java.lang.reflect.InvocationTargetException

interface HomeMediaBridge {

    fun initialize(context: Context)

    fun openNotificationChannel(activity: Activity?, channelId: String?)

    fun isAutoplayEnabled(): Boolean?

    fun isVideoSupported(): Boolean?

    fun isPlaying(): Boolean?

    fun playVideo(activity: Activity, videoPath: Uri)

    fun playMedia(activity: Activity, mediaPath: String?, mediaType: Int, playStart: Int)

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun isModuleLoaded(): Boolean?

    fun createStoryIndicatorFragment(storyStatusIndicator: StoryStatusIndicator): Fragment?

    fun release()
}
