/*
 * Lists the bottom actions; KEYBOARD drives focus, and NONE is set on Done.
 */
package com.dorririx.creation.presentation.compose.pages.billboard_text

enum class BottomActionClickType {
    NONE, KEYBOARD, BG_COLOR, FONT, TEXT_COLOR
}
