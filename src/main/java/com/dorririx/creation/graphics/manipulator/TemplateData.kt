/*
 * Holds a template mode and position as two mutable ints, which serialize to JSON under the keys
 * templateMode and templatePos.
 */
package com.dorririx.creation.graphics.manipulator

import com.dorririx.creation.fx.remote.FxRemoteItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TemplateData(@Json(name = "templateMode") var templateMode: Int,
                   @Json(name = "templatePos") var templatePosition: Int) : FxRemoteItem {
}
