package di

/**
 * A built component that a ComponentHolder keeps and hands out.
 */
interface CacheOwner
