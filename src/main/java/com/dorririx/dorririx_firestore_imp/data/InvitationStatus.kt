/*
 * Four states an invitation can be in; ordinals follow declaration order.
 */
package com.dorririx.dorririx_firestore_imp.data

enum class InvitationStatus {
    PENDING, CANCELLED, ACCEPTED, REJECTED
}
