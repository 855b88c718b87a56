/*
 * Copies any Map into a new androidx ArrayMap holding the same entries.
 */
package app.util3

import androidx.collection.ArrayMap

fun <K, V> Map<K, V>.toArrayMap(): ArrayMap<K, V> {
    val arrayMap = ArrayMap<K, V>()
    arrayMap.putAll(this)
    return arrayMap
}
