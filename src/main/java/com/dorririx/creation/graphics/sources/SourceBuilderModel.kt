/*
 * Base model holding a mutable id and an optional resourcesKey.
 */
package com.dorririx.creation.graphics.sources

import com.squareup.moshi.Json

abstract class SourceBuilderModel {
    @Json(name = "id")
    var id = ""

    @Json(name = "resourcesKey")
    var resourcesKey: String? = null

    companion object
}
