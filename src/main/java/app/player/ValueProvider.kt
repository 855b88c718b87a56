/*
 * Exposes a single non-null value of type T through a read-only property.
 */
package app.player

interface ValueProvider<T : Any> {
    val value: T
}
