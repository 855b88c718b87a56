/*
 * Declares an empty class with no members or state.
 */
package com.dorririx.buzz_ui_impl.ui.loaders

class LoaderPlaceholder
