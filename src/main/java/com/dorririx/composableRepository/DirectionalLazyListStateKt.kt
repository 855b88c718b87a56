/*
 * Remembers one DirectionalLazyListState built from the first LazyListState given; because
 * remember has no keys, later arguments are ignored.
 */
package com.dorririx.composableRepository

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun rememberDirectionalLazyListState(lazyListState: LazyListState): DirectionalLazyListState {
    return remember { DirectionalLazyListState(lazyListState) }
}
