/*
 * Gives static, Java-callable factories that obtain a persistent map, list or set from
 * implementation classes, so callers see only the interface types.
 */
package collections.immutable

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableList.j_2

object ImmutableCollections {

    @JvmStatic
    fun <K, V> persistentMapOf(): PersistentMap<K, V> = persistentmap.LayoutScaleInfo.Companion.empty()

    @JvmStatic
    fun <E> persistentListOf(): PersistentList<E> = j_2.b()

    @JvmStatic
    fun <E> persistentSetOf(): PersistentSet<E> = persistentset.EngagementScope.Companion.empty()
}
