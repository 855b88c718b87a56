package scope

import kotlinx.coroutines.CoroutineScope

/**
 * Returns coroutine scope attached to the engagement
 */
fun EngagementScope.toCoroutineScope(): CoroutineScope = (this as ViewModelScope).coroutineScope
