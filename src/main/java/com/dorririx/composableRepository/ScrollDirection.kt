/*
 * Scroll states reported by DirectionalLazyListState; None whenever no scroll is running.
 */
package com.dorririx.composableRepository

enum class ScrollDirection {

    Up,

    Down,

    None
}
