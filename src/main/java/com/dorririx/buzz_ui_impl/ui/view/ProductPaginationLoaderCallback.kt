/*
 * Declares a top-level lambda that takes no arguments and does nothing.
 */
package com.dorririx.buzz_ui_impl.ui.view

val ProductPaginationLoaderCallback = {

}
