package com.shop.home.impl.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import com.shop.common.api.Actions
import com.shop.common.api.data.GenderSelection
import com.shop.common.api.data.Onboarding
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.Container
import com.shop.common.ui.common.ErrorScreen
import com.shop.common.ui.common.LoaderScreen
import com.shop.common.ui.common.Resource
import com.shop.common.ui.feed.events.TrackEngagementEvent
import com.shop.common.ui.feed.events.TrackImpressionEvent
import com.shop.common.ui.feed.events.addParam
import com.shop.common.ui.feed.events.addSharedParams
import com.shop.common.ui.feed.events.markTracked
import com.shop.common.ui.feed.events.triggerEngagementLog
import com.shop.common.ui.style.AppColors
import com.shop.common.ui.style.AppDimens
import com.shop.common.ui.util.LoadImage
import com.shop.common.ui.util.LoadScaledImage
import com.shop.common.ui.util.TextUtils
import com.shop.common.ui.util.SpacerVerticalAtom
import com.shop.common.ui.widget.R
import com.shop.home.impl.viewModel.HomeViewModel
import com.shop.sdk.koin.IsolatedKoinContext

import org.koin.androidx.compose.koinViewModel
import org.koin.core.scope.Scope

@Composable
fun OnboardingPage(actions: Actions) {
    // Both view models are resolved from the root scope of IsolatedKoinContext, not from a default
    // Koin context, so they must be registered there.
    val scope: Scope = IsolatedKoinContext.koin.scopeRegistry.rootScope
    val model: HomeViewModel = koinViewModel(
        scope = scope
    )
    val scopeShare: Scope = IsolatedKoinContext.koin.scopeRegistry.rootScope
    val modelShare: SharedViewModel = koinViewModel(
        scope = scopeShare
    )
    // The constant key means loading starts once when this enters composition, not on every
    // recomposition. Retrying from the error screen calls loadOnboarding again directly.
    LaunchedEffect("init") {
        model.loadOnboarding()
    }
    val state by model.onboardingState.collectAsState()

    // state is a delegated property, so it cannot be smart-cast; the Loaded branch below casts it
    // explicitly. Any state other than Loading, Idle or Loaded renders nothing.
    when (state) {
        is Resource.LoadingResult -> {
            LoaderScreen()
        }

        is Resource.ErrorResult -> {
            // Idle is shown as the error screen here, with a retry action.
            ErrorScreen(
                onRetry = { model.loadOnboarding() }
            )
        }

        is Resource.SuccessResult -> {
            (state as Resource.SuccessResult<Onboarding?>).data?.run {
                // Reached only when Loaded carries non-null data; Loaded with null data draws
                // nothing.
                TrackImpressionEvent(
                    "gender_select",
                    "page_viewed",
                    modelShare.impressionScreen,
                    "onboarding_page"
                ) {
                    addSharedParams(modelShare)
                    markTracked()
                }
                // This runs during composition, so the page name is set again on every
                // recomposition of this branch.
                modelShare.setPageName("gender_select")

                Container {
                    LoadScaledImage(
                        url = background?.imageUrl,
                        modifier = Modifier.fillMaxSize(),
                        contentDescription = banner?.text
                    )

                    // SpaceBetween pins the skip text to the top and the gender chooser to the
                    // bottom, with the banner between them.
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        TrackEngagementEvent(
                            "gender_select",
                            "click",
                            "page_skipped",
                            modelShare.engagementScreen,
                            "onboarding_page"
                        ) {
                            addSharedParams(modelShare)
                            TextUtils(
                                text = skipButton.text.orEmpty(),
                                fontSize = AppDimens.bodyTextSize,
                                color = Color.Black,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier
                                    .padding(AppDimens.cardInset)
                                    .align(Alignment.End)
                                    .clickable {
                                        // The skip call runs before the engagement event is sent,
                                        // on the same click.
                                        model.skipOnboarding(null, actions, false)
                                        triggerEngagementLog()
                                    },
                                textAlign = TextAlign.Left
                            )
                        }

                        LoadScaledImage(
                            modifier = Modifier
                                .padding(horizontal = AppDimens.imageHorizontalPadding)
                                .wrapContentSize(),
                            url = banner?.imageUrl,
                            contentScale = ContentScale.Fit,
                            contentDescription = banner?.text
                        )


                        GenderChooser(
                            gender = genderSelection,
                            viewModel = model,
                            actions = actions,
                            sharedViewModel = modelShare
                        )
                    }
                }
            }

        }

        else -> {}
    }
}

