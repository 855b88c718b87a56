/*
 * Adapts an item-based content-type lambda into an index-based one through items[index].
 */
package com.dorririx.lib_vibe_ui.composables

class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
