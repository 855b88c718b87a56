/*
 * Builds the closing-bracket row for an opened JSON object or array, keeping its level and making
 * its id by appending "-b" to the opener's id.
 */
package com.dorririx.lib_analytics_viewer_impl.ui.jsonViewer

internal fun JsonTreeElement.Open.toEndBracket(): JsonTreeElement.EndBracket {
    return JsonTreeElement.EndBracket(
        id = id + "-b" ,
        level = level,
        isLastSibling = isLastChild(),
        type = when (this) {
            is JsonTreeElement.Open.Obj -> JsonTreeElement.EndBracket.Type.OBJECT
            is JsonTreeElement.Open.Arr -> JsonTreeElement.EndBracket.Type.ARRAY
        }
    )
}
