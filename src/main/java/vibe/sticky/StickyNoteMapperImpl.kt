/*
 * Converts sticky-note card models to and from the interaction messages sent for them. Outgoing
 * notes, reactions and deletes are stamped with the platform clock, the analytics user agent and
 * the logged-in user's data. Incoming sticky messages become cards placed at the index tracker's
 * current point. The tracker is shared state: its current item positions new cards, and its index
 * flow feeds observeCount. Each mapping returns null for a null input.
 */
package vibe.sticky

import analytics.core.EventRecord
import app.stickynote.StickyCardTheme
import app.stickynote.StickyMedia
import app.stickynote.StickyNoteCardModel
import app.stickynote.StickyNoteMapper
import app.stickynote.StickyPosition
import app.stickynote.StickyUser
import app.text.collapseWhitespace
import com.selrofen.dorririx.bff_models.interaction.MessageState
import com.dorririx.lib_vibe_common_api.PlatformFactory
import com.dorririx.login_api.LoggedInUserData
import explore.models.UserMeta2
import interaction.messages.CommentData
import interaction.messages.DeleteInteractionData
import interaction.messages.DeleteInteractionMessage
import interaction.messages.InteractionMessage
import interaction.messages.ParentStickyInfo
import interaction.messages.ReactionInteractionData
import interaction.messages.ReactionInteractionMessage
import interaction.messages.StickyInteractionMessage
import interaction.messages.StickyInteractionsData
import interaction.messages.StickyTheme
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import vibe.canvas.CanvasIndexTracker
import vibe.canvas.PlayerProgressListener
import vibe.canvas.VibeConfigDataSource
import kotlin.random.Random

class StickyNoteMapperImpl(private val poissonPointsGenerator:CanvasIndexTracker,
                       private val loggedInUserData: LoggedInUserData,
                       private val analyticsPlatform: EventRecord,
                       playerProgressListener: PlayerProgressListener?,
                       vibeViewerConfigDataSource: VibeConfigDataSource?
                           ): StickyNoteMapper {

    /**
     * Passes on the tracker's index values with nulls dropped, so collectors only see real counts.
     */
    override fun observeCount(): Flow<Int> {
        return poissonPointsGenerator.getIndexFlow().filterNotNull()
    }

    /**
     * Null frame timestamp, used by reactions and deletes, and by requests whose card has none.
     */
    private val emptyLong: Long? = null
    private fun createPoint(): StickyPosition {
        val point = poissonPointsGenerator.getCurrentItem();
        // A missing tracker item leaves both coordinates null; the third value is a random whole
        // number from -7 to 6, since nextInt excludes its upper bound.
        return StickyPosition(point?.x?.toFloat(), point?.y?.toFloat(), Random.nextInt(-7, 7).toFloat())
    }

    private fun currentUser():StickyUser{
        val name = loggedInUserData.getName()
        return StickyUser(loggedInUserData.getUserId(), loggedInUserData.getImage(), name, loggedInUserData.isAnonymousUser())
    }

    /**
     * Keeps the card's own author if set, otherwise uses the current user, and that author fills
     * both createdByUserId and the user metadata. The card type is sent as both type and
     * moderatorType.
     */
    override fun toStickyRequest(stickyNoteCardModel:StickyNoteCardModel?): InteractionMessage? {
        stickyNoteCardModel?.let{sticky ->
            val user = sticky.user ?: currentUser()
            // messageState carries the ordinal of PENDING, so reordering that enum changes the
            // value sent.
            return StickyInteractionMessage(
                id = sticky.id,
                timeStamp = PlatformFactory.createPlatform().currentTimeMillis,
                frameTimeStamp = sticky.frameTimeStamp ?: emptyLong,
                type = sticky.type,
                createdByUserId = user.id,
                userAgent = analyticsPlatform.userAgent,
                moderatorType = sticky.type,
                data = StickyInteractionsData(
                    CommentData(sticky.stickyMedia?.type, sticky.stickyMedia?.messageText, sticky.stickyMedia?.url),
                    UserMeta2(user?.anon, user?.image, user?.name, user?.id),
                    StickyTheme(sticky.stickyCardTheme?.colorStart, sticky.stickyCardTheme?.colorEnd)),
                messageState = MessageState.PENDING.ordinal
            )
        }
        return null
    }

    /**
     * The reaction gets a newly generated id rather than the card's; its parent info names the
     * card id and the card author's id.
     */
    override fun toStickyMessage(stickyNoteCardModel:StickyNoteCardModel?): ReactionInteractionMessage? {
        stickyNoteCardModel?.let{sticky ->
            val me = currentUser()
            val stickyReaction = ReactionInteractionMessage(
                PlatformFactory.createPlatform().generateId(), PlatformFactory.createPlatform().currentTimeMillis, emptyLong, "rxn", me.id, analyticsPlatform.userAgent, ReactionInteractionData(ParentStickyInfo(
                    sticky.id,
                    sticky.user?.id
                ), UserMeta2(me?.anon, me?.image, me?.name, me?.id)));
            return stickyReaction
        }
        return null
    }

    /**
     * Delete request from the current user with a new message id; its data names the card and its
     * author.
     */
    override fun toStickyEvent(stickyNoteCardModel:StickyNoteCardModel?): DeleteInteractionMessage? {
        stickyNoteCardModel?.let{sticky ->
            val me = currentUser()
            var stickyDelete = DeleteInteractionMessage(
                PlatformFactory.createPlatform().generateId(),
                PlatformFactory.createPlatform().currentTimeMillis,
                emptyLong,
                "dc",
                me.id,
                analyticsPlatform.userAgent,
                DeleteInteractionData(
                    sticky.id,
                    sticky.user?.id
                )
            )

            // The message's label carries the sticky id as well as the id inside its data.
            stickyDelete.label = sticky.id
            return stickyDelete
        }
        return null
    }

    /**
     * Missing data or user metadata yields a card with null user, media and theme fields rather
     * than an error.
     */
    override fun toCardModel(stickyInteractionMessage: StickyInteractionMessage?): StickyNoteCardModel? {
        stickyInteractionMessage?.let{
            val id = it.id
            val frameTS = it.frameTimeStamp
            val type = it.type
            val userData = it.data
            val userId = userData?.userMeta?.profileId
            val stickyUser = StickyUser(userId, userData?.userMeta?.dp, userData?.userMeta?.name, userData?.userMeta?.isAnonymous)
            val postedTime = it.timeStamp
            val stickyMedia = StickyMedia(userData?.commentData?.url, userData?.commentData?.type, collapseWhitespace(userData?.commentData?.text))
            // Position is not carried in the message, so mapping the same message twice can place
            // it differently.
            val stickyPosition = createPoint()
            val stickyTheme = userData?.theme
            val stickyCardTheme = StickyCardTheme(stickyTheme?.colorStart, stickyTheme?.colorEnd)
            // isMineSticky replaces a missing author id with an empty string before comparing it
            // to the logged-in id; shouldFocus is true only when the message has no id.
            return StickyNoteCardModel(
                id = id,
                frameTimeStamp = frameTS,
                type = type,
                user = stickyUser,
                postedTime = postedTime,
                stickyMedia = stickyMedia,
                stickyPosition = stickyPosition,
                stickyCardTheme = stickyCardTheme,
                isMineSticky = (userId?:"")== loggedInUserData.getUserId(),
                shouldFocus = id == null
            );
        }
        return null
    }
}
