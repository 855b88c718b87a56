/*
 * Wraps one string so the text-check extensions can attach to it.
 */
package app.sticker2

data class StringPattern(val text: String)
