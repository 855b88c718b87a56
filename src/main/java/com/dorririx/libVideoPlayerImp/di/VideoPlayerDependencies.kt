/*
 * Declares the context and media cache that the host supplies to the component.
 */
package com.dorririx.libVideoPlayerImp.di

import android.content.Context
import di.Dependencies
import media.cache.MediaCache

interface VideoPlayerDependencies : Dependencies {

    val context: Context
    fun  getVideoCacheManager(): MediaCache
}
