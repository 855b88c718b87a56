package com.dorririx.lib_vibe_common_api.data

/**
 * The live shapes list as the server answers it: data.list holds one entry per shape.
 */
data class ShapeListResponse(val data: Data?) {
    data class Data(val list: List<Shape>?)
    data class Shape(val id: String?, val title: String?, val thumb: String?, val url: String?)
}
