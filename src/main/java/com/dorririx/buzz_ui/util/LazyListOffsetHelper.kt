package com.dorririx.buzz_ui.util

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * Estimates the total scrolled pixels from the first visible index and its offset. At index 0 the
 * value is exact. Past index 0 it accumulates deltas: offset 0→120 on one item adds 120, and
 * moving forward to a new item adds only that item's offset.
 */
@Composable
fun rememberCurrentOffset(state: LazyListState): State<Int> {
    val position = remember { derivedStateOf { state.firstVisibleItemIndex } }
    val itemOffset = remember { derivedStateOf { state.firstVisibleItemScrollOffset } }
    // Null on first composition, which makes the offset reset to the raw item offset.
    val lastPosition = rememberPrevious(current = position.value)
    val lastItemOffset = rememberPrevious(current = itemOffset.value)
    val currentOffset = remember { mutableStateOf(0) }
    // Restarts whenever the index or the offset changes.
    LaunchedEffect(key1 = position.value, key2 = itemOffset.value) {
        // At the top the raw offset is exact, so any accumulated drift is cleared.
        if (lastPosition == null || position.value == 0) {
            currentOffset.value = itemOffset.value
        } else {
            if (lastPosition != position.value) {
                //scrolling up ie lastPosition>current
                if (lastPosition > position.value) {
                    // Scrolling back subtracts the offset the previous item had.
                    currentOffset.value = currentOffset.value - (lastItemOffset ?: 0)
                } else {
                    currentOffset.value = currentOffset.value + itemOffset.value
                }
            } else {
                currentOffset.value = currentOffset.value + (itemOffset.value - (lastItemOffset ?: 0))
            }
        }
    }

    return currentOffset
}

/**
 * Returns the value that [current] had before its last update, where [shouldUpdate] decides
 * whether a new value replaces the stored one. It will be `null` on initial composition.
 */
@Composable
fun <T> rememberPrevious(
    current: T,
    shouldUpdate: (prev: T?, curr: T) -> Boolean = { prev, curr -> prev != curr }
): T? {
    val ref = rememberRef<T>()

    // SideEffect runs after composition, so it's perfect for side effects.
    SideEffect {
        if (shouldUpdate(ref.value, current)) {
            ref.value = current
        }
    }

    // Returns the value stored after the previous composition, because this composition's
    // SideEffect has not run yet.
    return ref.value
}

// Holds a value across recompositions without triggering recomposition when it changes.
@Composable
fun <T> rememberRef(): MutableState<T?> {
    // A plain var rather than snapshot state, so writing it never triggers recomposition.
    return remember {
        object : MutableState<T?> {
            override var value: T? = null

            override fun component1(): T? = value

            override fun component2(): (T?) -> Unit = { value = it }
        }
    }
}
