/*
 * Offers a suspending invoke that returns at once without doing anything.
 */
package com.dorririx.buzz_ui.fragment

internal class NoOpSuspendTask() {

    suspend fun invoke() {

    }
}
