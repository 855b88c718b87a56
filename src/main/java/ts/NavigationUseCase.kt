package ts

import androidx.paging.PagingData
import com.dorririx.platform.navigation.data.datasource.NavigationLifeCycleChannel
import com.dorririx.platform.navigation.data.datasource.NavigationRepository
import com.dorririx.platform.navigation.presentation.util.WidgetViewLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import stream.StreamConfig

/**
 * A paged list's use case: its pages come from [navigationRepository], and the widgets' lifecycle
 * events go out through [lifecycleChannel].
 */
open class NavigationUseCase(
    private val navigationRepository: NavigationRepository,
    val lifecycleChannel: NavigationLifeCycleChannel
) {

    /**
     * reset drops the pages held so far, so the list starts again from its first request.
     */
    fun pagingData(reset: Boolean): Flow<PagingData<StreamConfig>> = navigationRepository.getPagingData(reset)

    /**
     * The page position and lifecycle step last sent through [lifecycleChannel].
     */
    val pageFlow: StateFlow<Pair<Int, WidgetViewLifecycle>>
        get() = lifecycleChannel.pageFlow
}
