/*
 * Declares two open modes, TEXT and PICTURE, as plain constants.
 */
package com.dorririx.common.models

enum class BillboardOpenMode {
    TEXT,
    PICTURE
}
