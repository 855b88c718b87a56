/*
 * Holds a transition's resource map, filter model keys and drawable key, passing resources up to
 * SceneResourceModelMeta; all three default to null.
 */
package com.dorririx.creation.fx.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransitionModelMeta(
  @Json(name = "resources")
  override var resources: Map<String, String>? = null,
  @Json(name = "filterModelKeys") val filterModelKeys: List<String>? = null,
  @Json(name = "drawableModelKey") val drawableModelKey: String? = null
) : SceneResourceModelMeta(resources = resources){
          /**
           * Declared in the body rather than the constructor, so the generated adapter must assign
           * it after construction.
           */
          @Json(name = "downloadedResources")
          override var downloadedResources : Map<String, String>? = null
        }
