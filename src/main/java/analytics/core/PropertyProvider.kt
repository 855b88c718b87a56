/*
 * Supplies a map of properties whose keys and values may be null.
 */
package analytics.core

interface PropertyProvider {
    fun getProperties():Map<String?,String?>
}
