/*
 * Declares an empty final class with no fields or methods.
 */
package com.dorririx.lib_vibe_ui.widgetsWebView;

public final class WebViewPlaceholder {
}
