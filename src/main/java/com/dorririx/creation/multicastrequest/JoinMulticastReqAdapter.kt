package com.dorririx.creation.multicastrequest

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The join requests' rows; accept and reject hand the row's request to the sheet's listeners.
 */
class JoinMulticastReqAdapter : RecyclerView.Adapter<JoinMulticastReqViewHolder>() {
    private val requests = ArrayList<MulticastRequestModel>()
    private var onAccept: ((MulticastRequestModel) -> Unit)? = null
    private var onCancel: ((MulticastRequestModel) -> Unit)? = null

    fun setListeners(
        onAccept: (MulticastRequestModel) -> Unit,
        onCancel: (MulticastRequestModel) -> Unit
    ) {
        this.onAccept = onAccept
        this.onCancel = onCancel
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateRequests(list: List<MulticastRequestModel>) {
        requests.clear()
        requests.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        JoinMulticastReqViewHolder(parent)

    override fun getItemCount() = requests.size

    override fun onBindViewHolder(holder: JoinMulticastReqViewHolder, position: Int) {
        val request = requests[position]
        holder.bind(request)
        holder.acceptView.setOnClickListener { onAccept?.invoke(request) }
        holder.rejectView.setOnClickListener { onCancel?.invoke(request) }
    }
}
