package collections.immutable

/**
 * An [ImmutableList] whose update operations return a new list.
 */
interface PersistentList<out E> : ImmutableList<E>, ImmutableCollection<E> {
    /**
     * Returns a new list with [element] appended at the end.
     */
    fun add(element: @UnsafeVariance E): PersistentList<E>

    /**
     * Returns a new list with [index]-th element set to [element].
     */
    operator fun set(index: Int, element: @UnsafeVariance E): PersistentList<E>

    /**
     * Returns a new list with [element] inserted before the element at [index].
     */
    fun add(index: Int, element: @UnsafeVariance E): PersistentList<E>

    /**
     * Returns a new list with element at [index] removed.
     */
    fun removeAt(index: Int): PersistentList<E>

    /**
     * Returns a new list with [element] removed.
     */
    fun remove(element: @UnsafeVariance E): PersistentList<E>

    /**
     * Returns a new list with all elements contained in [elements] appended at the end.
     */
    fun addAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>

    /**
     * Returns a new list with the elements from the [elements] [Collection] removed.
     */
    fun removeAll(elements: Collection<@UnsafeVariance E>): PersistentList<E>

    /**
     * Returns a new list filtered by [predicate].
     */
    fun filter(predicate: (E) -> Boolean): PersistentList<E>

    /**
     * Returns a builder instance which can be used to create a mutated copy of this persistent list.
     */
    fun builder(): PersistentListBuilder<@UnsafeVariance E>

    interface PersistentListBuilder<E> : MutableList<E> {
        // Returns a PersistentList, so the result can be updated further through the
        // copy-returning methods.
        fun build(): PersistentList<E>
    }
}
