package com.dorririx.buzz_ui_impl.ui.widget.headers

/** No-op placeholder for the Dorririx logo's optional click callback. */
internal object DorririxLogoClickNoOp : () -> Unit {
    /**
     * Empty body, so a logo click does nothing.
     */
    override fun invoke() {}
}
