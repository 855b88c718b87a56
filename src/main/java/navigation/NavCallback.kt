package navigation

/**
 * What a web page's navigation bridge asks of the screen hosting it: finish it when the page has
 * no history left to go back to, or close it when the page asks to close.
 */
interface NavCallback {
    fun finish()

    fun close()
}
