/*
 * Binds a local boolean record to a row with one switch, showing its description, key and enabled
 * state. When the switch is toggled, the row's adapter position at that moment and the new state
 * go to clickBlock, which the owner must map back to a record.
 */
package com.dorririx.lib_gating_impl

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.lib_gating_api.FeatureRecord
import lanlevo.LocalFeatureBinding

internal class SwitchViewHolder(
    private val binding: LocalFeatureBinding,
    private val clickBlock: (position: Int, isEnabled: Boolean) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(config: FeatureRecord.BooleanRecord) {
        binding.title.text = config.description
        binding.featureSwitch.isChecked = config.isEnabled
        binding.jiraKey.text = config.jiraKey
        binding.featureSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onSwitchChanged(buttonView, isChecked)
        }
    }

    /**
     * The position can be RecyclerView.NO_POSITION while the row is being laid out or removed, so
     * clickBlock must be ready for that value.
     */
    private fun onSwitchChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        clickBlock(bindingAdapterPosition, isChecked)
    }

}
