package com.dorririx.creation.views

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dorririx.homeImpl.model.StickerMedia

/**
 * The stickers to add to a story: the given ones, then those used recently; a tap on one picks
 * it, cancel closes the list.
 */
class StickerAddView(context: Context?, private val listener: Listener, stickers: List<StickerMedia>?) :
    LinearLayout(context) {

    interface Listener {
        fun onStickerSelected(sticker: StickerMedia)
        fun onDismiss()
    }

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.BLACK)
        addView(TextView(context).apply {
            setText(android.R.string.cancel)
            setTextColor(Color.WHITE)
            setOnClickListener { listener.onDismiss() }
        })
        val list = LinearLayout(context).apply { orientation = VERTICAL }
        (stickers.orEmpty() + StickerMedia.loadRecent()).distinctBy { it.id }.forEach { sticker ->
            list.addView(LinearLayout(context).apply {
                addView(ImageView(context).apply {
                    sticker.caption?.let { BitmapFactory.decodeFile(it) }?.let { setImageBitmap(it) }
                })
                addView(TextView(context).apply {
                    text = sticker.name
                    setTextColor(Color.WHITE)
                })
                setOnClickListener { listener.onStickerSelected(sticker) }
            })
        }
        addView(ScrollView(context).apply { addView(list) })
    }
}
