/*
 * Handles the page's file input requests by storing the WebView's callback and choosing a source.
 * A plain request opens the image picker, and a capture request opens the camera, first asking for
 * camera permission if it was not granted when this client was built.
 */
package com.shop.webview_impl

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

class FileChooserChromeClient(
    private val isOpenPhotoPickerTriggered: MutableState<Boolean>,
    private val permissionCheckResult: Int,
    private val isOpenCameraTriggered: MutableState<Boolean>,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val fileChooserCallback: MutableState<ValueCallback<Array<Uri>>?>
) : WebChromeClient() {

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {

        // A null callback keeps the previous one stored.
        if (filePathCallback != null) {
            fileChooserCallback.value = filePathCallback
        }

        // Without params, neither the picker nor the camera is triggered.
        isOpenPhotoPickerTriggered.value =
            fileChooserParams != null && !fileChooserParams.isCaptureEnabled

        if (fileChooserParams != null && fileChooserParams.isCaptureEnabled) {
            // This uses the permission value captured at construction, not a fresh check.
            if (permissionCheckResult == PackageManager.PERMISSION_GRANTED) {
                isOpenCameraTriggered.value =
                    (fileChooserParams != null && fileChooserParams.isCaptureEnabled)
            } else {
                permissionLauncher.launch(
                    Manifest.permission.CAMERA
                )
            }
        }

        // Returning true tells the WebView that the request is handled here and the result will
        // come back through the stored callback.
        return true
    }
}
