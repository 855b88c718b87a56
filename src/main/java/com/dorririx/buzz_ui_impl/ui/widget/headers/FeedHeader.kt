/*
 * Draws a feed's top toolbar in Compose and colours the window status bar to match it. The toolbar
 * holds a primary icon (a back caret or the user's avatar), an optional title, wishlist and cart
 * actions, and a brand logo centred over the row. FeedHeader builds the whole header. In
 * deeper-experience mode, percentageScrolled is compared with a 48dp threshold to choose the
 * background colour, the icon variants and the shop icon theme. Clicks pass through
 * TrackEngagementEvent wrappers. The primary icon's ViewEvent travels through a state holder that
 * the wrapper forwards to the composition's event listener. Feature flags, the renderer and the
 * user view model come from the Koin parent scope held in a composition local.
 */
package com.dorririx.buzz_ui_impl.ui.widget.headers

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.dorririx.buzz_ui_api.data.BuzzUIParams
import com.dorririx.buzz_ui_impl.R
import com.dorririx.buzz_ui_impl.analytics.LocalBuzzAnalyticsComposition
import com.dorririx.buzz_ui_impl.event.ViewEvent
import com.dorririx.buzz_ui_impl.ui.common.DebugFeedWidgetLifeCycleComposable
import com.dorririx.buzz_ui_impl.ui.common.LocalEventListenerCL
import com.dorririx.buzz_ui_impl.ui.common.WidgetLifecycleController
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeClickable
import com.dorririx.buzz_ui_impl.ui.common.rippleFreeMultiClickable
import com.dorririx.buzz_ui_impl.ui.renderer.WidgetRenderer
import com.dorririx.buzz_ui_impl.ui.stateExtensions.LifeCycleProviderComposable
import com.dorririx.buzz_ui_impl.ui.view.ShopIconTheme
import com.dorririx.buzz_ui_impl.ui.view.rememberCartIconView
import com.dorririx.buzz_ui_impl.ui.view.rememberWishListView
import com.dorririx.buzz_ui_impl.util.BuzzTypography
import com.dorririx.common.R as CommonR
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.composableRepository.di.LocalKoinScopeCL
import com.dorririx.composableRepository.LocalResourceImageAtom
import com.dorririx.lib_analytics.TrackEngagementEvent
import app.playback.FocusState
import event.EventData
import com.dorririx.lib_buzz_api.data.view.CartIconViewData
import com.dorririx.lib_buzz_api.BuzzPlatformFactory
import cache.keys.CacheKeys
import app.buzz.widget.FeedHeaderWidgetData
import app.feed.model.FeedWidgetLifecycleData
import app.gating.AppLevelFeatures
import app.playback.PlaybackEvent
import buzz.feed.BuzzFeedViewModel
import org.koin.core.scope.Scope

