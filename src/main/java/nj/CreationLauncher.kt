package nj

import android.content.Intent
import com.dorririx.core.activities.BaseActivity
import com.dorririx.creation.features.liveStream.BillboardCreationArgs
import com.dorririx.creation.models.StoryObject
import drafts.DraftRepository
import gi.TrackingData

/**
 * Starts the creation screen. Creation is a dynamic feature module, so its activity is named by
 * class, as the home bridge names the module's entry points. The extras are the ones
 * CreationActivity reads.
 */
object CreationLauncher {

    private const val CREATION_ACTIVITY = "com.dorririx.creation.activities.CreationActivity"

    /** The activity reads no channel, so [channelId] selects nothing yet. */
    @JvmStatic
    fun launch(activity: BaseActivity, storyId: String?, channelId: String?) {
        start(activity, creationIntent(activity, storyId))
    }

    /** The activity reads no back-to-default flag, so [goBackToDefault] changes nothing yet. */
    @JvmStatic
    fun launchWithExtraParams(
        activity: BaseActivity,
        storyId: String?,
        goBackToDefault: Boolean,
        trackingData: String?,
        extraParams: String?,
        partnerId: String?,
        url: String?,
        deeplinkQueries: String?
    ) {
        val intent = creationIntent(activity, storyId)
            .putExtra("extra_tracking_data", trackingData)
            .putExtra("extra_params", extraParams)
            .putExtra("from_partner_id", partnerId)
            .putExtra("deeplink_queries", deeplinkQueries ?: url)
        start(activity, intent)
    }

    @JvmStatic
    fun launchWithTrackingData(activity: BaseActivity, storyId: String?, partnerId: String?, trackingData: TrackingData?) {
        val intent = creationIntent(activity, storyId)
            .putExtra("extra_tracking_data", trackingData?.toJson())
            .putExtra("from_partner_id", partnerId)
        start(activity, intent)
    }

    /** The story to edit is the posted story with this entity id. */
    @JvmStatic
    fun launchEdit(activity: BaseActivity, storyEntityEid: String) {
        start(activity, creationIntent(activity, null).putExtra("story_eid", storyEntityEid))
    }

    /** A review of the product at [productUrl] for the story with this entity id. */
    @JvmStatic
    fun launchProductReview(activity: BaseActivity, eid: String, productUrl: String) {
        start(activity, creationIntent(activity, null).putExtra("story_eid", eid).putExtra("product_url", productUrl))
    }

    /** A billboard for a live stream, made in the mode its args name. */
    @JvmStatic
    fun launchBillboard(activity: BaseActivity, args: BillboardCreationArgs) {
        start(activity, creationIntent(activity, null).putExtra("live_billboard", args))
    }

    /** The editor on a story made outside the camera (shared media), handed over as the current story. */
    @JvmStatic
    fun launchEditor(activity: BaseActivity, story: StoryObject) {
        DraftRepository.setCurrentStory(story)
        start(activity, creationIntent(activity, story.id))
    }

    private fun creationIntent(activity: BaseActivity, storyId: String?): Intent =
        Intent().setClassName(activity, CREATION_ACTIVITY).putExtra("sid", storyId)

    private fun start(activity: BaseActivity, intent: Intent) {
        activity.startActivity(intent)
    }
}
