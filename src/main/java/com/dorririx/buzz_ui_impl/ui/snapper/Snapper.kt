/*
 * Declares the Snapper singleton, which holds no members or state.
 */
package com.dorririx.buzz_ui_impl.ui.snapper

object Snapper
