/*
 * A singleton function that ignores its argument and always returns null.
 */
package com.dorririx.lib_vibe_ui.composables

internal object DefaultNullKeyFunction : (Any?) -> Nothing? {
    override fun invoke(index: Any?): Nothing? = null
}
