package com.dorririx.homeImpl.util

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import java.lang.reflect.InvocationTargetException

interface HomeMediaBridge {

    fun initialize(context: Context)

    fun openNotificationChannel(activity: Activity?, channelId: String?)

    val isAutoplayEnabled: Boolean?

    val isVideoSupported: Boolean?

    val isPlaying: Boolean?

    fun playVideo(activity: Activity, videoPath: Uri)

    fun playMedia(activity: Activity, mediaPath: String?, mediaType: Int, playStart: Int)

    /**
     * Java callers must handle these reflection exceptions when reading isModuleLoaded. Kotlin
     * callers are not forced to.
     */
    @get:Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    val isModuleLoaded: Boolean?

    fun createStoryIndicatorFragment(storyStatusIndicator: StoryStatusIndicator): Fragment

    fun release()
}
