package scope

/**
 * The lifetime that engagement work runs in; a ScopedViewModel's scope is a ViewModelScope.
 */
interface EngagementScope
