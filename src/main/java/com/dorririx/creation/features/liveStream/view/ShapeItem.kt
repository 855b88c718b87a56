package com.dorririx.creation.features.liveStream.view

/**
 * One live shape offered before going live: its id, title, thumbnail image and the svg outline
 * that clips the camera preview.
 */
data class ShapeItem(
    val id: String,
    val title: String,
    val imageUrl: String,
    val svg: String,
    val isEnabled: Boolean
)
