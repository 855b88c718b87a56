/*
 * Adapts a two-argument key function into an index-only one by passing the index together with the
 * item at that index.
 */
package com.dorririx.creation.presentation.compose.pages.schedule

class ItemKeyAdapter(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>
) : Function1<Int, Any> {
    override operator fun invoke(index: Int): Any {
        return key(
            index,
            items[index]
        )
    }

}
