/*
 * Estimates a LazyColumn's accumulated scroll distance from the first visible item's index and
 * pixel offset. It compares each new pair with the values from the previous composition, obtained
 * through rememberPrevious. rememberPrevious stores values in a non-observable holder from
 * rememberRef.
 */
package com.dorririx.buzz_ui_impl.util

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * Returns state the caller can read. It is exact only while item 0 is visible: after that it adds
 * the item-local offset on forward jumps, subtracts the last offset on backward jumps, and adds
 * deltas within one item.
 */
@Composable
fun rememberCurrentOffset(state: LazyListState): State<Int> {

    val position by remember { derivedStateOf { state.firstVisibleItemIndex } }
    val itemOffset by remember { derivedStateOf { state.firstVisibleItemScrollOffset } }

    val lastPosition = rememberPrevious(position)
    val lastItemOffset = rememberPrevious(itemOffset)

    val currentOffset = remember { mutableStateOf(0) }

    // Reruns whenever either key changes, using the previous values captured in this composition.
    // For example, position 3 going from offset 40 to 70 adds 30, while a move from 3 to 4 at
    // offset 10 adds only 10.
    LaunchedEffect(position, itemOffset) {
        if (lastPosition == null || position == 0) {
            // no previous position yet, or back at the first item:
            // reset the current offset
            currentOffset.value = itemOffset
        } else {
            if (lastPosition != position) {
                if (lastPosition > position) {
                    // scrolled back to an earlier item
                    currentOffset.value -= (lastItemOffset ?: 0)
                } else {
                    // scrolled forward to a later item
                    currentOffset.value += itemOffset
                }
            } else {
                // position did not change
                // just update the currentOffset
                currentOffset.value += (itemOffset - (lastItemOffset ?: 0))
            }
        }
    }

    return currentOffset
}


/**
 * Returns the value committed by the last composition, or null on the first one. The new value is
 * stored only after this composition applies.
 */
@Composable
fun <T> rememberPrevious(
    current: T,
    shouldUpdate: (prev: T?, curr: T) -> Boolean = { a: T?, b: T -> a != b }
): T? {
    val ref = rememberRef<T>()

    // SideEffect runs after a successful commit, so the write happens after ref.value has already
    // been returned above.
    SideEffect {
        if (shouldUpdate(ref.value, current)) {
            ref.value = current
        }
    }

    return ref.value
}

// Plain holder: writes to it do not trigger recomposition.
@Composable
fun <T> rememberRef(): MutableState<T?> {
    // Created once per call site, so the stored value survives recompositions.
    return remember {
        object : MutableState<T?> {
            override var value: T? = null

            override fun component1(): T? = value

            override fun component2(): (T?) -> Unit = { value = it }
        }
    }
}
