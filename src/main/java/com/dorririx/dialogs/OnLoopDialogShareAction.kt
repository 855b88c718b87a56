/*
 * A stateless four-argument function that shares the entity in an OnLoopShareState from a
 * ShareIconView through ShareHelper. It wraps the tracking info in a SharableEntity and returns
 * ShareHelper's Boolean result.
 */
package com.dorririx.dialogs

import com.dorririx.model.SharableEntity
import com.dorririx.util.ShareHelper
import com.dorririx.views.ShareIconView

internal object OnLoopDialogShareAction : Function4<ShareIconView, Int, OnLoopShareState, String, Boolean> {
    override fun invoke(
            view: ShareIconView,
            position: Int,
            state: OnLoopShareState,
            srcCard: String
    ): Boolean {
        return ShareHelper.instance().share(
                view,
                position,
                state.entity,
                SharableEntity(state.dataTrackingInfo),
                state.channelId,
                srcCard
        )
    }
}
