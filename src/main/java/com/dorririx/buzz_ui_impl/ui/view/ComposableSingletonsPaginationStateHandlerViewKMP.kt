/*
 * Declares three composable lambdas that draw nothing: two fill grid loading and empty item slots,
 * and one is an error callback that ignores its ErrorType.
 */
package com.dorririx.buzz_ui_impl.ui.view

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.dorririx.lib_buzz_api.data.model.ErrorType

val gridLoadingLambda: @Composable LazyGridItemScope.() -> Unit = { }

val gridEmptyLambda: @Composable LazyGridItemScope.() -> Unit = { }

val errorTypeLambda: @Composable (ErrorType) -> Unit = { }
