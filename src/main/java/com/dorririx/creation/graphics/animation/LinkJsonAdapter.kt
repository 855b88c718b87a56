/*
 * Reads and writes Link as a JSON object with Moshi. fromJson collects the four keys in any order,
 * skips unknown ones and requires a non-null id. It also marks in a bit mask which of the three
 * defaulted arguments appeared. When all three did, it calls the plain constructor; otherwise it
 * calls a cached constructor, found by reflection, that fills in defaults. toJson writes all four
 * keys in a fixed order.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Link>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "animationTrigger", "delay",
      "controlConditions")

  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val animationTriggerAdapter: JsonAdapter<AnimationTrigger> =
      moshi.adapter(AnimationTrigger::class.java, emptySet(), "animationTrigger")

  /**
   * Uses the boxed Float type so a JSON null reads as a null delay instead of failing.
   */
  private val delayAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaObjectType, emptySet(),
      "delay")

  /**
   * Built for the full List<ControlCondition> type so that each element is read and written by the
   * adapter Moshi supplies for ControlCondition.
   */
  private val controlConditionsAdapter: JsonAdapter<List<ControlCondition>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ControlCondition::class.java),
      emptySet(), "controlConditions")

  @Volatile
  private var constructorRef: Constructor<Link>? = null

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Link").append(')')
  }

  override fun fromJson(reader: JsonReader): Link {
      var id: String? = null
      var animationTrigger: AnimationTrigger? = null
      var delay: Float? = null
      var controlConditions: List<ControlCondition>? = null
      // Bits 1, 2 and 3 track animationTrigger, delay and controlConditions; each bit is cleared
      // when its key is read, even if the value is null.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
              0 -> {
                  // An explicit null id fails here; an absent id fails at construction instead.
                  id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
              }
              1 -> {
                  animationTrigger = animationTriggerAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffffd.toInt()
              }
              2 -> {
                  delay = delayAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffffb.toInt()
              }
              3 -> {
                  controlConditions = controlConditionsAdapter.fromJson(reader)
                  mask0 = mask0 and 0xfffffff7.toInt()
              }
          }
      }
      reader.endObject()
      // 0xfffffff1 means bits 1 to 3 are all cleared. For JSON with only id and delay the mask
      // stays 0xfffffffb, so the constructor that takes defaults fills animationTrigger and
      // controlConditions with null.
      if (mask0 == 0xfffffff1.toInt()) {
          // All parameters with defaults are present, call the constructor directly.
          return Link(
              id = id ?: throw Util.missingProperty("id", "id", reader),
              animationTrigger = animationTrigger,
              delay = delay,
              controlConditions = controlConditions
          )
      } else {
          // Look up the synthetic defaults constructor once and cache it.
          @Suppress("UNCHECKED_CAST")
          val localConstructor: Constructor<Link> = this.constructorRef ?:
              Link::class.java.getDeclaredConstructor(String::class.java, AnimationTrigger::class.java,
                  Float::class.javaObjectType, List::class.java, Integer.TYPE,
                  Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                  // Cached so the reflective lookup normally runs once per adapter; threads that
                  // race may each repeat it.
                  this.constructorRef = it
              }
          // Pass the mask of missing defaulted parameters and a null marker.
          return localConstructor.newInstance(
              id ?: throw Util.missingProperty("id", "id", reader),
              animationTrigger,
              delay,
              controlConditions,
              mask0,
              null
          )
      }
  }

  override fun toJson(writer: JsonWriter, value: Link?) {
      // Null values are refused; wrapping the adapter with nullSafe() is the way to write them.
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("id")
      idAdapter.toJson(writer, value.id)
      writer.name("animationTrigger")
      animationTriggerAdapter.toJson(writer, value.animationTrigger)
      writer.name("delay")
      delayAdapter.toJson(writer, value.delay)
      writer.name("controlConditions")
      controlConditionsAdapter.toJson(writer, value.controlConditions)
      writer.endObject()
  }
}
