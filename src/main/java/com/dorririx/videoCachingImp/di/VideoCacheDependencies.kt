package com.dorririx.videoCachingImp.di

import android.content.Context
import di.Dependencies

/**
 * Supplies the Context the module uses for headers and storage.
 */
interface VideoCacheDependencies : Dependencies {
    val context: Context
}
