package collections.immutable

/**
 * An [ImmutableSet] whose update operations return a new set.
 */
interface PersistentSet<out E> : ImmutableSet<E>, ImmutableCollection<E> {
    /**
     * Returns a new set with [element] added.
     */
    fun add(element: @UnsafeVariance E): PersistentSet<E>

    /**
     * Returns a new set with [element] removed.
     */
    fun remove(element: @UnsafeVariance E): PersistentSet<E>
}
