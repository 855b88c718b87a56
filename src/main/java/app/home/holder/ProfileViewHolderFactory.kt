/*
 * Turns a list view-type code into the matching home or profile view holder. It inflates a layout
 * or builds a custom view in code, and returns null for codes it does not handle, so other
 * providers or the adapter can deal with those.
 */
package app.home.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import app.adapter.BaseListAdapter
import app.feed.FooterViewHolder
import com.dorririx.core.R.layout.footer_combined
import com.dorririx.core.ui.RecyclerVH
import com.dorririx.core.ui.ViewHolderProvider
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.view.ShareIconView
import com.dorririx.homeImpl.view.UserUnitView
import com.dorririx.homeImpl.viewholder.ActivitiesCarouselViewHolder
import com.dorririx.homeImpl.viewholder.CreatorsRowViewHolder
import com.dorririx.homeImpl.viewholder.PostGridViewHolder
import com.dorririx.homeImpl.viewholder.ShareIconViewHolder
import com.dorririx.homeImpl.viewholder.UserUnitViewHolder

class ProfileViewHolderFactory : ViewHolderProvider {
    override fun getViewHolder(parent: ViewGroup?, viewType: Int, adapter: BaseListAdapter<*>?): RecyclerVH<*>? {
        // The non-null assertion means a null parent throws here before any view is made.
        val context = parent!!.context
        val layoutInflater = LayoutInflater.from(context)

        // Each integer is a view-type code that the adapter must use when it asks for this row
        // kind; changing a number here without changing the producer leaves that row unhandled.
        return when(viewType) {
            85 -> ActivitiesCarouselViewHolder(layoutInflater.inflate(R.layout.profile_custom_image_block, parent, false))
            // This view is built in code with a null attribute set instead of being inflated, so
            // it gets no layout params from the parent.
            90 -> UserUnitViewHolder(UserUnitView(context, null))
            // Inflated with attachToRoot false, like the other inflated rows, because the
            // RecyclerView attaches item views itself.
            86 ->
                PostGridViewHolder(layoutInflater.inflate(R.layout.profile_custom_image_item, parent, false))
            166 -> ShareIconViewHolder(ShareIconView(context))
            209 -> CreatorsRowViewHolder(layoutInflater.inflate(R.layout.follow_creators_layout, parent, false))
            8 -> FooterViewHolder(layoutInflater.inflate(footer_combined, parent, false))
            else -> {
                null
            }
        }
    }

}
