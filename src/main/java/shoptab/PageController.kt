/*
 * Gives pages a title; onBack does nothing by default and back stays enabled.
 */
package shoptab

interface PageController {
    val pageTitle: String?

    fun onBack() {
    }

    val isBackEnabled: Boolean?
        get() = true
}
