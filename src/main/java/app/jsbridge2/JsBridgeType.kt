/*
 * Sealed root of bridge kinds, so a when over it can be exhaustive without an else.
 */
package app.jsbridge2

sealed class JsBridgeType
