/*
 * Shows a title record's text in a list row; it sets no listeners, so header rows are display
 * only.
 */
package com.dorririx.lib_gating_impl

import androidx.recyclerview.widget.RecyclerView
import com.dorririx.lib_gating_api.FeatureRecord
import lanlevo.FeatureHeaderBinding

internal class HeaderViewHolder(private val binding: FeatureHeaderBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(config: FeatureRecord.TitleRecord) {
        binding.title.text = config.title
    }

}
