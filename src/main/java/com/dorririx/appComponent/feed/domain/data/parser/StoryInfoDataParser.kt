/*
 * Turns one story's data model into the text, link and flag data shown beside the story.
 * buildStoryInfo is the single entry point: it trims the title and scans it for hashtag and
 * mention tokens whose links come from the feed data store. It picks a localized view-count label
 * depending on the count and the viewer, derives the likers link, and reads the description and
 * badge flags from the story's UI config. Any input may be null, and each missing piece falls back
 * to null, an empty list, false or, for the badge flag, true.
 */
package com.dorririx.appComponent.feed.domain.data.parser

import com.dorririx.appComponent.feed.data.models.detmodels.HashTagData
import com.dorririx.appComponent.feed.data.models.detmodels.MentionData
import com.dorririx.appComponent.feed.data.models.detmodels.StoryDataModel
import com.dorririx.common.R
import com.dorririx.common.user.UserManager
import com.dorririx.common.utils.NumeralSystemFormatter
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.base.extentions.isTrue
import com.dorririx.core.extentions.orZero
import caption.CaptionItem
import feeddata.FeedDataStore
import java.util.regex.Matcher
import java.util.regex.Pattern
import resource.ResourceProvider
import storyviews.StoryInfoViewData
import textmatch.TextMatch

class StoryInfoDataParser(
    private val storyData: StoryDataModel?,
    private val feedData: FeedDataStore
) {
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.resourceProvider()
    }

    /**
     * A missing story, UI config or badge config counts as enabled; only an explicit false turns
     * the action off.
     */
    private fun isActionEnabled() = storyData?.storyUIConfigModel?.badgeConfig?.enabled ?: true
    /**
     * The first value is the description-enabled flag (false when absent); the URL is passed only
     * when that flag is true, so a disabled description never carries a link.
     */
    private fun getActionState() = Pair(
        storyData?.storyUIConfigModel?.descriptionConfig?.enabled.isTrue(),
        storyData?.storyUIConfigModel?.descriptionConfig?.url.takeIf {
            storyData?.storyUIConfigModel?.descriptionConfig?.enabled.isTrue()
        }
    )
    private fun parseTagLinks(): List<CaptionItem> {
        // Tokens are # or @ followed by ASCII letters, digits, underscores, hyphens or Devanagari
        // characters; for example "#trip" in "Go #trip now" yields start 3 and end 8.
        val tagRegex = Pattern.compile("([#@][a-zA-Z0-9\\u0900-\\u097F_-]+)")
        // Offsets are measured in the trimmed title, which is the same text handed to the view
        // data as the title.
        val matcher: Matcher = tagRegex.matcher(storyData?.title?.trim().orEmpty())
        val tagList = mutableListOf<CaptionItem>()

        while (matcher.find()) {
            val tag = matcher.group(1).orEmpty()
            val match = TextMatch(matcher.start(), matcher.end())

            val url = when {
                // The store is keyed by the whole token including its sign; a mention becomes a
                // profile path built from the mentioned model's eid.
                tag.startsWith("#") -> feedData.getModel(tag, HashTagData::class.java)?.url
                tag.startsWith("@") ->
                    feedData.getModel(tag, MentionData::class.java)?.eid?.let { "/v4/profile/$it" }
                else -> null
            }

            // Tokens with no stored model are still kept, with a null link.
            tagList.add(CaptionItem(tag, match, url))
        }

        return tagList
    }

    // Counts below the threshold are only shown to the story's own author.
    private fun getViewCountText(): String? {
        // For the author, 150 and 50 both get a label while 1 gets none; for anyone else only 100
        // or more gets one.
        val viewCount = storyData?.viewCount.orZero()

        return if (viewCount >= MAX_VIEW_COUNT) {
            formatViewCount(viewCount)
        } else if (UserManager.getInstance().currentUser.id == storyData?.doneByUser && viewCount > MIN_VIEW_COUNT) {
            formatViewCount(viewCount)
        } else {
            null
        }
    }

    private fun getLikersUrl(): String? {
        val id = storyData?.id ?: return null
        return "v4/likers/$id?withview=true"
    }
    private fun formatViewCount(viewCount: Int): String {
        return "${NumeralSystemFormatter.format(viewCount, false)} ${resourceProvider.getString(R.string.story_views)}"
    }

    fun buildStoryInfo(): StoryInfoViewData = StoryInfoViewData(
        title = storyData?.title?.trim(),
        titleLinks = parseTagLinks(),
        viewCount = getViewCountText(),
        likesUrl = getLikersUrl(),
        audioTrackName = storyData?.audioTrackName,
        actionState = getActionState(),
        actionEnabled = isActionEnabled(),
    )

    companion object {
        private const val MAX_VIEW_COUNT = 100
        private const val MIN_VIEW_COUNT = 1
    }
}
