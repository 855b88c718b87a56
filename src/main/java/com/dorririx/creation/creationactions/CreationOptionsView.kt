/*
 * Shows a row of live-stream controls (a coin count, a minimized request board, a dots button and
 * a mic toggle) and passes their clicks to one CreationOptionListener. Callers attach the listener
 * with setupListener or the public field, then push state in through the setters. The mic state is
 * kept in micOn, which the mic click and setLiveMicStatus both use to pick the icon.
 */
package com.dorririx.creation.creationactions

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dorririx.core.kotlinExtensions.bindView
import com.dorririx.core.live.request_board.RequestBoardMinimizedView
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.CoinCountView

class CreationOptionsView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
):
        ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The bound views are first read in init after inflate, so the layout's ids exist when they
     * are resolved.
     */
    private val coinView: CoinCountView by bindView(R.id.coinLayout)
    private val requestBoardMinimizedView: RequestBoardMinimizedView by bindView(R.id.rbMinimizedLayout)
    private val dotsOption: AppCompatImageView by bindView(R.id.dotsOption)
    private val liveMic: AppCompatImageView by bindView(R.id.liveMic)

    /**
     * Nullable, so clicks made before a listener is set reach no one, though the mic still toggles
     * its own state and icon.
     */
    var mCreationOptionListener: CreationOptionListener? = null
    /**
     * Starts true, but no icon is set here, so the layout's drawable shows until a click or
     * setLiveMicStatus.
     */
    private var micOn = true

    init {
        inflate(context, R.layout.creation_options_view, this)
        dotsOption.setOnClickListener {onDotsClicked(it)}
        liveMic.setOnClickListener {onLiveMicClicked(it)}
        requestBoardMinimizedView.setOnClickListener {onRequestBoardClicked(it)}
    }

    private fun onDotsClicked(view: View) {
        mCreationOptionListener?.onDotsClicked()
    }

    private fun onLiveMicClicked(view: View) {
        // The flip happens before notifying, so the listener gets the new state: true becomes
        // false and onLiveMicClicked(false) is called.
        micOn = !micOn
        mCreationOptionListener?.onLiveMicClicked(micOn)
        liveMic.setImageDrawable(ContextCompat.getDrawable(context, micIconRes(micOn)))
    }

    private fun onRequestBoardClicked(view: View) {
        mCreationOptionListener?.onRequestBoardClicked()
    }

    /**
     * True picks the core module's drawable and false this module's.
     */
    private fun micIconRes(liveMicStatus: Boolean) = if(liveMicStatus) com.dorririx.core.R.drawable.ic_icon_mute else R.drawable.ic_icon_muted

    fun setCoinCount(count: String) {
        coinView.setCoinCountString(count)
    }

    /**
     * Sets the state and icon without calling the listener, so outside updates do not echo back as
     * clicks.
     */
    fun setLiveMicStatus(status: Boolean) {
        micOn = status
        liveMic.setImageDrawable(ContextCompat.getDrawable(context, micIconRes(micOn)))
    }

    fun setupListener(listener: CreationOptionListener) {
        this.mCreationOptionListener = listener
    }

    fun setRbMinimizeTime(startTime: String) {
        this.requestBoardMinimizedView.setStartTime(startTime)
    }

    fun setRbMinizedViewVisibility(visibility: Boolean) {
        this.requestBoardMinimizedView.visibility = if(visibility) View.VISIBLE else View.GONE
    }

    fun setViewsVisibility(data: CreationActionVisibility) {
        // Comparing with true makes a null flag hide the view. The request board's visibility is
        // left to setRbMinizedViewVisibility.
        coinView.visibility = if(data.coinVisible == true) View.VISIBLE else View.GONE
        dotsOption.visibility = if(data.dotsVisible == true) View.VISIBLE else View.GONE
        liveMic.visibility = if(data.liveMicVisible == true) View.VISIBLE else View.GONE
    }
}
