/*
 * Calls the optional listener with the stored index; a null listener makes this a no-op.
 */
package com.dorririx.creation.presentation.compose.pages.schedule

internal class ChipClickAction(
    private val onItemClick: ((Int) -> Unit)?,
    private val index: Int
) : () -> Unit {
    override operator fun invoke() {
        onItemClick?.invoke(index)
    }
}
