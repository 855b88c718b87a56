/*
 * Splits a path on slashes, and null or blank input gives an empty list. Empty segments are kept,
 * so "/a" gives ["", "a"].
 */
package common.util

fun String?.splitPath(): List<String> {
    this ?: return emptyList()
    if (isNullOrBlank()) return emptyList()
    return split("/")
}
