/*
 * Process-wide mutable slot holding at most one nullable-string callback.
 */
package unnamed

object CallbackHolder {
    var onWebViewUrlChangeCallback: ((String?) -> Unit)? = null
}
