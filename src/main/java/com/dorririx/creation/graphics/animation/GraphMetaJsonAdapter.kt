/*
 * Converts GraphMeta to and from a JSON object that stores its id under the key state, alongside
 * three optional lists. fromJson reads keys in any order into locals and requires only state; the
 * lists stay null when they are absent or null. toJson writes all four keys in a fixed order. The
 * list adapters are built from parameterized List types, so each element goes through Moshi's
 * adapter for its element class.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GraphMetaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GraphMeta>() {

    /**
     * Indices 0 to 3 here are the branch numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "state", "connections", "animators",
        "controlVariableUpdateRules")

    /**
     * Reads the JSON key state into the id property.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "id")

    private val connectionsAdapter: JsonAdapter<List<NodeConnections>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, NodeConnections::class.java), emptySet(),
        "connections")

    private val animatorsAdapter: JsonAdapter<List<AnimatorMeta>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, AnimatorMeta::class.java), emptySet(),
        "animators")

    private val controlVariableUpdateRulesAdapter: JsonAdapter<List<VariableUpdateRule>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, VariableUpdateRule::class.java), emptySet(),
        "controlVariableUpdateRules")

    override fun toString(): String {
        // Capacity 31 matches the label length: 21 for the prefix, 9 for GraphMeta, 1 for the
        // closing parenthesis.
        return StringBuilder(31).append("GeneratedJsonAdapter(").append("GraphMeta").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): GraphMeta {
        reader.beginObject()
        var id: String? = null
        var connections: List<NodeConnections>? = null
        var animators: List<AnimatorMeta>? = null
        var controlVariableUpdateRules: List<VariableUpdateRule>? = null
        while (reader.hasNext()) {
            // Unrecognised keys are skipped along with their values; a duplicated key overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                -1 -> reader.skipName()
                    .also { reader.skipValue() }
                // Error messages name both the property id and the JSON key state; an explicit
                // null fails here, while an absent key fails after the loop.
                0 -> id = idAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "state", reader)
                // There is no null check, so the three lists treat an explicit JSON null the same
                // as an absent key.
                1 -> connections = connectionsAdapter.fromJson(reader)
                2 -> animators = animatorsAdapter.fromJson(reader)
                3 -> controlVariableUpdateRules = controlVariableUpdateRulesAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Only id is required; a missing state key throws missingProperty.
        return GraphMeta(
            id = id ?: throw Util.missingProperty("id", "state", reader),
            connections = connections,
            animators = animators,
            controlVariableUpdateRules = controlVariableUpdateRules)
    }

    override fun toJson(writer: JsonWriter, value: GraphMeta?) {
        // A null value is refused with an exception before beginObject, so nothing partial is
        // written.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("state")
        idAdapter.toJson(writer, value.id)
        writer.name("connections")
        connectionsAdapter.toJson(writer, value.connections)
        writer.name("animators")
        animatorsAdapter.toJson(writer, value.animators)
        writer.name("controlVariableUpdateRules")
        controlVariableUpdateRulesAdapter.toJson(writer, value.controlVariableUpdateRules)
        writer.endObject()
    }
}
