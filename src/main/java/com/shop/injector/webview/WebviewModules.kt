/*
 * Supplies a Koin module list binding WebViewLoader to one shared WebViewImpl instance.
 */
package com.shop.injector.webview

import com.shop.webview_api.WebViewLoader
import com.shop.webview_impl.WebViewImpl
import org.koin.core.module.Module
import org.koin.dsl.module

fun getWebviewModules(): List<Module> = listOf(
    module {
        single<WebViewLoader> { WebViewImpl() }
    }
)
