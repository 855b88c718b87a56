package com.dorririx.buzz_ui_impl.fragment

/**
 * Placeholder whose run returns at once without suspending.
 */
internal class PlaceholderEffect {
    // Effect with no work to do.
    suspend fun run() {
    }
}
