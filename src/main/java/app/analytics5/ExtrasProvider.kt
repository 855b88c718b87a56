/*
 * Supplies a map of string extras whose values may be null.
 */
package app.analytics5

interface ExtrasProvider {
    fun getExtras(): Map<String, String?>
}
