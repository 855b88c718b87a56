package com.dorririx.ai_creation_api.models

/**
 * Each image type carries a fixed size value: 154 or 84.
 */
enum class ImageType(val size: Int) {
    BIG_IMAGE(154), SMALL_IMAGE(84)
}
