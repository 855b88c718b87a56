package com.dorririx.videoCachingImp.di

import android.content.Context
import androidx.media3.datasource.cache.Cache
import di.Dependencies

/**
 * Supplies the Context the module uses for headers and storage, and the media cache the app's
 * video downloads are kept in.
 */
interface VideoCacheDependencies : Dependencies {
    val context: Context
    val cache: Cache
}
