/*
 * Renders one paging status row from a load state. Construction inflates the loader layout, looks
 * up three views and styles the progress bar and retry button once. bindLoadState then switches
 * their visibility for each new state, and attaches the retry callback to the whole row only while
 * an error is shown.
 */
package com.dorririx.core.loader

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.setIndeterminateTint
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.ShapeUtils
import com.dorririx.core.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class PagingLoadStateVH(parent: ViewGroup, private val retry: () -> Unit):
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
        .inflate(R.layout.list_loader_item, parent, false)) {

    /**
     * Resolved lazily on first use, which happens during init, so the component holder must be
     * ready before any holder is created.
     */
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    /**
     * The !! makes construction fail at once if the inflated layout lacks any of these ids.
     */
    private val progressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar)!!
    private val retryButton = itemView.findViewById<TextView>(R.id.retry_button)!!
    private val errorMsg = itemView.findViewById<TextView>(R.id.error_msg)!!

    init {
        progressBar.setIndeterminateTint(com.dorririx.common.R.color.bright_pink)
        retryButton.background = ShapeUtils.getGradientDrawable(
                resourceProvider.getColor(com.dorririx.common.R.color.remote_refresh_layout_color),
                DisplayUtils.dpToPxCeil(20f), 0, 0)
    }

    // Error shows the message and retry button, Loading shows the progress bar, anything else hides all three
    fun bindLoadState(loadstate: LoadState) {
        // Error carries a throwable, so it is matched by type; Loading is a single object, so
        // equality is enough.
        if (loadstate is LoadState.Error) {
            errorMsg.show()
            retryButton.show()
            progressBar.hide()
            itemView.setOnClickListener {
                retry()
            }
        }
        else if (loadstate == LoadState.Loading) {
            retryButton.hide()
            errorMsg.hide()
            progressBar.show()
            // Cleared so that taps on a row reused after an error no longer trigger retry.
            itemView.setOnClickListener(null)
        }
        else {
            retryButton.hide()
            errorMsg.hide()
            progressBar.hide()
            itemView.setOnClickListener(null)
        }

    }


}
