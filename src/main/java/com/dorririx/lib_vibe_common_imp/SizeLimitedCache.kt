/*
 * Keeps at most maxSize entries in insertion order and evicts the oldest one before adding when
 * full; put, containsKey and clear are synchronized on the instance.
 */
package com.dorririx.lib_vibe_common_imp

class SizeLimitedCache<K: Any, V : Any>(private val maxSize: Int){

    private val map = LinkedHashMap<K, V>()

    @Synchronized
    fun put(key: K, value: V): V? {
        // Once full, the oldest entry is evicted first
        if (map.size >= maxSize) {
            val iterator = map.entries.iterator()
            iterator.next()
            iterator.remove()
        }
        return map.put(key, value)
    }

    /**
     * Delegates to put, so it is synchronized and evicts like put does.
     */
    operator fun set(key: K, value: V) {
        put(key, value)
    }

    @Synchronized
    fun containsKey(key: K) = map.containsKey(key)
    @Synchronized
    fun clear() { map.clear() }

}
