/*
 * Shows a list of channels in a two-column vertical staggered grid and opens a channel's deep link
 * when it is tapped. The list travels as a serializable argument written by newInstance and read
 * back in onCreate. The adapter is created and filled in onViewCreated, so item clicks depend on
 * that having run. Each click records the same event name and properties with the app tracker and
 * with MoEngage before opening the link.
 */
package com.dorririx.appComponent.feed.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dorririx.appComponent.R
import com.dorririx.appComponent.activities.di.AppComponentHolder
import com.dorririx.common.extentions.bindView
import com.dorririx.common.tracker.DorririxTrackerWrapper
import com.dorririx.core.util.DeepLinkHandler
import com.dorririx.core.util.Logger
import com.dorririx.platform.channels.data.tables.ChannelListItem
import channeladapter.SpacingItemDecoration
import channeladapter.StaggeredGridAdapter
import moengage.MoEngageManager
import basefragment.BaseWebFragment
import tracking.NotificationParams

class ChannelsFragment : BaseWebFragment(), StaggeredGridAdapter.ItemClickListener {

    private val recyclerView: RecyclerView by bindView(R.id.recyclerview)
    private var channelItems: ArrayList<ChannelListItem>? = ArrayList()
    private lateinit var channelStaggeredAdapter: StaggeredGridAdapter<ChannelListItem>
    private val tag: String = "ChannelsFragment"

    private val moEngageManager: MoEngageManager by lazy {
        AppComponentHolder.dependencies!!.invoke().moEngageManager()
    }

    /**
     * The index is used directly against the adapter's items, so it must lie within the list that
     * was set; position and channel id go into the tracking properties, and a missing URL is still
     * passed on to the deep-link handler.
     */
    override fun onItemClick(view: View) {
        val position = recyclerView.h0(view)
        val channelItem = channelStaggeredAdapter.getItems()[position]
        val deepLink = channelItem.data?.url
        Logger.log(tag, "Full screen URL= $deepLink")
        val propertyMap = NotificationParams<String, String?>()
        propertyMap["position"] = position.toString()
        propertyMap["channel_id"] = channelItem.data?.id
        DorririxTrackerWrapper.logEvent(
                "channel_clicked", propertyMap
        )
        moEngageManager.trackEvent(view.context.applicationContext, "channel_clicked", propertyMap)
        DeepLinkHandler.getInstance().open(view.context, deepLink, null, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setScreenMode(0)
        screenName = tag
        // Without arguments the fragment keeps its initial empty list, so the grid shows nothing.
        if (arguments != null) {
            channelItems = arguments?.getSerializable(CHANNEL_LIST) as ArrayList<ChannelListItem>
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.channels_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter gets this fragment as its click listener, which is how taps reach
        // onItemClick.
        channelStaggeredAdapter = StaggeredGridAdapter(requireContext(), this)
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.h0(0)
        recyclerView.layoutManager = layoutManager
        recyclerView.h(SpacingItemDecoration(requireContext(), 16))
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = channelStaggeredAdapter
        // Items are set only after the adapter is attached; a null list leaves the grid empty.
        channelItems?.let { channelStaggeredAdapter.setItems(it) }
    }

    companion object {
        private const val CHANNEL_LIST = "channel_list"

        /**
         * The list is stored as a Serializable under the key that onCreate reads, so a fragment
         * recreated from its arguments gets the same list back.
         */
        fun newInstance(channelItemList: ArrayList<ChannelListItem>): ChannelsFragment {
            val channelsFragment = ChannelsFragment()
            val args = Bundle()
            args.putSerializable(CHANNEL_LIST, channelItemList)
            channelsFragment.arguments = args
            return channelsFragment
        }
    }

    override fun onAnimateBackground(animateBg: Boolean) {
    }
}
