/*
 * Two tab kinds, ALBUM and CAMERA, with no fields or methods.
 */
package com.dorririx.creation.presentation.compose.pages.billboard

enum class TabType {
    ALBUM, CAMERA
}
