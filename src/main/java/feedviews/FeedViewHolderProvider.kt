package feedviews

import android.view.LayoutInflater
import android.view.ViewGroup
import app.adapter.BaseListAdapter
import app.feed.LoaderViewHolder
import app.feed.NoInternetViewHolder
import com.dorririx.core.R
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.ui.ViewHolderProvider
import com.dorririx.core.util.ItemTypes

/**
 * The rows every remote list shows besides its content: the loading row of a page being fetched
 * (SimplePayload, type 99) and the no-internet row ("niv"). Other types return null so the next
 * provider is asked.
 */
class FeedViewHolderProvider : ViewHolderProvider {
    override fun getViewHolder(parent: ViewGroup?, layoutType: Int, mAdapter: BaseListAdapter<*>?): RecyclerVH<*>? {
        val inflater = LayoutInflater.from(parent!!.context)
        return when (layoutType) {
            LOADER_TYPE -> LoaderViewHolder(inflater.inflate(R.layout.network_data_loader_item, parent, false))
            ItemTypes.getTypeId("niv") ->
                NoInternetViewHolder(inflater.inflate(R.layout.no_internet_view_holder, parent, false))
            else -> null
        }
    }

    private companion object {
        // SimplePayload.getType
        const val LOADER_TYPE = 99
    }
}
