package com.dorririx.buzz_ui_impl.ui.widget.headers

/** No-op placeholder for the Dorririx logo's optional long-click callback. */
internal object DorririxLogoLongClickNoOp : () -> Unit {
    /**
     * Empty body, so a logo long click does nothing.
     */
    override fun invoke() {}
}
