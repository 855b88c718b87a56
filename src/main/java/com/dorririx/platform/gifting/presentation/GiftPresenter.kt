package com.dorririx.platform.gifting.presentation

import action.ActionCallback
import android.app.Activity
import android.app.AlertDialog
import com.dorririx.R
import gift.GiftEntity

/**
 * The gift flow's dialogs over the live page (LiveGiftCoinManager): a message with its picture, and
 * the tip shown before the first gift, which asks before the coins are spent (send: success; cancel
 * or close: failure).
 */
object GiftPresenter {

    fun showMessageDialog(activity: Activity?, icon: Int, title: String?, message: String?, callback: ActionCallback?) {
        activity ?: return
        AlertDialog.Builder(activity)
            .setIcon(icon)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback?.onSuccess() }
            .show()
    }

    fun showTipDialog(activity: Activity?, giftEntity: GiftEntity, callback: ActionCallback, style: Int) {
        activity ?: return
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.gift_tip_message, giftEntity.name, giftEntity.amount))
            .setPositiveButton(R.string.gift_send) { _, _ -> callback.onSuccess(giftEntity) }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
            .setOnCancelListener { callback.onFailure() }
            .show()
    }
}
