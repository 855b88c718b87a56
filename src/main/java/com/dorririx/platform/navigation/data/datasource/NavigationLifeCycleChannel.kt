package com.dorririx.platform.navigation.data.datasource

import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class NavigationLifeCycleChannel {
    /**
     * With no replay or buffer, emit waits for every subscriber and drops events when none exist.
     */
    private val handlerChannel by lazy {
        MutableSharedFlow<Pair<Int?,WidgetViewLifecycle>>()
    }
    val lifecycleEvents
        get() = handlerChannel

    // the last step sent for a position; no position yet before the first
    private val pageState = MutableStateFlow(RecyclerView.NO_POSITION to WidgetViewLifecycle(0))
    val pageFlow: StateFlow<Pair<Int, WidgetViewLifecycle>>
        get() = pageState

    suspend fun emitLifecycle(position:Int?,widgetViewLifecycle:WidgetViewLifecycle){
        position?.let { pageState.value = it to widgetViewLifecycle }
        handlerChannel.emit(position to widgetViewLifecycle)
    }
}
