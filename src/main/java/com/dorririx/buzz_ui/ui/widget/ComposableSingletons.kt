/*
 * Holds ready-made composable lambdas that each render one widget with fixed sample content. Each
 * nested object owns a single lambda value. Calling it builds that widget's data objects inline
 * and passes them, with a plain Modifier, straight to the matching widget composable. The lambdas
 * share no state and keep nothing between calls, so they can be invoked in any order and any
 * number of times.
 */
package com.dorririx.buzz_ui.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import co.AnalyticsManager

import im.LabelCtaData
import im.TextStickerConfig
import im.TrendTopicData

import jm.ArticleWidgetData
import jm.BuzzStickyWidgetData
import jm.MediaWidgetData
import jm.StreamWidgetData
import jm.TrendCardWidgetData
import jm.WidgetLifecycle

import vn.MediaData
import vn.ThemeColors
import vn.UserData

/**
 * Groups the per-widget lambda holders; being internal, it is visible only within this module.
 */
internal object ComposableSingletons {
    /**
     * Lambda holder for MediaWidget. Its lambda builds new LabelCtaData and TextStickerConfig
     * instances on every call rather than reusing shared ones.
     */
    object MediaWidgetKt {
        /**
         * Initialised once, when MediaWidgetKt is first accessed, and never reassigned. It passes
         * 0 as MediaWidget's first argument, and gives MediaWidgetData WidgetLifecycle.DEFAULT and
         * 0.0f; most other fields are empty strings, null or false.
         */
        val lambda1Function2: @Composable () -> Unit = {
            val labelCtaData = LabelCtaData("Trending", "1.2M", "")
            val textStickerConfig = TextStickerConfig(
                "Acme",
                "https://images.unsplash.com/photo-1621574534327-8b7b7b7b7b7b?ixid=MnwxMjA3fDB8MHxzZWFyY2h8Mnx8YmFja2dyb3VuZCUyMHN0YXRpb258ZW58MHx8MHx8&ixlib=rb-1.2.1&w=1000&q=80",
                "", "", "", ""
            )
            MediaWidget(
                0,
                MediaWidgetData(
                    "",
                    "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam",
                    "", "", textStickerConfig, null, null, null, labelCtaData, null, null, null, false,
                    null, "", WidgetLifecycle.DEFAULT, false, false, 0.0f, null, false
                ),
                Modifier
            )
        }
    }

    /**
     * Lambda holder for ArticleWidget, built from the same label and sticker values as the media
     * sample.
     */
    object ArticleWidgetKt {
        /**
         * Unlike the media sample, ArticleWidgetData receives the sample paragraph twice: once in
         * second position and again after the label and two nulls.
         */
        val lambda1Function2: @Composable () -> Unit = {
            val labelCtaData = LabelCtaData("Trending", "1.2M", "")
            val textStickerConfig = TextStickerConfig(
                "Acme",
                "https://images.unsplash.com/photo-1621574534327-8b7b7b7b7b7b?ixid=MnwxMjA3fDB8MHxzZWFyY2h8Mnx8YmFja2dyb3VuZCUyMHN0YXRpb258ZW58MHx8MHx8&ixlib=rb-1.2.1&w=1000&q=80",
                "", "", "", ""
            )
            ArticleWidget(
                0,
                ArticleWidgetData(
                    "",
                    "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam",
                    "", "", textStickerConfig, null, null, null, labelCtaData, null, null,
                    "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam",
                    "", WidgetLifecycle.DEFAULT, false, false, 0.0f, false
                ),
                Modifier
            )
        }
    }

    /**
     * Lambda holder for StreamWidget, again reusing the media sample's label and sticker values.
     */
    object StreamWidgetKt {
        /**
         * StreamWidgetData takes four nulls after the label and then true. That true is the only
         * such flag set in this position among these samples; the remaining fields mirror the
         * media sample.
         */
        val lambda1Function2: @Composable () -> Unit = {
            val labelCtaData = LabelCtaData("Trending", "1.2M", "")
            val textStickerConfig = TextStickerConfig(
                "Acme",
                "https://images.unsplash.com/photo-1621574534327-8b7b7b7b7b7b?ixid=MnwxMjA3fDB8MHxzZWFyY2h8Mnx8YmFja2dyb3VuZCUyMHN0YXRpb258ZW58MHx8MHx8&ixlib=rb-1.2.1&w=1000&q=80",
                "", "", "", ""
            )
            StreamWidget(
                0,
                StreamWidgetData(
                    "",
                    "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam",
                    "", "", textStickerConfig, null, null, null, labelCtaData, null, null, null, null,
                    true, "", null, "", WidgetLifecycle.DEFAULT, false, false, 0.0f, false
                ),
                Modifier
            )
        }
    }

    /**
     * Lambda holder for BuzzStickyWidgetView. Its label passes an image URL as the third argument,
     * where the other samples pass an empty string.
     */
    object BuzzStickyWidgetViewKt {
        /**
         * Besides the label, BuzzStickyWidgetData receives a nested AnalyticsManager built from a
         * UserData, a Long, a MediaData and a ThemeColors pair of hex colour strings. The second
         * Boolean after WidgetLifecycle.DEFAULT is true here, where the other samples pass false.
         */
        val lambda1Function2: @Composable () -> Unit = {
            val labelCtaData = LabelCtaData(
                "Trending", "124.M +",
                "https://img.freepik.com/free-vector/businessman-character-avatar-isolated_24877-60111.jpg?size=338&ext=jpg"
            )
            BuzzStickyWidgetView(
                0,
                BuzzStickyWidgetData(
                    "", null, null, null, null, null, null, null, labelCtaData, null,
                    AnalyticsManager("1", null, null, null, UserData("1", "https://img.freepik.com/free-vector/businessman-character-avatar-isolated_24877-60111.jpg?size=338&ext=jpg", "Alex", false), 1312321L, MediaData("https://img.freepik.com/premium-vector/green-folder-with-checklist-isolated-vector-white-background_349999-919.jpg", null, "Hello"), null, null, ThemeColors("#FFFFFF", "#000000")),
                    null, "1", WidgetLifecycle.DEFAULT, false, true, 0.0f, false
                ),
                Modifier
            )
        }
    }

    /**
     * Lambda holder for the trend card, whose composable is called as trendCardWidget with a
     * lower-case name.
     */
    object TrendCardWidgetKt {
        /**
         * The only sample that passes 1 rather than 0 as the widget's first argument.
         * TrendTopicData takes the "#665233" colour-style string alongside its title and "Explore
         * Trend" call-to-action text.
         */
        val lambda1Function2: @Composable () -> Unit = {
            val trendTopicData = TrendTopicData(
                null, "entertainments ! celebrities", "What new for Bigg Boss?", "", "#665233",
                "+56k", null, "Explore Trend"
            )
            trendCardWidget(
                1,
                TrendCardWidgetData(
                    "", "Trending", trendTopicData, "", WidgetLifecycle.DEFAULT, false,
                    false, 0.0f, false
                ),
                Modifier
            )
        }
    }
}
