/*
 * Shows a list of CreationAction items in a RecyclerView. Each holder reports clicks through one
 * lambda, which forwards the action to the optional listener and then redraws that row.
 */
package com.dorririx.creation.creationactions

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

class CreationActionsAdapter : RecyclerView.Adapter<CreationActionsViewHolder>() {

    private var entities: ArrayList<CreationAction> = ArrayList()
    /**
     * When this is null, clicks only redraw the row.
     */
    private var actionListener: ((CreationAction) -> Unit)? = null

    override fun getItemCount(): Int = entities.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreationActionsViewHolder {
        return CreationActionsViewHolder(
            parent = parent,
            actionListener = { action ->
                actionListener?.let { listener -> listener(action) }
                action.position?.let { notifyItemChanged(it.toInt()) }
            }
        )
    }

    override fun onBindViewHolder(holder: CreationActionsViewHolder, position: Int) {
        holder.bind(entities[position])
    }

    fun setEntities(entities: ArrayList<CreationAction>) {
        // The caller's list is kept, not copied, so later edits to it show up on the next bind
        // without a notify call.
        this.entities = entities
        notifyDataSetChanged()
    }

    fun setActionListener(actionListener: ((CreationAction) -> Unit)?) {
        this.actionListener = actionListener
    }

}
