/*
 * Makes a nullable dialog fill the screen and paints its status bar with a colour resource
 * resolved through the shared resource provider; a null dialog is left untouched.
 */
package com.dorririx.creation.util.kotlinExtensions

import android.app.Dialog
import android.view.WindowManager
import androidx.annotation.ColorRes
import com.dorririx.lib_common.di.ResourceProviderComponentHolder

internal fun Dialog?.setFullScreenDialogueWithStatusBar(@ColorRes statusBarColor : Int){
    val resourceProvider = kotlin.lazy { ResourceProviderComponentHolder.getComponent().resourceProvider() }
    this?.let {
        // This flag lets the window draw the status bar background, which the colour set next
        // depends on.
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = with(resourceProvider) { value.getColor(statusBarColor) }
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }
}
