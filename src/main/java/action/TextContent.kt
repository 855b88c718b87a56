/*
 * Value type for title, message and summary text; data-class equality compares all three.
 */
package action

data class TextContent(val title: CharSequence, val message: CharSequence, val summary: CharSequence)
