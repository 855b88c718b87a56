/*
 * Lists two player variants, and the code here attaches no behaviour to either.
 */
package com.dorririx.lib_vibe_ui.composables

enum class PlayerType {
    PLAYER1,
    PLAYER2
}
