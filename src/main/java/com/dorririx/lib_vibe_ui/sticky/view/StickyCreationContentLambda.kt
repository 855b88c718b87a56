/*
 * Emits the children of the sticky-note creation screen and tags each with a layoutId so an
 * enclosing constraint layout can place it. The experiment flag adds a header strip, an avatar, a
 * name and an edit icon that depends on the user profile. The close and send buttons appear in
 * both modes, and the send button's look changes with the experiment flag and isSendEnable. The
 * send click and the two GIF blocks are built from separate classes that receive the same
 * MutableState objects held here, such as comment, gifUrl and the stop-word flag. Any change they
 * make to the stop-word flag changes what this content shows on the next recomposition.
 */
package com.dorririx.lib_vibe_ui.sticky.view

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.a
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.layoutId
import com.dorririx.common.user.UserManager
import com.dorririx.common.utils.InputConnectionHandler
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.composableRepository.NetworkImageAtom
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationBaseEventModel
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder
import com.dorririx.lib_vibe_ui.kmp.analytics.trackEngagementEvent
import com.dorririx.lib_vibe_ui.kmp.ui.conditionalClickable
import com.dorririx.lib_vibe_ui.kmp.ui.customShadow
import com.dorririx.lib_vibe_ui.kmp.ui.rippleFreeClickable
import com.dorririx.lib_vibe_ui.kmp.util.SoraTypography
import common.util.orFalse
import app.stickynote.StickyNoteCardModel
import kotlinx.coroutines.CoroutineScope

/**
 * Takes everything the screen needs as constructor fields so that invoke takes no arguments. The
 * MutableState fields are handed on as the same objects to the helper classes built inside invoke.
 */
