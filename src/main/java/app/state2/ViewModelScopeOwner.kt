/*
 * Lets an owner keep a nullable coroutine scope that helpers create on the main dispatcher and
 * cancel on demand.
 */
package app.state2

import common.util.orFalse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

interface ViewModelScopeOwner {
    var viewModelCoroutineScope: CoroutineScope?

    object ViewModelScopeUtils {
        fun ensureViewModelScope(owner: ViewModelScopeOwner) {
            if(!owner.viewModelCoroutineScope?.isActive.orFalse())
                // SupervisorJob stops one failing child from cancelling its siblings.
                owner.viewModelCoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
        }

        fun cancelViewModelScope(owner: ViewModelScopeOwner) {
            // Cancelling leaves the field set, so the next ensureViewModelScope finds it inactive
            // and builds a new scope.
            owner.viewModelCoroutineScope?.cancel()
        }
    }
}
