/*
 * Composable that keeps one WebViewNavigator across recompositions and builds a new one only when
 * the given coroutine scope changes.
 */
package com.shop.webview_impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.CoroutineScope

@Composable
fun rememberWebViewNavigator(
    coroutineScope: CoroutineScope = rememberCoroutineScope(),
): WebViewNavigator =
    remember(coroutineScope) {
        WebViewNavigator(coroutineScope)
    }