internal class StickyCreationContentLambda(
    private val stickyCreationExperiment: Boolean,
    private val userDp: String?,
    private val username: String?,
    private val onEditClick: () -> Unit,
    private val onCloseClick: () -> Unit,
    private val isStopWordVisible: MutableState<Boolean>,
    private val isSendEnable: State<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val gifUrl: MutableState<String?>,
    private val comment: MutableState<String>,
    private val context: Context,
    private val stickyColorDelegate: MutableState<Pair<String, String>>,
    private val onSendClick: (StickyNoteCardModel) -> Unit,
    private val onStopWordError: (String, String) -> Unit,
    private val stickyCreationBaseEventModel: StickyCreationBaseEventModel,
    private val keyboard: SoftwareKeyboardController?,
    private val onAddGifClick: () -> Unit,
    private val focusRequester: FocusRequester,
    private val keyboardListener: InputConnectionHandler,
    private val stickyCreationEventDataHolder: MutableState<StickyCreationEventDataHolder>
) {

    @Composable
    operator fun invoke() {
        // Only the experiment emits headerGradient, avatarLogo, userName and editIcon. Without it
        // the enclosing layout gets none of these children.
        if (stickyCreationExperiment) {
            Spacer(
                Modifier.layoutId("headerGradient")
                    .background(Color.Black.copy(alpha = .02f))
                    .size(276.dp, 64.dp)
            )
            // A null or empty picture URL falls back to the bundled dummy avatar. Only this branch
            // also applies the a(110f) modifier; the network branch has the same size, white
            // circle and padding.
            if (userDp.isNullOrEmpty()) {
                LocalResourceImageAtom(
                    modifier = Modifier.layoutId("avatarLogo")
                        .a(110f)
                        .size(34.dp)
                        .background(
                            Color.White,
                            CircleShape
                        )
                        .padding(2.dp),
                    resId = com.dorririx.common.R.drawable.ic_dummy_avatar
                )
            } else
                NetworkImageAtom(
                    imageHttpUrl = userDp,
                    modifier = Modifier.layoutId("avatarLogo")
                        .size(34.dp)
                        .background(
                            Color.White,
                            CircleShape
                        )
                        .padding(2.dp)
                )

            // Same null-or-empty rule as the avatar: a missing name shows the add_your_name string
            // resource instead.
            Text(
                text = if (username.isNullOrEmpty()) stringResource(com.dorririx.common.R.string.add_your_name) else username,
                modifier = Modifier.layoutId("userName").padding(start = 8.dp),
                color = Color.Black.copy(alpha = .7f),
                fontSize = 16.sp,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = SoraTypography.fontFamily
            )
            // The safe calls make the whole chain null when either the UserManager instance or its
            // profile is missing. orFalse() then gives the if a plain Boolean, and the edit icon
            // appears only when that Boolean is true.
            val profile = UserManager.getInstance()?.getProfile()
            if (profile?.isEditable().orFalse()) {
                LocalResourceImageAtom(
                    Modifier.layoutId("editIcon")
                        .size(40.dp)
                        .rippleFreeClickable(onClick = onEditClick),
                    com.dorririx.lib_vibe_ui.R.drawable.ic_edit_user
                )
            }
        }

        // The close button is emitted in both modes, unlike the header, and onCloseClick is
        // attached with no condition.
        LocalResourceImageAtom(
            Modifier.layoutId("closeBtn").size(28.dp)
                .shadow(
                    4.dp,
                    shape = CircleShape,
                    spotColor = Color(0x0A000000)
                )
                .background(
                    Color(0xCCFFFFFF),
                    CircleShape
                )
                .padding(8.dp)
                .rippleFreeClickable(onClick = onCloseClick),
            com.dorririx.lib_vibe_ui.R.drawable.ic_sticky_close
        )

        // Sending is blocked while the stop-word error is shown
        val sendModifier = Modifier.layoutId("sendBtn").conditionalClickable(
            isEnable = isStopWordVisible.value.not(),
            onClick = StickyCreationSendModifierLambda(isSendEnable,
                coroutineScope,
                gifUrl,
                comment,
                context,
                stickyColorDelegate,
                onSendClick,
                isStopWordVisible,
                onStopWordError)
        )

        // Only the experiment with a sendable draft gets the shadowed send artwork. It is scaled
        // 1.4x through graphicsLayer, which enlarges the drawing but leaves the measured size at
        // 48.dp. Both branches end with sendModifier, so they share the layoutId and the stop-word
        // gating.
        if (stickyCreationExperiment && isSendEnable.value) {
            LocalResourceImageAtom(
                modifier = Modifier.size(48.dp)
                    .customShadow(Color.Black.copy(alpha = .7f), 40.dp, 5.dp, 10.dp, spread = .2f)
                    .padding(top = 8.dp)
                    .graphicsLayer(scaleX = 1.4f, scaleY = 1.4f)
                    .then(sendModifier),
                resId = com.dorririx.lib_vibe_ui.R.drawable.ic_sticky_send_button
            )
        } else {
            // Fallback look: 48.dp under the experiment and 40.dp without it. The black circle's
            // alpha is 1 when isSendEnable is true and 0.2 otherwise. Because of this, a disabled
            // send is still drawn and still carries the same click modifier.
            LocalResourceImageAtom(
                modifier = Modifier.size(if (stickyCreationExperiment) 48.dp else 40.dp)
                    .background(
                        Color.Black.copy(alpha = if (isSendEnable.value) 1f else .2f),
                        CircleShape
                    )
                    .padding(8.dp)
                    .then(sendModifier),
                resId = com.dorririx.lib_vibe_ui.R.drawable.ic_sticky_send
            )
        }

        // Both tracking calls share the same screen, component and source values. They differ only
        // in target ('gif_icon_click' here, 'discard_gif' next) and in the content passed as
        // block.
        trackEngagementEvent(
            screen = "sticky_creation",
            component = "click",
            target = "gif_icon_click",
            source = "sticky_creation",
            block = StickyCreationGifIconContent(
                stickyCreationBaseEventModel,
                isStopWordVisible,
                gifUrl,
                keyboard,
                onAddGifClick,
                stickyCreationExperiment,
                comment,
                focusRequester,
                stickyColorDelegate
            )
        )

        // Unlike the icon content, the discard content gets keyboardListener and the event data
        // holder. It does not get the keyboard controller, onAddGifClick or the stop-word flag.
        trackEngagementEvent(
            screen = "sticky_creation",
            component = "click",
            target = "discard_gif",
            source = "sticky_creation",
            block = StickyCreationDiscardGifContent(
                stickyCreationBaseEventModel,
                gifUrl,
                stickyCreationExperiment,
                comment,
                focusRequester,
                keyboardListener,
                stickyCreationEventDataHolder,
                stickyColorDelegate
            )
        )

        // Emitted last, and only while the flag is true. The same flag turns off the send click
        // above, so sending becomes possible again once the flag is cleared. The MutableState
        // itself is passed in, which lets the error composable change it.
        if (isStopWordVisible.value) {
            stopWordErrorComposable(
                modifier = Modifier.shadow(12.dp, ambientColor = Color(0x1E000000))
                    .layoutId("stopWord")
                    .background(
                        Color.White,
                        shape = RoundedCornerShape(10.dp)
                    ), isStopWordVisible
            )

        }
    }
}