@Composable
fun GenderChooser(
    gender: GenderSelection,
    viewModel: HomeViewModel,
    actions: Actions,
    sharedViewModel: SharedViewModel
) {
    // The first padding sits outside the rounded background as a margin, and the second sits
    // inside it. The bottom inset uses its own value.
    Column(
        modifier = Modifier
            .padding(AppDimens.cardInset)
            .fillMaxWidth()
            .background(AppColors.cardBackground, RoundedCornerShape(AppDimens.cardInset))
            .padding(
                AppDimens.cardContentPadding,
                AppDimens.cardContentPadding,
                AppDimens.cardContentPadding,
                AppDimens.cardBottomPadding
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Title of the block
        TextUtils(
            text = gender.title.orEmpty(),
            fontSize = AppDimens.titleTextSize,
            color = Color.Black,
            fontWeight = FontWeight.Bold,
            maxLines = 3
        )

        SpacerVerticalAtom(AppDimens.titleSpacing)

        // IntrinsicSize.Max makes the row as tall as its tallest card. The divider's fillMaxHeight
        // then matches that height instead of filling all available space.
        Row(
            Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {

            // --- Men Option ---
            GenderCard(
                imageUrl = gender.men.imageUrl,
                text = gender.men.text,
                sharedViewModel = sharedViewModel,
                onClick = {
                    viewModel.selectGender("men", actions)
                }
            )

            // Width and thickness use the same value, so the vertical line stays one dimension
            // thick.
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(AppDimens.dividerThickness),
                color = AppColors.divider,
                thickness = AppDimens.dividerThickness
            )

            // --- Women Option ---
            GenderCard(
                imageUrl = gender.women.imageUrl,
                text = gender.women.text,
                sharedViewModel = sharedViewModel,
                onClick = {
                    viewModel.selectGender("women", actions)
                }
            )
        }
    }
}


@Composable
fun GenderCard(
    imageUrl: String?,
    text: String?,
    sharedViewModel: SharedViewModel,
    onClick: () -> Unit
) {
    TrackEngagementEvent(
        "gender_select",
        "click",
        "gender_selected",
        sharedViewModel.engagementScreen,
        "onboarding_page"
    ) {
        addSharedParams(sharedViewModel)
        Column(
            modifier = Modifier
                .clickable {
                    // The source screen is set before onClick runs, so it is already in place when
                    // selectGender is called.
                    sharedViewModel.setSourceScreen("onboarding_page")
                    onClick()

                    // The parameter is the card's display text, not the "men"/"women" key passed
                    // to selectGender, and it may be null. It is added after onClick and before
                    // sending.
                    addParam(
                        "selected_gender",
                        text
                    )
                    triggerEngagementLog()
                },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            LoadImage(
                url = imageUrl,
                modifier = Modifier.size(size = AppDimens.genderImageSize),
                contentDescription = text
            )

            TextWithRightIcon(text)
        }
    }
}

@Composable
fun TextWithRightIcon(text: String?) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        TextUtils(
            text = text.orEmpty(),
            fontSize = AppDimens.bodyTextSize,
            color = Color.Black,
            fontWeight = FontWeight.Bold
        )

        // The left chevron is rotated 180 degrees so it points right, after the text.
        Icon(
            painter = painterResource(R.drawable.chevron_left),
            contentDescription = "chevron",
            modifier = Modifier
                .size(AppDimens.iconSize)
                .rotate(180F),
            tint = Color.Black
        )
    }
}
