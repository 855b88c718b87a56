/*
 * A focus-change callback that takes the Boolean flag and does nothing with it.
 */
package com.dorririx.platform.live.page.presentation.fragment

object FragmentFocusChangeCallback : (Boolean) -> Unit {
    override fun invoke(param: Boolean) {
    }

}
