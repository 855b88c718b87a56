/*
 * Immutable theme with title, subtitle and inputs as maps from string to string list.
 */
package app.content

data class Theme(val title: String,
                 val subtitle: String,
                 val inputs: List<Map<String,List<String>>>) {
}
