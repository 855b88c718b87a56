/*
 * Turns an item-based key lambda into an index-based one, returning a non-null key.
 */
package com.dorririx.lib_vibe_ui.composables

class ItemKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
