/*
 * Contract mapping an optional path string to an optional integer index.
 */
package resolver

interface PathResolver {
    fun resolveIndex(path: String?): Int?
}
