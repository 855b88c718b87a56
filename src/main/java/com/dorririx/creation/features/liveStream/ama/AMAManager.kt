package com.dorririx.creation.features.liveStream.ama

import android.content.Context
import android.view.View
import app.model.BaseItem
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.core.rtmmodel.AmaRequestRtm
import com.dorririx.creation.features.liveStream.qna.CreationLiveDataBase
import com.dorririx.creation.views.ImageTextLayoutView
import com.dorririx.homeImpl.creationConfig.CreationConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The live host's Ask-Me-Anything state: whether AMA is on for the stream (isEnabled), whether its
 * audio answers are on (sessionData, handed to the AMA sheet), the picked question shown on the
 * AMA view, and the views it shows them on (the comment list gives way to a picked question).
 */
class AMAManager {
    var isEnabled = false
        private set
    var sessionData = false
        private set
    private var isRunning = false
    private var selected: AMAEntity? = null
    private var commentView: View? = null
    private var amaView: AMAView? = null
    private var amaButton: ImageTextLayoutView? = null

    fun initialize(context: Context?) {
        isEnabled = false
        sessionData = false
        selected = null
    }

    fun attachViews(commentView: View, amaView: AMAView, amaButton: ImageTextLayoutView) {
        this.commentView = commentView
        this.amaView = amaView
        this.amaButton = amaButton
        render()
    }

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
        render()
    }

    fun setAudioEnabled(enabled: Boolean) {
        sessionData = enabled
    }

    /** Called before the AMA sheet opens: the pick shown so far is kept while it is open. */
    fun prepare() {
        render()
    }

    fun start() {
        isRunning = true
        render()
    }

    fun showAmaEntity(entity: AMAEntity?) {
        selected = entity
        render()
    }

    fun updateAmaEntity(entity: AMAEntity?) {
        if (entity == null || selected?.id == entity.id) selected = entity
        render()
    }

    /** A comment picked as a widget takes the place of the picked question. */
    fun showCommentWidget(item: BaseItem) {
        selected = null
        render()
    }

    /** A viewer's paid question while live: stored as pending for the AMA sheet, at the stream's AMA cost. */
    suspend fun addRequest(request: AmaRequestRtm) {
        val context = AppContextHolder.context
        val data = request.data
        val entity = AMAEntity(
            userId = data.userMeta?.profileId ?: "",
            transactionID = data.transactionId ?: "",
            imgUrl = data.userMeta?.dp ?: "",
            name = data.userMeta?.name ?: "",
            question = data.commentData?.text ?: "",
            coinValue = CreationConfig.featureConfig.liveStreamConfig.amaCoinValue,
            state = "Pending",
            commentID = request.id ?: "",
            peerId = request.cbUid,
            rtmSrc = request.rtmSrc,
            glId = data.glId
        )
        withContext(Dispatchers.IO) { CreationLiveDataBase.getDatabase(context).getAmaDao().insertAMA(entity) }
    }

    fun stop() {
        isRunning = false
        selected = null
        render()
    }

    fun release(context: Context?) {
        stop()
        commentView = null
        amaView = null
        amaButton = null
    }

    private fun render() {
        amaButton?.visibility = if (isEnabled) View.VISIBLE else View.GONE
        val shown = if (isEnabled && isRunning) selected else null
        amaView?.bind(shown)
        commentView?.visibility = if (shown == null) View.VISIBLE else View.INVISIBLE
    }
}
