/*
 * A base ViewModel that exposes an EngagementScope wrapping its own viewModelScope.
 */
package scope

import androidx.lifecycle.ViewModel

abstract class ScopedViewModel : ViewModel() {

    val scope: EngagementScope = ViewModelScope(this)

    override fun onCleared() {
    }
}
