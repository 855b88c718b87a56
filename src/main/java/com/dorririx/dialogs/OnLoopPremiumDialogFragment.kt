/*
 * Shows a translucent, rounded dialog with a PremiumButton and a replay control. stateLiveData is
 * handed to h with a ButtonObserver, so each State it delivers rebinds the button. Finishing the
 * premium action, or tapping either replay view, dismisses the dialog. Every dismissal then runs
 * the optional listener, fires ON_LOOP_DIALOG_DISMISSED and logs a "dismiss" event.
 */
package com.dorririx.dialogs

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.x
import base.lib.analytics.EventTracker
import com.dorririx.android.R
import com.dorririx.core.events.EventManager
import com.dorririx.core.events.EventType
import com.dorririx.core.util.ActionSource
import com.dorririx.core.views.IconUnitView
import com.dorririx.views.PremiumButton

class OnLoopPremiumDialogFragment : DialogFragment() {

    /**
     * Invoked from onDismiss, before the dismissal event fires; null means no callback.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Each call logs one on_loop_dialog event. A replay tap therefore produces two events:
     * "replay" here, then "dismiss" from onDismiss.
     */
    private fun trackDialogAction(action: String) {
        EventTracker.logEvent("on_loop_dialog", ArrayMap<String, String>().apply {
            put("source", "premium_dialog")
            put("action", action)
        })
    }

    /**
     * Holds the State the premium button is bound to; ButtonObserver reads it in onViewCreated.
     */
    private val stateLiveData = x<State>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val drawable = GradientDrawable()
        // #4D000000 is black at alpha 0x4D (77 of 255, about 30% opacity).
        drawable.setColor(Color.parseColor("#4D000000"))  // Change the color here
        drawable.cornerRadius = 50f  // Change the radius here if needed
        // If dialog or its window is null, the background is left as it was.
        dialog?.window?.setBackgroundDrawable(drawable)
        return inflater.inflate(R.layout.fragment_onloop_premium, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The base DialogFragment handling runs first; only after it are the listener, the event
        // and the log triggered.
        super.onDismiss(dialog)
        val listener = dismissListener
        listener?.onDismiss(dialog)
        EventManager.instance().fire(EventType.ON_LOOP_DIALOG_DISMISSED)

        trackDialogAction("dismiss")
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btn = view.findViewById<PremiumButton>(R.id.fnPremiumBtn)
        val replayIconView = view.findViewById<IconUnitView>(R.id.icon_replay)
        val replayTextView = view.findViewById<TextView>(R.id.text_replay)

        btn.setOnCompleteAction(object : PremiumButton.OnCompleteListener {
            override fun onComplete() {
                trackDialogAction("premium_button")
                // dismissAllowingStateLoss still dismisses after the state has been saved, where
                // dismiss() would throw.
                dismissAllowingStateLoss()
            }
        })
        stateLiveData.h(this,ButtonObserver(btn))

        // Shared by the replay icon and the replay text, so both behave identically.
        val replayClickListener = {view : View ->
            trackDialogAction("replay")
            dismissAllowingStateLoss()
            Unit
        }
        replayIconView.setOnClickListener(replayClickListener)
        replayTextView.setOnClickListener(replayClickListener)
    }


    /**
     * Everything ButtonObserver needs to bind the button. entity is cast to StoryEntity there, so
     * it must be one when non-null.
     */
    data class State(
            val entity: Any?,
            val dataTrackingInfo: ActionSource?,
            val channelId: String?
    )

}
