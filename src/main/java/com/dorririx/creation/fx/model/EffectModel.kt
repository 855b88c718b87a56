/*
 * Describes an effect with read-only properties and exposes id as its identifier. It can turn its
 * meta's audio URL into an AudioEntry and converts to and from org.json objects by round-tripping
 * through a Moshi JSON string.
 */
package com.dorririx.creation.fx.model

import com.dorririx.core.util.AudioDurationReader
import com.dorririx.creation.models.AudioEntry
import com.dorririx.creation.util.ColorDefaults
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import org.json.JSONException
import org.json.JSONObject

/**
 * A missing trackName copies name, so name "Rain" gives trackName "Rain", and a missing serverId
 * becomes "NA".
 */
@JsonClass(generateAdapter = true)
data class EffectModel(
  override val id: String,
  override val name: String,
  override val thumbnailUrl: String,
  override val meta: EffectModelMeta = EffectModelMeta(),
  val serverId: String = "NA",
  /** Defaults to [name]. */
  override val trackName: String = name,
  override val label: String? = null,
  val representativeColor: Int = ColorDefaults.defaultColor()
) : FxModel {
  override val identifier: String
    get() = id

  /**
   * Returns an AudioEntry for the meta's audio URL, or null when there is none.
   */
  fun toAudioEntry(): AudioEntry? {
    val audioUrl = meta.resolveAudioUrl() ?: return null
    // durationMs and totalDurationMilis both receive this single reading, converted with toInt.
    val durationMs = AudioDurationReader.readDuration(audioUrl).toInt()
    return AudioEntry(
      id = id,
      title = name,
      durationMs = durationMs,
      path = audioUrl,
      audioKey = meta.audioUrlKey,
      totalDurationMilis = durationMs
    )
  }

  companion object {
    fun fromJson(jsonObject: JSONObject): EffectModel {
      // A new Moshi is built on every call, and the !! throws if the adapter returns null.
      val moshi = Moshi.Builder().build()
      val adapter = moshi.adapter(EffectModel::class.java)
      return adapter.fromJson(jsonObject.toString())!!
    }
  }

  @Throws(JSONException::class)
  fun toJsonObject(): JSONObject {
    val moshi = Moshi.Builder().build()
    val adapter = moshi.adapter(EffectModel::class.java)
    // JSONObject parses the Moshi output and throws JSONException if the text is not a JSON
    // object.
    val json = adapter.toJson(this)
    return JSONObject(json)
  }
}
