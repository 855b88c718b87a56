package stickeredit

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import com.dorririx.creation.listeners.StickerEditCallback
import ly.img.dorririx.sticker.StickerHolderView
import pj.TextOverlayItem

/**
 * Types the text of the text stickers placed in a sticker holder: a new text sticker is added to
 * the holder with a text field over it; when the typing is done (the keyboard's done action) the
 * text goes into the sticker's config and the editor's callback hears a CLICK on its view.
 */
class TextStickerEditor {

    private var holder: StickerHolderView? = null
    private var callback: StickerEditCallback? = null
    private var input: EditText? = null

    /** Starts with no text field open. */
    fun init() {
        input = null
    }

    fun attachHolder(holder: StickerHolderView) {
        this.holder = holder
    }

    /** Shows the given text stickers in the holder; [callback] hears the edits. */
    fun setStickers(stickers: List<TextOverlayItem>, callback: StickerEditCallback?) {
        this.callback = callback
        holder?.loadTextStickers(stickers, callback)
    }

    /** Adds the text sticker to the holder and opens a text field for it. */
    fun addSticker(config: TextOverlayItem) {
        val holder = holder ?: return
        holder.addTextSticker(config, true)
        val sticker = holder.lastSticker
        input?.let { holder.removeView(it) }
        input = EditText(holder.context).apply {
            setText(config.text)
            imeOptions = EditorInfo.IME_ACTION_DONE
            setSingleLine()
            setOnEditorActionListener { view, actionId, _ ->
                if (actionId != EditorInfo.IME_ACTION_DONE) return@setOnEditorActionListener false
                config.text = view.text.toString()
                holder.removeView(view)
                input = null
                callback?.onStickerEvent(StickerEditCallback.StickerEditCodes.CLICK, sticker)
                true
            }
        }
        holder.addView(input, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            .apply { addRule(RelativeLayout.CENTER_IN_PARENT) })
        input?.requestFocus()
    }
}
