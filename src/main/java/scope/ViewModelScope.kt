/*
 * Adapts a ScopedViewModel into an EngagementScope whose coroutineScope is that ViewModel's
 * viewModelScope.
 */
package scope

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope

class ViewModelScope(
    viewModel: ScopedViewModel,
) : EngagementScope {

    val coroutineScope: CoroutineScope = viewModel.viewModelScope
}
