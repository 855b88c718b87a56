/*
 * Three alignment values, start, end and center, for positioning product layouts.
 */
package com.dorririx.buzz_ui_impl.ui.view

public enum class ProductLayoutGravity {
    START, END, CENTER
}
