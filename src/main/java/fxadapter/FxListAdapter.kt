package fxadapter

import android.view.LayoutInflater
import android.view.ViewGroup
import adapters.FxAdapter
import com.dorririx.creation.R
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.viewHolders.CreationFxItemVH
import com.dorririx.creation.viewHolders.StickerConfig

/**
 * The fx panels' list: one CreationFxItemVH row per fx. With multipleTap, tapping the selected fx
 * reports it again; otherwise a second tap on it does nothing.
 */
open class FxListAdapter<T : BaseFxDescription>(private val multipleTap: Boolean = false) : FxAdapter<T>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerConfig {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_creation_fx, parent, false)
        return CreationFxItemVH(view, this, multipleTap)
    }

    override fun onBindViewHolder(holder: StickerConfig, position: Int) {
        holder.fill(items[position].data as? BaseFxDescription, this)
    }

    override fun onBindViewHolder(holder: StickerConfig, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) onBindViewHolder(holder, position)
        else holder.fillWithPayload(items[position].data as? BaseFxDescription, this, payloads)
    }

}
