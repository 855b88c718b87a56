/*
 * Lists the three states a message can have: pending, approved or rejected.
 */
package com.selrofen.dorririx.bff_models.interaction

enum class MessageState(state: Int) {
    PENDING(0),
    APPROVED(1),
    REJECTED(2)
}
