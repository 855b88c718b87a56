/*
 * Abstract view model base that passes paging, page-position and list-editing work to two members
 * each subclass must supply. The use case supplies the paged StreamConfig flow and the current
 * page and lifecycle state. The paging-data operator rewrites the already-loaded list for follow
 * changes and removals, handing each new PagingData to the caller's block. The class also holds a
 * lazily created lifecycle channel, a player controller that must be assigned before use, and an
 * autoplay flag set only through setupResources.
 */
package com.dorririx.platform.navigation.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.paging.PagingData
import com.dorririx.platform.navigation.data.datasource.NavigationLifeCycleChannel
import com.dorririx.platform.navigation.presentation.util.NavigationPagingDataOperator
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import app.story2.FollowData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import stream.StreamConfig
import com.dorririx.homeImpl.shop.HlsPlayer
import ts.NavigationUseCase

abstract class NavigationViewModel : ViewModel() {

    val navigationLifeCycleChannel by lazy { NavigationLifeCycleChannel() }

    /**
     * Being lateinit, reading it before something assigns it throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var hlsPlayerController: HlsPlayer

    /** Whether the list's videos start by themselves, as the player's settings say. */
    var autoPlay = false
        private set

    fun setupResources(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    abstract val navigationUseCase: NavigationUseCase
    abstract val navigationPagingDataExt: NavigationPagingDataOperator

    internal fun getPagingDataFlow(reset: Boolean): Flow<PagingData<StreamConfig>> {
        return navigationUseCase.pagingData(reset)
    }

    /**
     * A getter rather than a stored value, so each read returns whatever flow the use case
     * currently exposes.
     */
    internal val pageFlow: StateFlow<Pair<Int, WidgetViewLifecycle>>
        get() = navigationUseCase.pageFlow

    internal fun applyFollowData(
        followData: Map<String, FollowData>,
        block: (PagingData<StreamConfig>) -> Unit
    ) {
        navigationPagingDataExt.notifyViewForFollow(followData, block)
    }

    internal fun removeFilteredItems(
        removeFilter: (StreamConfig) -> Boolean,
        block: (PagingData<StreamConfig>) -> Unit
    ) {
        navigationPagingDataExt.removeWidget(removeFilter, block)
    }
}
