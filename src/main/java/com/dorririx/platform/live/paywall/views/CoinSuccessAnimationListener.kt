/*
 * Listens to a coin animation for a LivePaywallView but acts only when it ends: it calls
 * onPaywallClosed on the view, then callWaitTriggerFreeUi.
 */
package com.dorririx.platform.live.paywall.views

import android.animation.Animator

class CoinSuccessAnimationListener internal constructor(private val view: LivePaywallView) :
    Animator.AnimatorListener {

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        // Detaching every listener first stops this end handling from running again if the
        // animator is restarted.
        animator.removeAllListeners()
        view.onPaywallClosed()
        LivePaywallView.callWaitTriggerFreeUi(view)
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }
}
