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

    // the last step sent; one sent for no position (the page's own pause, stop or resume) stands as
    // NO_POSITION, which the page applies to the item it has settled on
    private val pageState = MutableStateFlow(RecyclerView.NO_POSITION to WidgetViewLifecycle(0))
    val pageFlow: StateFlow<Pair<Int, WidgetViewLifecycle>>
        get() = pageState

    suspend fun emitLifecycle(position:Int?,widgetViewLifecycle:WidgetViewLifecycle){
        pageState.value = (position ?: RecyclerView.NO_POSITION) to widgetViewLifecycle
        handlerChannel.emit(position to widgetViewLifecycle)
    }
}
