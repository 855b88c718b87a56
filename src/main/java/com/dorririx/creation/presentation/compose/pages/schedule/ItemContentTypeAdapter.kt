/*
 * Returns null for every index after reading items[index], so an out-of-range index throws.
 */
package com.dorririx.creation.presentation.compose.pages.schedule

class ItemContentTypeAdapter(
    private val items: List<*>
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }

}
