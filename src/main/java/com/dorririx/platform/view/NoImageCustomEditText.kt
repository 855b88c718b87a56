/*
 * Declares image MIME types to the keyboard and then intercepts any committed content. A toast is
 * shown and the content is reported as handled, so keyboard images never reach the text.
 */
package com.dorririx.platform.view

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.Toast
import androidx.core.view.inputmethod.EditorInfoCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import com.dorririx.common.baseui.CustomEditText
import com.dorririx.common.utils.AppContextHolder

open class NoImageCustomEditText(context: Context, attrs: AttributeSet) : CustomEditText(context, attrs) {
    override fun onCreateInputConnection(editorInfo: EditorInfo): InputConnection? {
        // When the base class gives no connection, null is returned and no wrapper is installed.
        val ic: InputConnection = super.onCreateInputConnection(editorInfo) ?: return null
        // Declaring these types lets keyboards offer image insertion, which the callback below
        // then intercepts.
        EditorInfoCompat.setContentMimeTypes(editorInfo, arrayOf("image/*", "image/png", "image/gif", "image/jpeg"))
        // Image content committed from the keyboard is refused
        val callback = InputConnectionCompat.OnCommitContentListener { _, _, _ ->
            Toast.makeText(AppContextHolder.context, "Not supported", Toast.LENGTH_SHORT).show()
            // Returning true marks the content as consumed, so the editor falls back to nothing
            // else.
            true
        }
        return InputConnectionCompat.createWrapper(ic, editorInfo, callback)
    }
}
