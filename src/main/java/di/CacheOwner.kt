package di

/**
 * Marker for the component types a ComponentHolder can hold.
 */
interface CacheOwner
