/*
 * Solo-cast layout options. They are parcelled by name, so renaming a constant breaks valueOf on
 * read.
 */
package com.dorririx.creation.domain.models

enum class AVSoloCastLayoutOptionsEnum {
    VERTICAL_SPLIT,
    MINI_RIGHT,
    MINI_LEFT,
    MINI_RIGHT_BOTTOM,
    ONLY_MEDIA
}
