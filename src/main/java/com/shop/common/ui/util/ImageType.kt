/*
 * Enumerates four image formats: GIF, JPG, PNG and SVG.
 */
package com.shop.common.ui.util

enum class ImageType {
    GIF, JPG, PNG, SVG
}
