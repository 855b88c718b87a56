package com.dorririx.creation.di

import android.view.LayoutInflater
import android.view.ViewGroup
import app.adapter.BaseListAdapter
import com.dorririx.R
import com.dorririx.appComponent.views.MusicItemViewHolder
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.ui.ViewHolderProvider
import com.dorririx.core.util.ItemTypes
import com.dorririx.creation.viewHolders.AudioEntryVH

/**
 * The creation screens' list rows: a track of the music library ("mdcb", a server tab's or the
 * device's) and of the audio selector ("ad_ent"). Other types return null so the next provider is
 * asked.
 */
class CreationViewHolderProvider : ViewHolderProvider {
    override fun getViewHolder(parent: ViewGroup?, layoutType: Int, mAdapter: BaseListAdapter<*>?): RecyclerVH<*>? =
        when (layoutType) {
            ItemTypes.getTypeId("mdcb") ->
                MusicItemViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_music_row, parent, false))
            ItemTypes.getTypeId("ad_ent") ->
                AudioEntryVH(LayoutInflater.from(parent!!.context).inflate(R.layout.item_audio_entry, parent, false))
            else -> null
        }
}
