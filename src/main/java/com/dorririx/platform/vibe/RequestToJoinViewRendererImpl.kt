/*
 * Shows the request-to-join strip for one InvitationModel and holds at most one
 * RequestJoinCustomView. onResume loads the invitation into it and mirrors its strip visibility
 * into requestStripShown.
 */
package com.dorririx.platform.vibe

import android.content.Context
import android.view.ViewGroup
import com.dorririx.common.utils.dpToPx
import com.dorririx.lib_vibe_common_api.data.InvitationModel
import hp.RequestToJoinViewRenderer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RequestToJoinViewRendererImpl(private val invitationModel: InvitationModel) : RequestToJoinViewRenderer, KoinComponent {

    private var view: RequestJoinCustomView? = null

    private val context: Context by inject()

    override val requestStripShown: MutableStateFlow<Boolean> by lazy { MutableStateFlow(false) }

    override fun createView(): Any {
        // Stops the previous view's scope before the reference is replaced.
        view?.cancelScope()
        val newView = RequestJoinCustomView(context)
        view = newView
        val padding = 12.dpToPx(context)
        newView.setPadding(0, padding, 0, padding)
        return newView
    }

    override fun detachView() {
        view?.cancelScope()
        (view?.parent as? ViewGroup)?.removeView(view)
        view = null
    }

    /**
     * Returns at once when no view exists; otherwise it suspends for as long as collectLatest
     * runs.
     */
    override suspend fun onResume() {
        view?.apply {
            updateInvitationData(invitationModel)
            startScope()
            clearCustomCard()
            // Mirror the view's strip visibility into this renderer's flow
            requestStripShown.collectLatest {
                this@RequestToJoinViewRendererImpl.requestStripShown.value = it
            }
        }
    }

    /**
     * Unlike detachView, keeps the view in its parent and keeps the reference.
     */
    override fun releaseView() {
        view?.cancelScope()
    }

}
