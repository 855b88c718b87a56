/*
 * Extends PageController so a page can also expose an optional JsBridge.
 */
package shoptab

interface JsBridgeHolder : PageController {
    val jsBridge: JsBridge?
}
