/*
 * Supplies the MusicDownloader from the app component; it throws NullPointerException if no
 * component provider is set.
 */
package com.dorririx.appComponent.discoverMusic

import com.dorririx.appComponent.activities.di.AppComponentHolder
import media.MusicDownloader

internal object DownloadMusicInitializer : () -> MusicDownloader {
    override fun invoke(): MusicDownloader = AppComponentHolder.componentProvider()!!.invoke().musicDownloader()
}
