/*
 * Lists strategy options; CompleteFirestoreImpl is the only constant declared.
 */
package com.dorririx.dorririx_firestore_imp.source

enum class RTMStrategy {
    CompleteFirestoreImpl,
}
