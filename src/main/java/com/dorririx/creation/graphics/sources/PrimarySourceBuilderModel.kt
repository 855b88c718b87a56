/*
 * Model of the Primary kind; modelType is @Transient, so JSON never carries it.
 */
package com.dorririx.creation.graphics.sources

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrimarySourceBuilderModel(@Transient val modelType: String = "Primary") : VisualSourceBuilderModel() {

}
