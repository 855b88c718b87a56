/*
 * Binds one completion entry into a RecyclerView row. The constructor sets the title color once,
 * based on the revamp flag. Each bind call then fills the title, CTA text and icon, routes row
 * clicks to the supplied listener with that item, and either applies or clears the icon tint.
 * Recycled holders keep earlier view state, so bind has to set the tint in both branches on every
 * call.
 */
package com.dorririx.platform.live.pitara.presentation.viewholder

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.R
import com.dorririx.common.extentions.setClickListener
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.pitara.presentation.model.PitaraCompletionEntity
import resource.ResourceProvider
import config.LiveRevampConfig
import zq.PitaraCompletionBinding

class PitaraCompletionViewHolder(
    private val binding: PitaraCompletionBinding,
    private val listener: (PitaraCompletionEntity) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }
    private val revampConfig: LiveRevampConfig by lazy { PlatformComponentHolder.getPlatform().liveRevampConfig() }

    /**
     * The title color depends only on the config flag. It is set here once per holder, and bind
     * never changes it.
     */
    init {
        if (revampConfig.isRevampEnabled()) {
            binding.title.setTextColor(Color.WHITE)
        } else {
            binding.title.setTextColor(resourceProvider.getColor(R.color.black_shade))
        }
    }

    fun bind(item: PitaraCompletionEntity?) {
        // With a null item the row keeps the text, image and click listener from its previous
        // bind.
        item ?: return

        with(binding) {
            title.text = item.title
            cta.text = item.ctaTitle
            image.setImageResource(item.imageResourceId)

            // The lambda captures this call's item, so a later bind replaces it and clicks always
            // report the latest bound entry.
            itemView.setClickListener { listener(item) }

            // Outside the revamped layout, icons of item type 102 are tinted
            if (!revampConfig.isRevampEnabled() && item.pitaraItemType == 102) {
                image.setColorFilter(resourceProvider.getColor(R.color.black_shade))
            } else {
                // A recycled holder may still carry a tint from an earlier type-102 item, so the
                // filter is cleared explicitly.
                image.clearColorFilter()
            }
        }
    }
}
