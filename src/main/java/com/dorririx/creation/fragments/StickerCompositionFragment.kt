package com.dorririx.creation.fragments

import app.listener.EventListenerBase
import com.dorririx.common.config.StickerPositionConfig
import com.dorririx.creation.util.TipPrefs
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import callbacks.EventCallbacks
import ly.img.dorririx.sticker.StickerView

internal class StickerCompositionFragment {

    class PollRefreshCallback(private val fragment: StickerCompositionFragment) : EventCallbacks {
        override fun notifySecond(vararg data: Any?) {
        }

        /**
         * Hides the poll only when the fragment reports no active poll. Negative is ignored.
         */
        override fun notifyFirst(vararg data: Any?) {
            if (!fragment.isPollActive()){
                fragment.pollDisplayHolderView.hidePoll()
            }
        }
    }

    class TapListener(private val fragment: StickerCompositionFragment) : EventCallbacks {

        override fun notifySecond(vararg data: Any?) {
        }

        override fun notifyFirst(vararg data: Any?) {
            // data[0] must be a StickerView whose config is a StickerPositionConfig, otherwise the
            // casts throw. Empty data throws too.
            val view: StickerView = data[0] as StickerView
            if (TipPrefs.shouldShowTip()) {
                fragment.apply {
                    showStickerTipForPath(getStickerUrlFor(view.getConfig() as StickerPositionConfig))
                }
            }

        }
    }

    class EmptyDataCallback : EventListenerBase()

    private val resourceProvider by lazy { ResourceProviderComponentHolder.getComponent().getResourceProvider() }
}