@Composable
fun FeedHeader(
    modifier: Modifier,
    index: Int,
    widgetData: FeedHeaderWidgetData,
    percentageScrolled: Float,
    isDeeperExperience: Boolean,
    isTrendPage: Boolean,
    buzzToolbarTheme: BuzzToolbarTheme,
    buzzUIParams: BuzzUIParams?,
    showWishListNotificationDot: Boolean,
    onLogoClick: (() -> Unit)? = null,
    onLogoLongClick: (() -> Unit)? = null,
    onPrimaryCtaLongClick: (() -> Unit)? = null
) {
    // Both lifecycle holders are nested states: the outer derived state wraps a mutable state, so
    // the current value is read as lifecycleData.value.value, as the debug wrapper below does.
    // Both holders are handed to the controller.
    val lifecycleData = remember {
        derivedStateOf {
            mutableStateOf<FeedWidgetLifecycleData?>(null)
        }
    }
    val widgetLifecycle = remember {
        derivedStateOf {
            mutableStateOf<FocusState>(FocusState.Unknown)
        }
    }

    // Remembered without keys, so the controller and the two holders it receives stay the same
    // objects for as long as this header remains in the composition.
    val controller = remember {
        WidgetLifecycleController(
            widgetLifecycle,
            lifecycleData
        )
    }

    val eventListener = LocalEventListenerCL.current

    val buzzAnalyticsLogger = LocalBuzzAnalyticsComposition.current

    // The parent scope may be null. In that case the feature lookup below yields nothing and the
    // logo stays enabled.
    val scope: Scope? = LocalKoinScopeCL.current.parentScope


    val context = LocalContext.current

    // PrimaryCta's click (TrackedPrimaryClick) marks the engagement and stores the event its icon
    // stands for here; the tracking wrapper's clickEventScope forwards it; while it is null no
    // event is sent.
    val primaryClickEvent = remember {
        mutableStateOf<ViewEvent?>(null)
    }

    // Read once, when the header first enters the composition; later changes to the feature flag
    // are not picked up. A missing scope, feature or flag all resolve to false, which shows the
    // logo.
    val isLogoDisabled = remember {
        val logoFlow = scope?.get<AppLevelFeatures>()
        logoFlow?.isLogoIconDisabled?.isEnabled ?: false
    }

    // The threshold is 48dp converted to pixels, the same height as the header. For example, at a
    // density of 2.0 it is 96f, and percentageScrolled must be strictly above 96 before the
    // scrolled visuals apply.
    val headerScrollPercentage = remember { DisplayUtils.dpToPxWithContext(48, context).toFloat() }
    // Recomputed on every recomposition, so the colour follows percentageScrolled as the feed
    // scrolls.
    val bgColor =
        toolbarBackgroundColor(
            isDeeperExperience = isDeeperExperience,
            buzzToolbarTheme = buzzToolbarTheme,
            percentageScrolled = percentageScrolled,
            headerScrollThreshold = headerScrollPercentage
        )

    LifeCycleProviderComposable(widgetData, controller)

    // A status bar colour from the params takes precedence over the computed background, both here
    // and in the row's drawBehind below, so the bar and the toolbar row show the same colour.
    PaintStatusBar(buzzUIParams?.statusBarColor, bgColor)

    DebugFeedWidgetLifeCycleComposable(lifecycleData.value.value) {

        Box(
            modifier = modifier.height(48.dp),
            contentAlignment = Alignment.Center,
        ) {
            Row(
                modifier = Modifier
                    .drawBehind {
                        drawRect(buzzUIParams?.statusBarColor?.let { Color(it) } ?: bgColor)
                    }
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .height(48.dp)
                    .rippleFreeClickable { },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {


                // The action label is "close_button_clicked" exactly when PrimaryCta's
                // when-expression takes one of its caret branches (deeper experience or trend
                // page); otherwise the avatar path applies and the label is "profile_clicked".
                TrackEngagementEvent(
                    context = "trend_header",
                    eventType = "click",
                    action = if (isDeeperExperience || isTrendPage) {
                        "close_button_clicked"
                    } else {
                        "profile_clicked"
                    },
                    clickEventScope = {
                        primaryClickEvent.value?.let { eventListener(EventData(it)) }
                    }
                ) {

                    // The content factory's result is invoked with the tracking wrapper's
                    // receiver. A null long-click callback is replaced by FeedHeaderNoOpAction
                    // before it is passed on.
                    FeedHeaderTrackedContent(
                        isDeeperExperience,
                        isTrendPage,
                        buzzToolbarTheme,
                        percentageScrolled,
                        headerScrollPercentage,
                        buzzUIParams,
                        onPrimaryCtaLongClick ?: FeedHeaderNoOpAction,
                        buzzAnalyticsLogger,
                        primaryClickEvent
                    ).invoke(this)
                }

                // The title appears only when the flag is explicitly true and the widget data
                // carries a non-null title. It sits between the primary icon and the right actions
                // under SpaceBetween.
                if (buzzUIParams?.toolbarTitleEnabled == true) {
                    widgetData.feedHeaderTitleViewData?.title?.let {
                        Text(
                            text = it,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            style = BuzzTypography.typography.h1.copy(
                                color = Color.White,
                                fontSize = 16.sp
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }

                // Each click builds a fresh dispatcher object and invokes it at once, so nothing
                // is kept between clicks.
                RightActions(
                    widgetData = widgetData,
                    isDeeperExperience = isDeeperExperience,
                    buzzToolbarTheme = buzzToolbarTheme,
                    percentageScrolled = percentageScrolled,
                    headerScrollPercentage = headerScrollPercentage,
                    showWishListNotification = showWishListNotificationDot,
                    onWishListClick = {
                        WishlistClickDispatch(eventListener)()
                    },
                    onShopClick = {
                        ShopCartClickDispatch(eventListener, widgetData, buzzAnalyticsLogger)()
                    }
                )
            }

            // Declared after the Row inside a centre-aligned Box, so the logo is drawn on top of
            // the row at the horizontal centre.
            if (isLogoDisabled.not()) {
                TrackEngagementEvent(
                    context = "dorririx_header",
                    eventType = "click",
                    action = "header_clicked",
                    clickEventScope = {
                        onLogoClick?.invoke()
                    }) {

                    // The logo's tap (FeedHeaderTrackedLogo) marks the engagement; onLogoClick is
                    // reached only through the tracking wrapper above.
                    FeedHeaderTrackedLogo(
                        isDeeperExperience,
                        buzzToolbarTheme,
                        percentageScrolled,
                        headerScrollPercentage,
                        onLogoLongClick,
                        buzzAnalyticsLogger
                    ).invoke(this)

                }
            }
        }
    }
}

/**
 * Colours the activity window's status bar and chooses light or dark status bar icons to suit it.
 */
@Composable
fun PaintStatusBar(statusBarColour: Int?, bgColor: Color) {
    // When the hosting view's context is not itself an Activity, the status bar is left untouched.
    val activity = LocalView.current.context as? Activity
    val view = LocalView.current

    // Edit mode, such as the layout preview, skips all window changes.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful recomposition, so the window follows each new
        // colour passed in.
        SideEffect {
            val window = activity?.window
            if (window != null) {
                window.statusBarColor =
                    statusBarColour?.let { Color(it).toArgb() } ?: bgColor.toArgb()
                val windowInsetsController = WindowCompat.getInsetsController(window, view)
                windowInsetsController.isAppearanceLightStatusBars =
                    !(statusBarColour != null || bgColor != Color.White)
            }
        }
    }
}

/**
 * Shows either a caret that emits BackPress or the user's avatar that emits a ProfileClick
 * carrying the cached profile key. Both events are passed to onClick.
 */
@Composable
fun PrimaryCta(
    isDeeperExperience: Boolean,
    isTrendPage: Boolean,
    buzzToolbarTheme: BuzzToolbarTheme,
    percentageScrolled: Float,
    headerScrollPercentage: Float,
    buzzUIParams: BuzzUIParams?,
    onPrimaryCtaLongClick: (() -> Unit)? = null,
    onClick: (ViewEvent) -> Unit = {}
) {


    // Branch order matters: deeper experience is checked before trend page. The theme's icon,
    // which may be null, is used only when neither mode applies.
    val drawableRes = when {
        isDeeperExperience -> {
            // Uses the same strict comparison as toolbarBackgroundColor. Past the threshold the
            // background is white and the dark caret is shown.
            if (percentageScrolled > headerScrollPercentage) {
                R.drawable.ic_caret_left_dark
            } else {
                R.drawable.ic_caret_left
            }
        }

        isTrendPage -> {
            // Without a params colour the dark caret is used. With any params colour the standard
            // caret is used.
            if (buzzUIParams?.statusBarColor == null) {
                R.drawable.ic_caret_left_dark
            } else {
                R.drawable.ic_caret_left
            }
        }

        else -> buzzToolbarTheme.primaryIconDrawableId
    }

    // Only the theme branch can produce null here, because both caret branches always give a
    // resource.
    if (drawableRes != null) {
        LocalResourceImageAtom(
            modifier = Modifier
                .rippleFreeClickable { onClick(ViewEvent.BackPress) },
            drawableId = drawableRes
        )
    } else {
        // Without an icon the user's avatar is shown instead
        val profileModifier = if (BuzzPlatformFactory.createPlatform().isProfileLongClickEnabled()) {
            // A long press is wired up only when the platform enables it. Otherwise the avatar
            // responds to taps alone.
            Modifier.rippleFreeMultiClickable(
                true,
                onClick = {
                    onClick(ViewEvent.ProfileClick(CacheKeys.getProfileKey()))
                },
                onLongClick = {
                    onPrimaryCtaLongClick?.invoke()
                }
            )
        } else {
            Modifier
                .rippleFreeClickable {
                    onClick(ViewEvent.ProfileClick(CacheKeys.getProfileKey()))
                }
        }

        // The avatar size is 22dp converted to pixels, with ic_avatar as the fallback image.
        UserProfileView(profileModifier, DisplayUtils.dpToPx(22), R.drawable.ic_avatar)
    }
}

/**
 * Builds the right-hand action row: an optional wishlist icon followed by the cart icon. Both use
 * one shared icon theme.
 */
@Composable
fun RightActions(
    widgetData: FeedHeaderWidgetData,
    isDeeperExperience: Boolean,
    buzzToolbarTheme: BuzzToolbarTheme,
    percentageScrolled: Float,
    headerScrollPercentage: Float,
    showWishListNotification: Boolean,
    onWishListClick: () -> Unit,
    onShopClick: () -> Unit
) {

    // In deeper-experience mode the theme switches to WHITE once the scroll passes the threshold
    // and is BLACK before it. Otherwise the toolbar theme decides.
    val iconTheme =
        if (isDeeperExperience) {
            if (percentageScrolled > headerScrollPercentage) {
                ShopIconTheme.WHITE
            } else {
                ShopIconTheme.BLACK
            }
        } else {
            buzzToolbarTheme.rightIconTheme
        }

    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.End,
    ) {

        // The wishlist icon and the spacer after it are added only when the platform enables the
        // wishlist, so the cart then sits alone at the row's end.
        if (BuzzPlatformFactory.createPlatform().isWishListEnabled()) {

            // The remember-style factory returns a composable lambda, which is invoked at once to
            // emit the icon.
            rememberWishListView(
                modifier = Modifier
                    .size(20.dp),
                showNotification = showWishListNotification,
                onClick = onWishListClick,
                shopIconTheme = iconTheme
            ).invoke()

            Spacer(modifier = Modifier.width(16.dp))
        }

        // When the widget data has no icon, both the badge count and the image URL are null.
        rememberCartIconView(
            viewData = CartIconViewData(
                badgeCount = widgetData.icon?.badgeCount,
                imageUrl = widgetData.icon?.imageUrl
            ),
            modifier = Modifier
                .padding(end = 8.dp)
                .size(22.dp)
                .rippleFreeClickable {
                    onShopClick.invoke()
                },
            shopIconTheme = iconTheme
        ).invoke()
    }
}

/**
 * Shows the brand logo, shifted down by 6dp. It forwards taps and long presses to the optional
 * callbacks; a null callback makes that gesture do nothing.
 */
@Composable
fun DorririxLogo(
    isDeeperExperience: Boolean,
    buzzToolbarTheme: BuzzToolbarTheme,
    percentageScrolled: Float,
    headerScrollPercentage: Float,
    onClick: (() -> Unit)? = {},
    onLogoLongClick: (() -> Unit)? = {}
) {

    // In deeper-experience mode the logo starts as the white variant over the black background and
    // switches to the standard logo once the background turns white past the threshold.
    val resId = if (isDeeperExperience) {
        if (percentageScrolled > headerScrollPercentage) {
            CommonR.drawable.ic_dorririx_brand_logo
        } else {
            CommonR.drawable.ic_dorririx_brand_logo_white
        }
    } else {
        buzzToolbarTheme.dorririxLogoDrawableId
    }

    LocalResourceImageAtom(
        modifier = Modifier
            .padding(top = 6.dp)
            .rippleFreeMultiClickable(onClick = {
                onClick?.invoke()
            }, onLongClick = {
                onLogoLongClick?.invoke()
            }),
        drawableId = resId
    )
}

/**
 * Shows the signed-in user's picture, or initials, through the scope's WidgetRenderer.
 */
@Composable
fun UserProfileView(
    modifier: Modifier,
    size: Int,
    fallbackImage: Int
) {
    // Without a parent Koin scope nothing is rendered.
    val scope = LocalKoinScopeCL.current.parentScope ?: return
    val widgetRenderer = scope.get<WidgetRenderer>()
    val uVM = scope.get<BuzzFeedViewModel>()
    // The user metadata is collected as Compose state, so the avatar recomposes whenever that data
    // changes.
    val explore_UM = uVM.observeUserMeta().collectAsState().value
    val imageUrl = explore_UM.dp
    // Keeps at most the first two characters of the name; a null name stays null.
    val initials = explore_UM.name?.take(2)

    widgetRenderer.UserProfileView(modifier, imageUrl, initials, size, fallbackImage)
}


/**
 * Not a composable, so it can be called anywhere. Outside deeper-experience mode the theme colour
 * is returned. Inside it, the comparison is strict: a percentageScrolled equal to the threshold
 * still gives Black.
 */
fun toolbarBackgroundColor(
    isDeeperExperience: Boolean,
    buzzToolbarTheme: BuzzToolbarTheme,
    percentageScrolled: Float,
    headerScrollThreshold: Float
): Color {
    val bgColor =
        if (isDeeperExperience) {
            if (percentageScrolled > headerScrollThreshold) {
                Color.White
            } else {
                Color.Black
            }
        } else {
            buzzToolbarTheme.bgColor
        }

    return bgColor

}

@Preview
@Composable
fun FeedHeaderPreview() {

    // The theme has no primary icon, so the preview takes the avatar path. PaintStatusBar makes no
    // window changes here because previews run in edit mode.
    FeedHeader(
        modifier = Modifier,
        index = 0,
        widgetData =
        FeedHeaderWidgetData(
            "audire",
            null,
            null,
            null,
            null,
            null,
            "vehicula",
            PlaybackEvent.UnknownEvent,
            false,
            false,
            2.3f,
            null
        ),
        percentageScrolled = 0f,
        isDeeperExperience = false,
        isTrendPage = false,
        buzzToolbarTheme = BuzzToolbarTheme(
            bgColor = Color.White,
            primaryIconDrawableId = null,
            dorririxLogoDrawableId = 0,
            rightIconTheme = ShopIconTheme.WHITE
        ),
        buzzUIParams = null,
        showWishListNotificationDot = false
    )
}
