package com.dorririx.common.extentions

/**
 * Null-safe emptiness checks on collections; a null collection counts as empty.
 */
object CollectionUtils {

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()

    @JvmStatic
    fun isNotEmpty(collection: Collection<*>?): Boolean = !isEmpty(collection)

    @JvmStatic
    fun isNotNullOrEmpty(collection: Collection<*>?): Boolean = !isEmpty(collection)
}
