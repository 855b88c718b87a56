package com.dorririx.platform.navigation.data.datasource

import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import kotlinx.coroutines.flow.MutableSharedFlow

class NavigationLifeCycleChannel {
    /**
     * With no replay or buffer, emit waits for every subscriber and drops events when none exist.
     */
    private val handlerChannel by lazy {
        MutableSharedFlow<Pair<Int?,WidgetViewLifecycle>>()
    }
    val lifecycleEvents
        get() = handlerChannel

    suspend fun emitLifecycle(position:Int?,widgetViewLifecycle:WidgetViewLifecycle){
        handlerChannel.emit(position to widgetViewLifecycle)
    }
}
