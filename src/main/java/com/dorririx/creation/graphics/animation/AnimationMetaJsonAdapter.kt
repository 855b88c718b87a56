/*
 * Reads and writes AnimationMeta as a JSON object by hand, delegating each property to a Moshi
 * adapter for its type. fromJson collects each recognised field into a local variable and then
 * builds AnimationMeta, whose init then checks the start state. toJson writes all six properties
 * in a fixed order under the same JSON names.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class AnimationMetaJsonAdapter(moshi: Moshi) : JsonAdapter<AnimationMeta>() {
    /**
     * The index of each name here is the branch number matched in fromJson, so reordering this
     * list requires renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("startState", "startStates",
            "graph", "links", "clips", "controlVariables")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "startStateId")

    private val listOfStringAdapter: JsonAdapter<MutableList<String>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
            emptySet(), "initialStateIds")

    private val listOfGraphMetaAdapter: JsonAdapter<List<GraphMeta>> = moshi.adapter(Types.newParameterizedType(List::class.java, GraphMeta::class.java),
            emptySet(), "graph")

    private val listOfLinkAdapter: JsonAdapter<List<Link>> = moshi.adapter(Types.newParameterizedType(List::class.java, Link::class.java),
            emptySet(), "links")

    private val listOfClipMetaAdapter: JsonAdapter<List<ClipMeta>> = moshi.adapter(Types.newParameterizedType(List::class.java, ClipMeta::class.java),
            emptySet(), "clips")

    private val listOfControlVariablesAdapter: JsonAdapter<List<ControlVariables>> = moshi.adapter(Types.newParameterizedType(List::class.java, ControlVariables::class.java),
            emptySet(), "controlVariables")

    override fun toString(): String {
        return "GeneratedJsonAdapter(AnimationMeta)"
    }

    /**
     * A later duplicate key overwrites the earlier value, since each branch just reassigns its
     * local variable.
     */
    override fun fromJson(reader: JsonReader): AnimationMeta {
        var startStateId: String? = null
        var initialStateIds: MutableList<String>? = null
        var graph: List<GraphMeta>? = null
        var links: List<Link>? = null
        var clips: List<ClipMeta>? = null
        var controlVariables: List<ControlVariables>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // startState and controlVariables accept a JSON null; the list fields startStates,
                // graph, links and clips throw on an explicit null instead.
                0 -> startStateId = stringAdapter.fromJson(reader)
                1 -> {
                    initialStateIds = listOfStringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("initialStateIds", "startStates", reader)
                }
                2 -> {
                    graph = listOfGraphMetaAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("graph", "graph", reader)
                }
                3 -> {
                    links = listOfLinkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links", "links", reader)
                }
                4 -> {
                    clips = listOfClipMetaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clips", "clips", reader)
                }
                5 -> controlVariables = listOfControlVariablesAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing startStates becomes an empty list, which AnimationMeta's init clears and
        // refills anyway; a missing graph, links or clips fails with a missing-property error
        // naming the field.
        return AnimationMeta(
                startStateId = startStateId,
                initialStateIds = initialStateIds ?: mutableListOf(),
                graph = graph ?: throw Util.missingProperty("graph", "graph", reader),
                links = links ?: throw Util.missingProperty("links", "links", reader),
                clips = clips ?: throw Util.missingProperty("clips", "clips", reader),
                controlVariables = controlVariables
        )
    }

    /**
     * Writing a null AnimationMeta is rejected rather than emitted as JSON null; wrapping the
     * adapter with nullSafe handles that case.
     */
    override fun toJson(writer: JsonWriter, value_: AnimationMeta?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("startState")
        stringAdapter.toJson(writer, value_.startStateId)

        writer.name("startStates")
        // Right after construction this list holds just the startState value, since
        // AnimationMeta's init rebuilds it.
        listOfStringAdapter.toJson(writer, value_.initialStateIds)

        writer.name("graph")
        listOfGraphMetaAdapter.toJson(writer, value_.graph)

        writer.name("links")
        listOfLinkAdapter.toJson(writer, value_.links)

        writer.name("clips")
        listOfClipMetaAdapter.toJson(writer, value_.clips)

        writer.name("controlVariables")
        listOfControlVariablesAdapter.toJson(writer, value_.controlVariables)

        writer.endObject()
    }
}
