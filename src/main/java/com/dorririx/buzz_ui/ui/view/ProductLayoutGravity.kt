/*
 * Enumerates three gravity choices: START, END and CENTER.
 */
package com.dorririx.buzz_ui.ui.view

enum class  ProductLayoutGravity {
    START,
    END,
    CENTER
}
