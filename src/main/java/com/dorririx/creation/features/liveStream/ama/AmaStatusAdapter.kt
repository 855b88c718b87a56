package com.dorririx.creation.features.liveStream.ama

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.creation.R

/**
 * Rows of one Ask-Me-Anything tab. A pending question can be answered, declined or reported: the
 * row's entity takes the chosen state as its currentState and goes to the click handler.
 */
class AmaStatusAdapter : ListAdapter<AMAEntity, AmaStatusAdapter.AmaVH>(DIFF) {

    private var onClickHandler: ((AMAEntity) -> Unit)? = null

    fun setOnClickHandler(handler: (AMAEntity) -> Unit) {
        onClickHandler = handler
    }

    /** Shows or clears the row's sending state once the answer call is over. */
    fun updateItemState(isShowProgressBar: Boolean, position: Int?) {
        if (position == null || position !in 0 until itemCount) return
        getItem(position).isShowProgressBar = isShowProgressBar
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AmaVH(LayoutInflater.from(parent.context).inflate(R.layout.item_ama_question, parent, false))

    override fun onBindViewHolder(holder: AmaVH, position: Int) = holder.bind(getItem(position))

    inner class AmaVH(view: View) : RecyclerView.ViewHolder(view) {
        private val name = view.findViewById<TextView>(R.id.user_name)!!
        private val question = view.findViewById<TextView>(R.id.txtQuestion)!!
        private val coins = view.findViewById<TextView>(R.id.coin_count)!!
        private val answer = view.findViewById<View>(R.id.accept)!!
        private val decline = view.findViewById<View>(R.id.reject)!!
        private val report = view.findViewById<View>(R.id.option)!!
        private val progress = view.findViewById<View>(R.id.progress_bar)!!

        fun bind(amaEntity: AMAEntity) {
            name.text = amaEntity.name
            question.text = amaEntity.question
            coins.text = amaEntity.coinValue.toString()
            val actionable = amaEntity.state == "Pending" && !amaEntity.isShowProgressBar
            answer.visibility = if (actionable) View.VISIBLE else View.GONE
            decline.visibility = if (actionable) View.VISIBLE else View.GONE
            report.visibility = if (actionable && !amaEntity.reported) View.VISIBLE else View.GONE
            progress.visibility = if (amaEntity.isShowProgressBar) View.VISIBLE else View.GONE
            answer.setOnClickListener {
                amaEntity.isShowProgressBar = true
                onAction(amaEntity, "Answered")
            }
            decline.setOnClickListener { onAction(amaEntity, "Decline") }
            report.setOnClickListener {
                amaEntity.reported = true
                onAction(amaEntity, "Reported")
            }
        }

        private fun onAction(amaEntity: AMAEntity, state: String) {
            amaEntity.currentState = state
            amaEntity.position = bindingAdapterPosition
            notifyItemChanged(bindingAdapterPosition)
            onClickHandler?.invoke(amaEntity)
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<AMAEntity>() {
            override fun areItemsTheSame(oldItem: AMAEntity, newItem: AMAEntity) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: AMAEntity, newItem: AMAEntity) = oldItem == newItem
        }
    }
}
