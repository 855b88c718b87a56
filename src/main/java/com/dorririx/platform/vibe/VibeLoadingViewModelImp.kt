/*
 * Holds the current host-stream loading state in a state flow and builds a view that matches a
 * given state. Success gives a live HLS view, Loading gives a loading widget, and Error gives the
 * same widget plus a retry listener. The flow is created on first use and starts in Loading, and
 * setHostStreamState replaces its value for anyone collecting getStateFlow. setHostConfig must run
 * before createLoadingView, or the success view receives a null stream config.
 */
package com.dorririx.platform.vibe

import android.content.Context
import android.view.View
import com.dorririx.common.baseui.StreamConfig
import com.dorririx.platform.live.page.presentation.liveviews.hls.HlsLiveView
import com.dorririx.platform.navigation.presentation.recycleview.widget.NavigationLoadingWidgetView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import listener.ActionListener
import org.koin.core.component.KoinComponent
import result.ResultState
import stream.HostStream
import viewmodel.VibeLoadingViewModel

class VibeLoadingViewModelImp : VibeLoadingViewModel, KoinComponent {

    /**
     * Created on first access, so the flow starts in Loading whether the first call reads it or
     * writes it.
     */
    private val loadingStateFlowLazy: Lazy<MutableStateFlow<ResultState<HostStream>>> =
        lazy { MutableStateFlow(ResultState.Loading()) }

    private val loadingStateFlow: MutableStateFlow<ResultState<HostStream>>
        get() = loadingStateFlowLazy.value

    /**
     * Stays null until setHostConfig runs, and the first StreamConfig argument is always passed as
     * null.
     */
    private var streamConfig: StreamConfig? = null

    override fun getStateFlow(): Flow<ResultState<HostStream>> {
        return loadingStateFlow
    }

    override fun setHostStreamState(hostStreamStateResult: ResultState<HostStream>) {
        loadingStateFlow.value = hostStreamStateResult
    }

    override fun setHostConfig(transportProvider: String?, streamConfigUrl: String?) {
        streamConfig = StreamConfig(null, streamConfigUrl, transportProvider)
    }

    override fun createLoadingView(
        resultState: ResultState<HostStream>?,
        context: Any?,
        retryAction: (() -> Unit)?
    ): View? {
        // The context parameter is typed Any?, so any value that is not an Android Context yields
        // no view.
        if (context !is Context) return null

        // A null resultState, or any ResultState subtype other than these three, falls through to
        // else and returns null.
        return when (resultState) {
            is ResultState.Success -> {
                HlsLiveView(context).apply {
                    // Uses whatever config setHostConfig last stored, which may still be null.
                    setStreamConfig(streamConfig)
                    onResultChanged(resultState)
                }
            }
            is ResultState.Loading -> {
                NavigationLoadingWidgetView(context).apply {
                    onResultChanged(resultState)
                }
            }
            is ResultState.Error -> {
                NavigationLoadingWidgetView(context).apply {
                    onResultChanged(resultState)
                    // The retry lambda may be null, and in that case the listener does nothing
                    // when triggered.
                    setListener(LoadingActionListener(retryAction))
                }
            }
            else -> null
        }
    }

    /**
     * Adapts the optional retry lambda to ActionListener, so a missing lambda is skipped instead
     * of failing.
     */
    class LoadingActionListener(private val action: (() -> Unit)?) : ActionListener {
        override fun onAction() {
            action?.invoke()
        }
    }
}
