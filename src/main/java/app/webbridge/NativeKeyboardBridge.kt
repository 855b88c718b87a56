package app.webbridge

import android.content.Context
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.webkit.JavascriptInterface
import android.webkit.WebView
import shoptab.NativeKeyboardController

/**
 * JavaScript interface that lets the web page control the native keyboard.
 */
internal class NativeKeyboardBridge(private val context: Context, private val webView: WebView, private val callback: NativeKeyboardController?, private val isGlanceKeyBoardOpen: ((isOpen: Boolean) -> Unit)? ) {
    /**
     * Reports the keyboard as closed, closes the native keyboard and re-injects the keyboard script.
     */
    @JavascriptInterface
    fun closeNativeKeyboard() {
        // The open state is reported as false before the keyboard is actually closed.
        isGlanceKeyBoardOpen?.invoke(false)
        callback?.closeNativeKeyboard()
        injectJavascript()
    }

    @JavascriptInterface
    fun enableNumericKeyboard(isEnabled: Boolean) {
        callback?.enableNumericKeyboard(isEnabled)

        injectJavascript()
    }

    /**
     * Returns the version reported by the callback, or 82700 when none is available.
     */
    @JavascriptInterface
    fun getGlanceSdkVersion(): Int {
        // Returns the keyboard mode. 82700 is used only when there is no callback.
        return callback?.keyboardMode() ?: 82700
    }

    /**
     * The height of the native keyboard
     */
    @JavascriptInterface
    fun getNativeKeyboardHeight(): Int {
        return callback?.getNativeKeyboardHeight() ?: 0
    }

    @JavascriptInterface
    fun isNativeKeyboardEnabled(): Boolean {
        // Always true, even when callback is null.
        return true
    }

    /**
     * Whether the native keyboard is currently open.
     */
    @JavascriptInterface
    fun isNativeKeyboardOpen(): Boolean = callback?.isNativeKeyboardOpen() ?: false

    /**
     * Opens the native keyboard by attaching the web view's input connection after a short delay.
     */
    @JavascriptInterface
    fun openNativeKeyboard() {
        // JavaScript interface calls arrive off the main thread, so this work is posted to the web
        // view's thread after 200 ms. If no input connection is created, nothing is reported or
        // attached.
        webView.postDelayed(object : Runnable {
            override fun run() {
                val inputConnection = webView.onCreateInputConnection(EditorInfo())
                if (inputConnection != null) {
                    isGlanceKeyBoardOpen?.invoke(true)
                    callback?.setNewInputConnection(inputConnection)
                    injectJavascript()
                }
            }
        }, 200)
    }

    /**
     * Re-injects the keyboard script.
     */
    @JavascriptInterface
    fun sendKeyboardData() {
        injectJavascript()
    }

    /**
     * Injects the keyboard script provided by the callback.
     */
    private fun injectJavascript() {
        // Runs on the web view's thread after 300 ms. The layout is wrapped in try/catch so a
        // script error stays inside the page. With a null callback the body is the text null.
        webView.postDelayed(object : Runnable {
            override fun run() {
                try {
                    val script =
                            "javascript:try{" + callback?.keyboardLayout() + "}catch(e){}"
                    Log.i("Injecting javascript: %s", script)
                    webView.evaluateJavascript(script, null)
                } catch (e: Exception) {
                    Log.e(e.toString(), "SDK encountered an unexpected error injecting JavaScript: %s" + callback?.keyboardLayout())
                }
            }
        }, 300)
    }
}
