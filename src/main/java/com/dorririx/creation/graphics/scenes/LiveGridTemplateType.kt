/*
 * Four grid template layouts, from a single cell to four.
 */
package com.dorririx.creation.graphics.scenes

enum class LiveGridTemplateType {
    GRID_SINGLE,
    GRID_DUPLET,
    GRID_TRIPLET,
    GRID_QUAD
}
