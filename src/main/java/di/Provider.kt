/*
 * Declares an empty marker interface typed by the Dependencies it serves.
 */
package di

interface Provider<D: Dependencies> {
}
