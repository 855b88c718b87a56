package com.dorririx.lib_analytics_viewer_impl.ui.jsonViewer

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * One row of the JSON tree. key is the member name in an object, or the index in an array (null
 * for the root). An open node shows its children, each one level deeper, and then its end bracket.
 */
internal sealed interface JsonTreeElement {
    val id: String
    val level: Int
    val key: String?

    sealed interface Open : JsonTreeElement {
        val isExpanded: Boolean
        val isLastSibling: Boolean
        val children: List<JsonTreeElement>

        fun isLastChild(): Boolean = isLastSibling

        fun withExpanded(expanded: Boolean): Open

        data class Obj(
            override val id: String,
            override val level: Int,
            override val key: String?,
            override val isExpanded: Boolean,
            override val isLastSibling: Boolean,
            override val children: List<JsonTreeElement>,
        ) : Open {
            override fun withExpanded(expanded: Boolean) = copy(isExpanded = expanded)
        }

        data class Arr(
            override val id: String,
            override val level: Int,
            override val key: String?,
            override val isExpanded: Boolean,
            override val isLastSibling: Boolean,
            override val children: List<JsonTreeElement>,
        ) : Open {
            override fun withExpanded(expanded: Boolean) = copy(isExpanded = expanded)
        }
    }

    data class Primitive(
        override val id: String,
        override val level: Int,
        override val key: String?,
        val value: JsonPrimitive,
        val isLastSibling: Boolean,
    ) : JsonTreeElement

    data class EndBracket(
        override val id: String,
        override val level: Int,
        val isLastSibling: Boolean,
        val type: Type,
    ) : JsonTreeElement {
        override val key: String? get() = null

        enum class Type { OBJECT, ARRAY }
    }
}

/**
 * Builds the tree of a parsed element. Ids are the key paths from the root, so they stay the same
 * when nodes are expanded or collapsed.
 */
internal fun JsonElement.toTreeElement(
    state: TreeState,
    id: String = "root",
    level: Int = 0,
    key: String? = null,
    isLastSibling: Boolean = true,
): JsonTreeElement {
    val expanded = when (state) {
        TreeState.EXPANDED -> true
        TreeState.COLLAPSED -> false
        TreeState.FIRST_ITEM_EXPANDED -> level == 0
    }
    return when (this) {
        is JsonObject -> JsonTreeElement.Open.Obj(
            id = id, level = level, key = key, isExpanded = expanded, isLastSibling = isLastSibling,
            children = entries.mapIndexed { index, (childKey, child) ->
                child.toTreeElement(state, "$id.$childKey", level + 1, childKey, index == size - 1)
            }
        )
        is JsonArray -> JsonTreeElement.Open.Arr(
            id = id, level = level, key = key, isExpanded = expanded, isLastSibling = isLastSibling,
            children = mapIndexed { index, child ->
                child.toTreeElement(state, "$id[$index]", level + 1, index.toString(), index == size - 1)
            }
        )
        is JsonPrimitive -> JsonTreeElement.Primitive(id, level, key, this, isLastSibling)
    }
}

/**
 * The rows to show, in order: each open node, then (when expanded) its children's rows and its
 * end bracket.
 */
internal fun JsonTreeElement.toVisibleList(): List<JsonTreeElement> = buildList {
    fun add(element: JsonTreeElement) {
        this.add(element)
        if (element is JsonTreeElement.Open && element.isExpanded) {
            element.children.forEach { add(it) }
            add(element.toEndBracket())
        }
    }
    add(this@toVisibleList)
}

/**
 * Flips the node with the given id between expanded and collapsed.
 */
internal fun JsonTreeElement.toggle(id: String): JsonTreeElement = when {
    this !is JsonTreeElement.Open -> this
    this.id == id -> withExpanded(!isExpanded)
    this is JsonTreeElement.Open.Obj -> copy(children = children.map { it.toggle(id) })
    this is JsonTreeElement.Open.Arr -> copy(children = children.map { it.toggle(id) })
    else -> this
}
