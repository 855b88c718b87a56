package scope

/**
 * The coroutine scope a ScopedViewModel works in; ViewModelScope is the Android one, reached
 * through toCoroutineScope().
 */
interface EngagementScope
