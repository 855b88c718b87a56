/*
 * Sealed root type extended by MulticastHostData; subclasses must share its package.
 */
package live.attributes

sealed class MulticastHostBase()
