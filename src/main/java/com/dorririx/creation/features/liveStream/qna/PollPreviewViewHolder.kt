/*
 * Shows one poll row in a RecyclerView and passes its button taps to a PollStateListener. bind
 * picks one of three modes: a declared poll shows a dimmed question and an ask button that
 * restores it, an undeclared poll on the live screen shows an ask button that asks it, and any
 * other poll shows a remove button that deletes it while a tap on the row edits it. Every bind
 * first resets the text color and the row click, because a recycled holder keeps the state of the
 * poll it showed before.
 */
package com.dorririx.creation.features.liveStream.qna

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.creation.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder

class PollPreviewViewHolder(
    parent: ViewGroup,
    private val listener: PollStateListener,
    private val isLiveScreen: Boolean
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_list_poll, parent, false)
) {

    private val question : TextView = itemView.findViewById<TextView>(R.id.txtQuestion)!!
    private val askButton: ImageView = itemView.findViewById<ImageView>(R.id.btnAsk)!!
    private val removeButton: ImageView = itemView.findViewById<ImageView>(R.id.btnRemove)!!
    private val buttonContainer: LinearLayout = itemView.findViewById<LinearLayout>(R.id.btnContainer)!!
    private val pollClick = itemView.findViewById<View>(R.id.poll_click)!!
    /**
     * Stores the layout's own color list once, so bind can undo the dimming applied to declared
     * polls.
     */
    private val defaultQuestionColors = question.textColors
    private val resourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    fun bind(pollEntity: PollEntity){
        question.text = pollEntity.question
        question.setTextColor(defaultQuestionColors)
        // Only the editable branch sets a row click, so clearing it here keeps a reused row from
        // opening the edit screen for a poll that is not editable.
        pollClick.setOnClickListener(null)
        // The declared check comes before isLiveScreen, so a declared poll can be restored on
        // either screen.
        if (pollEntity.isDeclared){
            askButton.show()
            removeButton.hide()
            question.setTextColor(resourceProvider.getColor(com.dorririx.common.R.color.white_50))
            askButton.setOnClickListener { handleDeclaredClick(pollEntity) }
        } else if (isLiveScreen){
            removeButton.hide()
            askButton.show()
            askButton.setOnClickListener { handleAskClick(pollEntity) }
        } else {
            askButton.hide()
            removeButton.show()
            removeButton.setOnClickListener {handleRemoveClick(pollEntity)}
            pollClick.setOnClickListener { handleEditClick(pollEntity) }
        }
    }

    private fun handleDeclaredClick(pollEntity: PollEntity){
        listener.onPollRestored(pollEntity)
    }

    private fun handleAskClick(pollEntity: PollEntity) {
        listener.askPoll(pollEntity)
    }

    private fun handleRemoveClick(pollEntity: PollEntity){
        listener.deletePoll(pollEntity.id)
    }

    private fun handleEditClick(pollEntity: PollEntity){
        listener.editPoll(pollEntity)
    }
}
