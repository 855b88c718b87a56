package com.dorririx.creation.util

import android.content.Context
import android.graphics.BitmapFactory
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow

/**
 * Shows a creation tip over a screen (the camera's, or the sticker list's with the sticker's
 * picture) until it is tapped, unless the user has already seen it ([TipManager]).
 */
class StickerTipHelper {

    private var popup: PopupWindow? = null

    /**
     * Shows tip [tipId] over [anchor], with the picture at [imagePath] if there is one; [onShown]
     * runs once it shows, [onDismissed] once it is closed; at [yOffset] from the window's top
     * when given, else centred.
     */
    fun showTip(
        context: Context?,
        tipId: Int,
        anchor: View,
        onShown: () -> Unit,
        onDismissed: () -> Unit,
        imagePath: String? = null,
        yOffset: Int? = null,
    ) {
        if (context == null || TipManager.getInstance().isTipSeen(tipId)) return
        popup?.dismiss()
        val content = ImageView(context).apply {
            imagePath?.let { path -> BitmapFactory.decodeFile(path)?.let { setImageBitmap(it) } }
        }
        popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = true
            setOnDismissListener {
                TipManager.getInstance().markTipSeen(tipId, true)
                popup = null
                onDismissed()
            }
        }
        content.setOnClickListener { popup?.dismiss() }
        if (yOffset != null) popup?.showAtLocation(anchor, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, yOffset)
        else popup?.showAtLocation(anchor, Gravity.CENTER, 0, 0)
        onShown()
    }
}
