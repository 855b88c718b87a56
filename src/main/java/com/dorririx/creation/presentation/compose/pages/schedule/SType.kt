/*
 * Declares three constants; in declaration order their ordinals are ITEM 0, ADD 1 and MAX 2.
 */
package com.dorririx.creation.presentation.compose.pages.schedule

enum class SType {
    ITEM, ADD, MAX
}
