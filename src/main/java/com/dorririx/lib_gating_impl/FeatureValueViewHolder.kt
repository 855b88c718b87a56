/*
 * Shows one remote string feature in a list row and lets the user edit its value through a dialog.
 * bind fills the row and wires the edit button; a tap opens a dialog prefilled with the current
 * value. Confirming writes the typed text into the record and passes that record to
 * valueChangeListener, while cancelling only shows a toast and leaves the record alone.
 */
package com.dorririx.lib_gating_impl

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import common.util.showToast
import com.dorririx.lib_gating_api.FeatureRecord
import lanlevo.RemoteStringFeatureBinding

/**
 * valueChangeListener receives the same record object that was bound, after its remoteValue has
 * been overwritten in place.
 */
internal class FeatureValueViewHolder(
    private val binding: RemoteStringFeatureBinding,
    private val valueChangeListener: (FeatureRecord) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(config: FeatureRecord.RemoteValueRecord) {
        with(binding) {
            title.text = config.description
            jiraKey.text = config.jiraKey
            featureValue.text = config.remoteValue

            // The click listener is set again on every bind, so a recycled row edits the record it
            // currently shows rather than one bound earlier.
            featureEdit.setOnClickListener { onEditClicked(config, it) }
        }
    }

    private fun onEditClicked(config: FeatureRecord.RemoteValueRecord, view: View) {
        val context = itemView.context
        showEditDialog(context, config)
    }

    private fun showEditDialog(context: Context, config: FeatureRecord.RemoteValueRecord) {
        // The layout is inflated anew for each dialog, so text typed in a cancelled dialog is gone
        // the next time it opens.
        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_edit_feature_value, null, false)
        val text = view.findViewById<EditText>(R.id.feature_value)!!
        val title = view.findViewById<TextView>(R.id.title)!!
        title.text = config.description
        text.setText(config.remoteValue)

        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.newton_edit_value)
            .setView(view)
            .setPositiveButton(R.string.newton_change_value) { di, i ->
                onValueConfirmed(
                    config,
                    text,
                    context,
                    di,
                    i
                )
            }
            .setNegativeButton(R.string.newton_cancel) { di, i -> onValueCancelled(context, di, i) }
            .create()

        // The buttons are coloured in the show listener because AlertDialog builds its button
        // views only once it is shown, and getButton cannot return them before that.
        dialog.setOnShowListener { di -> onDialogShown(dialog, di) }
        dialog.show()
    }

    private fun onValueConfirmed(
        config: FeatureRecord.RemoteValueRecord,
        text: EditText,
        context: Context,
        di: DialogInterface,
        i: Int
    ) {
        // Empty input is stored as an empty string; the record is changed before the listener
        // runs, so the listener already sees the new value.
        config.remoteValue = text.text.toString()
        valueChangeListener(config)
        context.showToast(R.string.newton_value_changed)
    }

    private fun onValueCancelled(context: Context, di: DialogInterface, i: Int) {
        context.showToast(R.string.newton_cancelled)
    }

    private fun onDialogShown(dialog: AlertDialog, di: DialogInterface) {
        val negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        val positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE)

        negative.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
        positive.setTextColor(ContextCompat.getColor(itemView.context, R.color.red_brick))
    }
}
