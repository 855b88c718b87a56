/*
 * Supplies Android platform values. Each instance fixes its timestamp and a random UUID session ID
 * when it is built. Short toasts use a Context that Koin resolves at call time.
 */
package com.dorririx.lib_analytics_viewer_impl

import android.content.Context
import android.widget.Toast
import java.util.UUID
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

internal class AndroidPlatform : Platform,KoinComponent {
    private val createdAt: Long = System.currentTimeMillis()
    override val currentTimeMillis: Long
        get() = createdAt

    override val platform: PlatformName = PlatformName.Android


    override fun showToast(message: String) {
        val context: Context = get()
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override val sessionId = UUID.randomUUID().toString()
}
