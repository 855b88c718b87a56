/*
 * Turns the controller's debug logs into a flow polled every 500 ms, or returns null when no
 * controller is given or debugging is off.
 */
package com.dorririx.dorririx_hls_live.hls.hls

import controller.DebugLogProvider
import controller.HlsPlayerController
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive

/**
 * Implementation of DebugLogProvider
 */
internal class DebugTextViewProviderImp(
    private val hlsPlayerController: HlsPlayerController? = null
) : DebugLogProvider {

  override fun getDebugLogs(): Flow<String>? {
        // Debug mode is checked once per call, so a running flow keeps polling until its collector
        // is cancelled.
        return hlsPlayerController?.takeIf { it.isDebugEnabled() }?.let {
            flow {
                while (currentCoroutineContext().isActive) {
                    emit(hlsPlayerController.debugLogs() ?: "No logs")
                    delay(500)
                }
            }
        }
    }

}
