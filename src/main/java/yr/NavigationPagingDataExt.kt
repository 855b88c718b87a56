package yr

import com.dorririx.platform.navigation.presentation.util.NavigationPagingDataOperator
import kotlinx.coroutines.CoroutineScope

/**
 * The live page's paging data operator: it holds the pages shown, applies follow updates and
 * removes widgets on the view model's scope.
 */
class NavigationPagingDataExt(viewModelScope: CoroutineScope) : NavigationPagingDataOperator(viewModelScope)
