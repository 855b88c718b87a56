/*
 * Binds a remote boolean record to a row with two switches, one showing the remote state and one
 * showing the local state. Toggling either switch reports the row's current adapter position and
 * the new checked state to the matching callback; the owner resolves the position to a record and
 * applies the change.
 */
package com.dorririx.lib_gating_impl

import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.lib_gating_api.FeatureRecord
import lanlevo.RemoteBooleanFeatureBinding

internal class LocalRemoteViewHolder(
    private val binding: RemoteBooleanFeatureBinding,
    private val localSwitchBlock: (position: Int, isEnabled: Boolean) -> Unit,
    private val remoteSwitchBlock: (position: Int, isEnabled: Boolean) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(config: FeatureRecord.RemoteBooleanRecord) {
        binding.title.text = config.description
        binding.jiraKey.text = config.jiraKey
        binding.remoteSwitch.isChecked = config.enabledOnRemote
        binding.localSwitch.isChecked = config.enabledLocally
        // Listeners read bindingAdapterPosition when a switch is toggled rather than keeping the
        // position from bind, so a row that moved since binding still reports where it sits now.
        binding.remoteSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onRemoteSwitchChanged(buttonView, isChecked)
        }
        binding.localSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onLocalSwitchChanged(buttonView, isChecked)
        }
    }

    private fun onRemoteSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        remoteSwitchBlock(bindingAdapterPosition, isChecked)
    }

    private fun onLocalSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        localSwitchBlock(bindingAdapterPosition, isChecked)
    }

}
