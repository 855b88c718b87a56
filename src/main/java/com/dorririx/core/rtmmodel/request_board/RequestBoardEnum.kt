/*
 * Defines the three request board constants START, END and READY.
 */
package com.dorririx.core.rtmmodel.request_board

enum class RequestBoardEnum {
    START,
    END,
    READY,
}
