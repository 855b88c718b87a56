/*
 * Renders a profile header with Compose: a background image under a tinted overlay, then a white
 * rounded card with the username, badge, about text, a link and the share and login buttons. A
 * circular avatar sits across the card's top edge, and an edit-profile link sits in the top-right
 * corner. Images go through a ViewRenderer injected by Koin. Each tap wraps a
 * ProfileEvent.UserAction in EventData and passes it to the listener from LocalEventListener.
 * Placement depends on Box stacking order and fixed top paddings: background first, card at 160dp,
 * avatar at 100dp and edit link at 108dp.
 */
package com.dorririx.profile_impl.ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selrofen.dorririx.surface.profile_impl.generated.resources.DrawableScope
import com.selrofen.dorririx.surface.profile_impl.generated.resources.icShareProfile
import com.selrofen.dorririx.surface.profile_impl.generated.resources.icTickProfile
import com.selrofen.dorririx.surface.profile_impl.generated.resources.icVerifiedBadge
import com.dorririx.composable_respository.Extension
import com.dorririx.composable_respository.LocalImageKMP
import com.dorririx.composable_respository.provider.LocalEventListener
import com.dorririx.lib_buzz_api.data.view.ImageViewData
import com.dorririx.lib_buzz_api.data.view.MediaProperties
import event.EventData
import app.profile.ProfileEvent
import app.profile.widget.CtaData
import app.profile.widget.UserProfileWidgetData
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject
import app.render.ViewRenderer
import app.profile.theme.ProfileColors
import theme.profileTypography

/**
 * Emits the image and the overlay straight into the caller's Box, with no container of its own, so
 * the two stack at the same top-start spot and the overlay draws over the image.
 */
@Composable
fun BackgroundResources(
    bgImgUrl: String?
) {
    val viewRenderer: ViewRenderer = koinInject()
    // Without a background image the color overlay is fully opaque
    val alpha = remember(bgImgUrl) {
        // A null or "" URL gives 1f. Any other string gives 0.6f, so 40% of the image shows
        // through the primary color.
        if (bgImgUrl.isNullOrEmpty()) 1f else 0.6f
    }
    // Keyed on alpha, so the color is rebuilt only when the URL moves between empty and non-empty.
    val bgColor = remember(alpha) {
        ProfileColors.primaryColor.copy(alpha = alpha)
    }
    // Built anew on every recomposition. The 1.6 matches the overlay's 4 / 2.5 ratio below.
    val neutralImgData = ImageViewData(
        null,
        bgImgUrl,
        MediaProperties(null, null, 1.6)
    )
    // Called even when bgImgUrl is null or empty. In that case the opaque overlay hides whatever
    // the renderer draws.
    viewRenderer.renderView(
        neutralImgData,
        Modifier.fillMaxWidth(),
        null,
        null
    )
    // Width over height is 4 / 2.5 = 1.6. For example, a 360dp width gives a 225dp-tall overlay
    // band.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(4 / 2.5f)
            .background(
                color = bgColor,
            )

    )
}

/**
 * Draws nothing unless cta.text is non-null and non-empty. A tap sends LoginNowClicked carrying
 * cta.url, which may be null.
 */
@Composable
fun LoginNowButton(
    cta: CtaData
) {
    val eventListener = LocalEventListener.current
    cta.text?.takeIf {
        it.isNotEmpty()
    }?.let { text ->
        Box(
            modifier = with(Extension) {
                // Modifier order matters here: the top padding sits outside the full width, then
                // the 46dp horizontal padding is applied before border. As a result, the outline
                // and the tap area are inset 46dp from each side.
                Modifier
                    .padding(top = 24.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 46.dp)
                    .border(
                        width = 1.dp,
                        color = Color(0xFF692BE5),
                        shape = RoundedCornerShape(12.dp)
                    )
                    .rippleFreeMultiClickable(onClick = {
                        eventListener(
                            EventData(
                                ProfileEvent.UserAction.LoginNowClicked(
                                    url = cta.url
                                )
                            )
                        )
                    }) {}
            },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                modifier = Modifier
                    .padding(vertical = 14.dp),
                color = Color(0xFF692BE5),
                style = profileTypography().button
            )
        }
    }
}

/**
 * Same show-only-with-text rule and tap pattern as LoginNowButton, but it sends
 * ShareProfileClicked and adds an icon before the label.
 */
@Composable
fun ShareProfileButton(
    cta: CtaData
) {
    val eventListener = LocalEventListener.current
    cta.text?.takeIf {
        it.isNotEmpty()
    }?.let { text ->
        Box(
            modifier = with(Extension) {
                Modifier
                    .padding(top = 24.dp)
                    .fillMaxWidth(0.5f)
                    .border(
                        width = 1.dp,
                        color = Color(0xFF692BE5),
                        shape = RoundedCornerShape(12.dp)
                    )
                    .rippleFreeMultiClickable(onClick = {
                        eventListener(
                            EventData(
                                ProfileEvent.UserAction.ShareProfileClicked(
                                    url = cta.url
                                )
                            )
                        )
                    }) {}
            },
            contentAlignment = Alignment.Center
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // size(24.dp) comes before padding(end = 8.dp), so the slot stays 24dp wide while
                // the icon itself draws in 16dp.
                LocalImageKMP(
                    Modifier
                        .size(24.dp)
                        .padding(end = 8.dp),
                    resource = DrawableScope.icShareProfile
                )
                Text(
                    text = text,
                    modifier = Modifier
                        .padding(vertical = 14.dp),
                    color = Color(0xFF692BE5),
                    style = profileTypography().button
                )
            }
        }
    }
}

