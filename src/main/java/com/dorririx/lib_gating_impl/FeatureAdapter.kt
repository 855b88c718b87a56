/*
 * Displays a list of feature records in a RecyclerView, choosing one of four row layouts by record
 * subtype and passing user edits back to the caller. getItemViewType maps each record to a view
 * type, onCreateViewHolder inflates the matching binding and holder, and onBindViewHolder casts
 * the holder back by record type, so these mappings must stay in step. Toggle callbacks receive an
 * adapter position, look the record up in items, write the new state onto it, then notify a
 * listener.
 */
package com.dorririx.lib_gating_impl

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.lib_gating_api.FeatureRecord
import lanlevo.FeatureHeaderBinding
import lanlevo.LocalFeatureBinding
import lanlevo.RemoteBooleanFeatureBinding
import lanlevo.RemoteStringFeatureBinding

internal class FeatureAdapter(
    private val context: Context,
    private val valueChangeListener: (FeatureRecord) -> Unit,
    private val remoteBooleanChangeListener: (FeatureRecord.RemoteBooleanRecord) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The record is changed in place before valueChangeListener runs, so the listener sees the new
     * state; the cast assumes the position still holds a BooleanRecord.
     */
    private val localFeatureToggleListener: (Int, Boolean) -> Unit by lazy {
        { adapterPosition: Int, isChecked: Boolean ->
            val featureItem = items[adapterPosition] as FeatureRecord.BooleanRecord
            featureItem.isEnabled = isChecked
            valueChangeListener.invoke(featureItem)
        }
    }

    private val remoteFeatureLocalToggleListener: (Int, Boolean) -> Unit by lazy {
        { adapterPosition: Int, isChecked: Boolean ->
            val remoteFeatureItem = items[adapterPosition] as FeatureRecord.RemoteBooleanRecord
            remoteFeatureItem.enabledLocally = isChecked
            valueChangeListener.invoke(remoteFeatureItem)
        }
    }

    /**
     * Unlike the local toggle, a change to the remote flag goes to remoteBooleanChangeListener
     * rather than valueChangeListener.
     */
    private val remoteFeatureRemoteToggleListener: (Int, Boolean) -> Unit by lazy {
        { adapterPosition: Int, isChecked: Boolean ->
            val remoteFeatureItem = items[adapterPosition] as FeatureRecord.RemoteBooleanRecord
            remoteFeatureItem.enabledOnRemote = isChecked
            remoteBooleanChangeListener.invoke(remoteFeatureItem)
        }
    }

    private val layoutInflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    /**
     * Each assignment replaces the whole list and redraws every row, with no diffing.
     */
    var items: List<FeatureRecord> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    // View types: 0 header, 1 local toggle, 2 remote value, 3 remote boolean
    override fun getItemViewType(position: Int): Int {
        // Branches are tried in order and the first match wins; anything unmatched, such as a
        // TitleRecord, becomes a header row.
        return when (items[position]) {
            is FeatureRecord.RemoteValueRecord -> 2
            is FeatureRecord.RemoteBooleanRecord -> 3
            is FeatureRecord.BooleanRecord -> 1
            else -> 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val featureRecord: FeatureRecord = items[position]) {
            is FeatureRecord.RemoteValueRecord -> {
                (holder as FeatureValueViewHolder).bind(featureRecord)
            }
            is FeatureRecord.RemoteBooleanRecord -> {
                (holder as LocalRemoteViewHolder).bind(featureRecord)
            }
            is FeatureRecord.BooleanRecord -> {
                (holder as SwitchViewHolder).bind(featureRecord)
            }
            is FeatureRecord.TitleRecord -> {
                (holder as HeaderViewHolder).bind(featureRecord)
            }
        }
    }

    /**
     * Any view type other than 1, 2 or 3, including 0, falls back to a header row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> SwitchViewHolder(
                LocalFeatureBinding.inflate(layoutInflater, parent, false),
                localFeatureToggleListener
            )
            // Value rows get valueChangeListener itself, so they report records directly rather
            // than through a position lookup.
            2 -> FeatureValueViewHolder(
                RemoteStringFeatureBinding.inflate(layoutInflater, parent, false),
                valueChangeListener
            )
            3 -> LocalRemoteViewHolder(
                RemoteBooleanFeatureBinding.inflate(layoutInflater, parent, false),
                remoteFeatureLocalToggleListener,
                remoteFeatureRemoteToggleListener
            )
            else -> HeaderViewHolder(FeatureHeaderBinding.inflate(layoutInflater, parent, false))
        }
    }
}
