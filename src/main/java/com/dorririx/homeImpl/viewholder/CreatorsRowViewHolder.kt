/*
 * Shows a horizontally scrolling row of creators, with a title and an optional see-all link, as
 * one item in a list of JSON rows. The constructor sets up the inner RemoteRecyclerView once: its
 * response parser, data observer, item spacing, horizontal layout, and a "follow_creators_item"
 * callback that deletes creators. fill() reads only the "id" field of the row JSON, loads the
 * row's real data from EventCache under that id, and passes the parsed creators, title and see-all
 * link to the views. The callback and fill both act on the same creatorsRecycler.
 */
package com.dorririx.homeImpl.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BaseListAdapter
import app.follow.CreatorsResponseParser
import app.story2.TypedPayload
import callbacks.EventCallbacks
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.core.models.follow.CreatorsModel
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.util.AvUtils
import com.dorririx.core.views.RemoteRecyclerView
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.model.FollowCreatorsHolderDataModel
import com.dorririx.homeImpl.util.NavigationHelper
import eventlog.EventCache
import org.json.JSONObject

class CreatorsRowViewHolder(view: View) : RecyclerVH<JSONObject>(view) {
    /**
     * The !! on each lookup makes a layout that lacks this view fail when the holder is created,
     * not on first use.
     */
    private val creatorsRecycler = itemView.findViewById<RemoteRecyclerView>(R.id.creators_rcv)!!
    private var uid: String? = null
    private val titleView = itemView.findViewById<TextView>(R.id.title)!!
    private val seeAllView = itemView.findViewById<TextView>(R.id.see_all)!!
    private val dataObserver = CreatorsDataObserver()

    init {
        creatorsRecycler.setDataObserver(dataObserver)
        creatorsRecycler.setCustomParser(CreatorsResponseParser)
        creatorsRecycler.setLoaderColor(0)
        val recycler: RecyclerView = creatorsRecycler.getRecyclerView()
        // Adds a spacing decoration whose only non-zero value is 12dp, rounded up to whole pixels;
        // AvUtils.spacingDecoration decides which side it applies to.
        recycler.addItemDecoration(
            AvUtils.spacingDecoration(
                itemView.context,
                0,
                0,
                DisplayUtils.dpToPxCeil(12f),
                0
            )
        )
        recycler.setLayoutManager(LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false))
        (recycler.adapter as BaseListAdapter<*>)
            .registerEventCallback("follow_creators_item",
                                         object : EventCallbacks {
                                             override fun notifyFirst(vararg data: Any?) {
                                             }

                                             // Expects data as (action, position, userId). A
                                             // non-String action or a non-Int position ends the
                                             // call with no change, and actions other than
                                             // "remove" are ignored. For ("remove", 3, "u1") item
                                             // 3 is removed. For ("remove", -1, "u1") the code
                                             // finds the last CreatorsModel whose userId is "u1"
                                             // and removes that one.
                                             override fun notifySecond(vararg data: Any?) {
                                                 val action: String = data.getOrNull(0) as? String ?: return
                                                 when (action) {
                                                     "remove" -> {
                                                         val position = data.getOrNull(1)
                                                         as? Int ?: return
                                                         val userId = data.getOrNull(2)
                                                         as? String
                                                         // -1 means the position is unknown: look the creator up by user id
                                                         var index=
                                                             if (position == -1) creatorsRecycler.adapter.items.indexOfLast {
                                                                 return@indexOfLast it is CreatorsModel && it.userId == userId
                                                             } else {
                                                                position
                                                             }
                                                         creatorsRecycler.removeItem(index)
                                                     }
                                                 }
                                             }
                                         })
    }

    override fun fill(data: JSONObject?, adapter: BaseListAdapter<*>) {
        // A null row leaves the views as they were last bound.
        data ?: return
        val id = data.optString("id")
        val categoriesModel: FollowCreatorsHolderDataModel? = FollowCreatorsHolderDataModel.parse(EventCache.getInstance().getJson(id))
        // When parsing the cached JSON gives null, the whole row is hidden and nothing else is
        // bound.
        if (categoriesModel == null) {
            itemView.hide()
        } else {
            itemView.show()
        }
        categoriesModel ?: return
        categoriesModel.creatorsInfo?.also { model ->
            model.list?.also {
                // The inner list is replaced only by a non-empty list, and model.next is passed
                // along with it; a null or empty list leaves the recycler's current items in
                // place.
                it.takeIf { it.isNotEmpty() }?.let {
                    creatorsRecycler.setItems(it, null, model.next, null)
                }
            }
        }
        titleView.text = categoriesModel.title

        // also returns its receiver, so the run block below runs only when seeAllInfo is null and
        // hides the link.
        categoriesModel.seeAllInfo?.also { seeAllInfoModel ->
            seeAllView.text = seeAllInfoModel.text
            // A click does nothing when the url is null.
            seeAllView.setOnClickListener {
                seeAllInfoModel.url?.also {
                    NavigationHelper.openFollowCreators(mContext, it)
                }
            }
            seeAllView.show()
        } ?: kotlin.run {
            seeAllView.hide()
        }
        // Read from the adapter on every fill, so the value follows whichever adapter bound this
        // row last.
        uid = adapter.getData2("uid") as? String
    }

    class CreatorsDataObserver : RemoteRecyclerView.DataObserver {

        override fun onItemsInserted(position: Int, data: List<TypedPayload>) {

        }

        override fun onLinksUpdated(prevUrl: String?, nextUrl: String?) {

        }

    }
}