/**
 * Builds the header in a Box whose later children draw over earlier ones: background, card,
 * avatar, then the edit link.
 */
@Composable
fun UserProfileWidget(
    modifier: Modifier,
    widgetData: UserProfileWidgetData,
    index: Int
) {
    val viewRenderer: ViewRenderer = koinInject()
    val eventListener = LocalEventListener.current
    Box(modifier = modifier) {
        // The same img feeds both this background and the avatar further down.
        BackgroundResources(widgetData.img?.url)

        // The card starts 160dp down, so it overlaps the lower part of the background band. The
        // shadow is applied before the clip so it stays outside the rounded shape.
        Column(
            modifier = Modifier
                .padding(top = 160.dp)
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .shadow(4.dp, RoundedCornerShape(8.dp), clip = true)
                .clip(RoundedCornerShape(8.dp))
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The avatar spans 100dp to 206dp from the top, and the card begins at 160dp. That
            // puts 46dp of avatar inside the card, and this 48dp gap keeps the username 2dp below
            // it.
            Spacer(modifier = Modifier.height(48.dp))
            // The row is skipped for a null or empty username, which also hides the badge.
            widgetData.username?.takeIf {
                it.isNotEmpty()
            }?.let {
                Row(
                    modifier = Modifier
                        .padding(bottom = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = it,
                        modifier = Modifier,
                        style = profileTypography().title.copy(
                            fontSize = 24.sp
                        ),
                    )
                    // Comparing with true lets a null tick count as false.
                    if (widgetData.tick == true) {
                        Image(
                            modifier = Modifier
                                .size(24.dp)
                                .padding(start = 8.dp),
                            painter = painterResource(DrawableScope.icVerifiedBadge),
                            contentDescription = null
                        )
                    }
                }
            }
            widgetData.aboutCta?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .padding(horizontal = 24.dp),
                    textAlign = TextAlign.Center,
                    style = profileTypography().body.copy(
                        fontWeight = FontWeight.Normal
                    )
                )
            }
            // The text is tappable whether or not it looks like a URL. The url is read from
            // widgetData again when the tap happens. Text that passes isValidUrl is drawn blue and
            // underlined; all other text is black.
            widgetData.yourLinkCta?.text?.let { ctaText ->
                Text(
                    text = ctaText,
                    modifier = with(Extension) {
                        Modifier
                            .rippleFreeMultiClickable(
                                onClick = {
                                    eventListener(
                                        EventData(
                                            ProfileEvent.UserAction.YourLinkClicked(
                                                url = widgetData.yourLinkCta?.url
                                            )
                                        )
                                    )
                                }
                            ) {}
                    },
                    textDecoration = if (isValidUrl(ctaText)) TextDecoration.Underline else null,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = profileTypography().body.copy(
                        color = if (isValidUrl(ctaText)) Color.Blue else Color.Black,
                        fontWeight = FontWeight.Normal
                    )
                )
            }
            // The share button is placed above the login button. Each appears only when its CTA is
            // present.
            widgetData.shareProfileCta?.let {
                ShareProfileButton(cta = it)
            }
            widgetData.loginNowCta?.let {
                LoginNowButton(cta = it)
            }
            Spacer(modifier = Modifier.height(22.dp))
        }

        // A white 106dp circle holding a 98dp image, which leaves a (106 - 98) / 2 = 4dp white
        // ring.
        Box(
            modifier = Modifier
                .padding(top = 100.dp)
                .size(106.dp)
                .clip(CircleShape)
                .background(Color.White)
                .align(Alignment.TopCenter)
        ) {
            // With no img the white circle stays empty.
            widgetData.img?.let {
                viewRenderer.renderView(
                    it,
                    Modifier
                        .size(98.dp)
                        .clip(CircleShape)
                        .align(Alignment.Center),
                    null,
                    null
                )
            }
        }

        // Appears only when editProfileCta has non-null text. It is drawn last, in white, at the
        // top end, over the tinted background.
        widgetData.editProfileCta?.text?.let { text ->
            Row(
                modifier = with(Extension) {
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 108.dp, end = 16.dp)
                        .rippleFreeMultiClickable(onClick = {
                            eventListener(
                                EventData(
                                    ProfileEvent.UserAction.EditProfileClicked(
                                        url = widgetData.editProfileCta?.url
                                    )
                                )
                            )
                        }) {}
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = text,
                    modifier = Modifier,
                    color = Color.White,
                    style = profileTypography().button
                )
                // The start padding widens the slot to 24dp. The bottom padding applied after size
                // shrinks the drawn icon to 18dp wide by 14dp tall, which lifts it slightly
                // relative to the text.
                Image(
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .size(18.dp)
                        .padding(bottom = 4.dp),
                    painter = painterResource(DrawableScope.icTickProfile),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(Color.White)
                )
            }
        }
    }
}

private fun isValidUrl(url: String?): Boolean {
    val urlPattern = "^(http://|https://|www\\.)?[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}(/.*)?$"
    // matches needs the whole string to fit, and the Regex is compiled again on every call.
    return url?.matches(Regex(urlPattern, RegexOption.IGNORE_CASE)) ?: false
}
