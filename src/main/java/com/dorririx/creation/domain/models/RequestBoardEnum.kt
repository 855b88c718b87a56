/*
 * A plain enum of three constants with no fields or methods.
 */
package com.dorririx.creation.domain.models

enum class RequestBoardEnum {
    START, END, READY
}
