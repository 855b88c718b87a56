/*
 * Renders a pull-to-refresh profile screen with a paged list of PlaybackSession items, a header, a
 * loading or retry view and an optional create button. Dependencies come from Koin, and the paging
 * holder is built with this screen's coroutine scope and user id; its paged flow feeds the
 * LazyColumn. Mutable states on the injected repository coordinate the parts: loadingState drives
 * the indicator and hides content, refreshState requests a list reload, and savedState and
 * editingState are one-shot flags consumed by the two handlers. Child widgets send events through
 * a CompositionLocal lambda that forwards them to the event handler.
 */
package com.dorririx.profile_impl.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.composable_respository.provider.LocalContextProvider
import com.dorririx.composable_respository.provider.LocalEventListener
import com.dorririx.composable_respository.provider.LocalScreenSize
import com.dorririx.profile_api.data.views.CreateButtonViewData
import com.dorririx.profile_impl.presentation.ProfilePagingHolder
import com.dorririx.profile_impl.ui.widgets.ProfileHeaderWidget
import app.profile.widget.ProfileHeaderWidgetData
import app.playback.PlaybackSession
import app.render.ItemRenderer
import app.render.ViewRenderer
import event.EventData
import event.EventHandler
import platform.createPlatform
import profile.ProfileRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import kotlin.time.Duration.Companion.seconds

/**
 * Maps the paging refresh state to a boolean on every recomposition: only Loading gives true, so
 * both success and Error end the loading flag and let the list show again.
 */
@Composable
private fun ObserveIsListLoading(
    list: LazyPagingItems<PlaybackSession>,
    isLoading: (Boolean) -> Unit
) {
    when (list.loadState.refresh) {
        is LoadState.Loading -> isLoading(true)
        is LoadState.Error -> isLoading(false)
        is LoadState.NotLoading -> isLoading(false)
    }
}

/**
 * Consumes a one-shot flag: when the state turns true the callback runs once and the flag is set
 * to null, which restarts the effect with a null key that does nothing, so a later true fires
 * again.
 */
@Composable
fun SettingCtaHandler(
    settingClicked: MutableState<Boolean?>,
    onSettingClicked: () -> Unit,
) {
    LaunchedEffect(settingClicked.value) {
        if (settingClicked.value == true) {
            onSettingClicked()
            settingClicked.value = null
        }
    }
}

/**
 * Same one-shot pattern as the settings handler: true calls the callback, then null re-arms it for
 * the next request.
 */
@Composable
fun BackPressHandler(
    backPress: MutableState<Boolean?>,
    onBackPressed: () -> Unit
) {
    LaunchedEffect(backPress.value) {
        if (backPress.value == true) {
            onBackPressed()
            backPress.value = null
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ProfileScreen(
    profileUserId: String?,
    showCreateButton: Boolean?,
    onBackPressed: () -> Unit,
    onSettingClicked: () -> Unit,
) {
    val widgetRenderer: ItemRenderer = koinInject()
    val viewRenderer: ViewRenderer = koinInject()
    val viewModel: ProfileRepository = koinInject()
    val eventListener: EventHandler = koinInject()
    val buzzViewProvider: BuzzViewProvider = koinInject()
    val coroutineScope = rememberCoroutineScope()
    val context = rememberUpdatedState(LocalContextProvider.current).value
    val headerData by viewModel.widgetsState.collectAsState()
    val refreshUiFlow = viewModel.refreshState.collectAsState()

    val isListRefreshing = remember { mutableStateOf(false) }
    // The Koin parameters hand the screen's coroutine scope and the possibly null user id to the
    // ProfilePagingHolder definition.
    val pagingViewModel = koinInject<ProfilePagingHolder>(parameters = { parametersOf(coroutineScope, profileUserId) })
    val list = pagingViewModel.pagingData.collectAsLazyPagingItems()
    // Pulls are ignored while loadingState is already true; otherwise the callback marks loading,
    // reloads the paged list and sets header data to null, so the header receives null until new
    // data arrives. A pull must travel 140dp to trigger.
    val refreshState = rememberPullRefreshState(viewModel.loadingState.value, {
        if (viewModel.loadingState.value.not()) {
            viewModel.loadingState.value = true
            list.refresh()
            viewModel.widgetsState.value = null
        }
    }, refreshThreshold = 140.dp)
    BackPressHandler(viewModel.savedState, onBackPressed)
    SettingCtaHandler(viewModel.editingState, onSettingClicked)
    ObserveIsListLoading(list) { isListRefreshing.value = it }
    // Cancels the remembered scope when the screen leaves composition, stopping event coroutines
    // and any other work launched on that scope.
    DisposableEffect(Unit) {
        onDispose {
            coroutineScope.cancel()
        }
    }
    // Keyed on the request value, so clearing it to null restarts the effect, which then does
    // nothing: true leads to a refresh and, one second later, null, then a no-op.
    LaunchedEffect(refreshUiFlow.value) {
        // A pending refresh request reloads the list, then is cleared after a short pause
        launch(Dispatchers.IO) {
            if (refreshUiFlow.value == true) {
                list.refresh()
                delay(1.seconds)
                viewModel.refreshState.value = null
            }
        }
    }
    // Remembered without keys, so one lambda instance is provided across recompositions; each
    // event is handled in its own coroutine on the screen scope.
    val event: (EventData) -> Unit = remember {
        { data ->
            coroutineScope.launch {
                eventListener.handle(data, context)
            }
        }
    }
    CompositionLocalProvider(
        LocalEventListener provides event,
        LocalScreenSize provides createPlatform().getScreenSizeInfo(),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .pullRefresh(refreshState)
        ) {
            // The list is hidden while either the pull refresh or the paging refresh is loading,
            // leaving the loading view on its own.
            if (!viewModel.loadingState.value && !isListRefreshing.value) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(24.dp),
                    contentPadding = PaddingValues(bottom = 16.dp)
                ) {
                    items(
                        count = list.itemCount,
                        key = { index -> list.peek(index)?.sessionId ?: index },
                    ) { index ->
                        val item = list[index]
                        if (item != null) {
                            widgetRenderer.render(index, item, Modifier)
                        }
                    }
                }
            }
            // The provider becomes the receiver and gets the Box scope for aligning its loading
            // view; retry simply reloads the paged list.
            with(buzzViewProvider) {
                getLoadingView(
                    boxScope = this@Box,
                    pagingList = list,
                    onRetryClick = { list.refresh() },
                    onBackPress = onBackPressed
                )
            }

            // A safe cast hands the header null whenever the state holds anything other than
            // ProfileHeaderWidgetData.
            ProfileHeaderWidget(
                modifier = Modifier,
                widgetData = headerData as? ProfileHeaderWidgetData,
                0
            )

            PullRefreshIndicator(
                refreshing = viewModel.loadingState.value,
                state = refreshState,
                modifier = Modifier.align(Alignment.TopCenter)
            )
            // A null showCreateButton counts as false, and the button also stays hidden during
            // either kind of loading.
            if (showCreateButton == true && !viewModel.loadingState.value && !isListRefreshing.value) {
                viewRenderer.renderView(
                    CreateButtonViewData,
                    Modifier.align(Alignment.BottomEnd).padding(bottom = 24.dp),
                    null,
                    null,
                )
            }
        }
    }
}
