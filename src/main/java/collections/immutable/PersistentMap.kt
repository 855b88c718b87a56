package collections.immutable

/**
 * A read-only [Map] whose modified copies are created through a [PersistentMapBuilder].
 */
interface PersistentMap<K, out V> : Map<K, V> {
    /**
     * Returns a [PersistentMapBuilder] instance which can be used to create a mutated copy of this
     * persistent map.
     */
    fun builder(): PersistentMapBuilder<K, @UnsafeVariance V>

    /**
     * V is invariant here because MutableMap writes values, while the outer map is out V.
     */
    interface PersistentMapBuilder<K, V> : MutableMap<K, V> {
        fun build(): PersistentMap<K, V>
    }
}
