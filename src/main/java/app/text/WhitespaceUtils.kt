/*
 * Collapses each run of whitespace into one space; null stays null.
 */
package app.text

fun collapseWhitespace(string: String?): String? {
    return string?.replace("\\s+".toRegex(), " ")
}
