/*
 * Holds an effect's optional EffectModelMeta, which is null when "meta" is absent.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EffectFxDataModel(
  @Json(name = "meta") val meta: EffectModelMeta? = null
) : FXDataModel()
