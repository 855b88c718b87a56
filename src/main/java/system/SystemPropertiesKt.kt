/*
 * Reads a prefixed integer system property; missing, malformed or forbidden values give the
 * default.
 */
package system

internal fun getIntProperty(name: String, default: Int) = try {
    System.getProperty("io.ktor.utils.io.$name")?.toIntOrNull() ?: default
} catch (cause: SecurityException) {
    default
}
