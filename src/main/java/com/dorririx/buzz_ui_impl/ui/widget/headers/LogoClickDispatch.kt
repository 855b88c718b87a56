package com.dorririx.buzz_ui_impl.ui.widget.headers

/** Invokes the optional [onLogoClick] callback. */
internal class LogoClickDispatch(
    private val onLogoClick: (() -> Unit)?,
) : () -> Unit {

    override fun invoke() {
        // A null callback makes the click do nothing.
        onLogoClick?.invoke()
    }
}
