/*
 * Pairs an untyped bridge object, or null, with a nullable name.
 */
package shoptab

data class JsBridge(
    val jsBridgeObjects: Any?,
    val jsBridgeName: String?
)
