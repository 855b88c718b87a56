/*
 * Chooses the Compose view for one profile ViewData item by checking its runtime type. Media
 * items, horizontal cards and icons each lead to a matching view, and cards and icons are narrowed
 * by a second type check. Redirect info and the create button are also drawn. A shared
 * BuzzViewProvider is handed to the views that take one. Any data type that no branch names
 * produces no UI.
 */
package com.dorririx.profile_impl.ui.renderer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.analytics5.ExtrasProvider
import app.playback.FocusState
import app.render.ViewRenderer
import app.screensize.ScreenItem
import app.screensize.ScreenLayout
import com.dorririx.buzz_ui_api.provider.BuzzViewProvider
import com.dorririx.composable_respository.data.views.ViewData
import com.dorririx.lib_buzz_api.data.view.MediaViewData
import com.dorririx.profile_api.data.views.CartIconViewData
import com.dorririx.profile_api.data.views.CreateButtonViewData
import com.dorririx.profile_api.data.views.IconViewData
import com.dorririx.profile_api.data.views.MediaHorizontalCardData
import com.dorririx.profile_api.data.views.ProductHorizontalCardData
import com.dorririx.profile_api.data.views.ProfileHorizontalCardData
import com.dorririx.profile_api.data.views.RedirectInfoData
import com.dorririx.profile_api.data.views.SettingsIconViewData
import com.dorririx.profile_api.data.views.SideNavIconViewData
import com.dorririx.profile_api.data.views.UnknownHorizontalCardData
import com.dorririx.profile_api.data.views.UnknownIconViewData
import com.dorririx.profile_impl.ui.view.CartIconView
import com.dorririx.profile_impl.ui.view.CreateFabView
import com.dorririx.profile_impl.ui.view.MediaHorizontalView
import com.dorririx.profile_impl.ui.view.MediaViewKMP
import com.dorririx.profile_impl.ui.view.ProductHorizontalView
import com.dorririx.profile_impl.ui.view.RedirectInfoView
import com.dorririx.profile_impl.ui.view.SettingIconView

/**
 * buzzViewProvider goes only to the media view, both horizontal card views and the cart icon view;
 * the redirect, settings and create views are built without it.
 */
class ProfileViewRenderer(
    private val buzzViewProvider: BuzzViewProvider,
) : ViewRenderer{
    @Composable
    override fun renderView(
        viewData: ViewData,
        modifier: Modifier,
        lifecycle: FocusState?,
        analyticsData: ExtrasProvider?
    ) {
        // The when is used as a statement, so it needs no else branch; a ViewData subtype that
        // matches none of the branches falls through and emits nothing.
        when(viewData){
            is MediaViewData -> MediaViewKMP(
                modifier = modifier,
                viewData = viewData,
                buzzViewProvider = buzzViewProvider
            )
            is ProfileHorizontalCardData -> {
                // A second type check runs inside the card branch. A MediaHorizontalCardData item,
                // for example, becomes MediaHorizontalView, while any other card subtype reaches
                // the empty branches.
                when (viewData) {
                    is MediaHorizontalCardData -> MediaHorizontalView(
                        viewData = viewData,
                        modifier = modifier,
                        buzzViewProvider = buzzViewProvider
                    )
                    is ProductHorizontalCardData -> ProductHorizontalView(
                        viewData = viewData,
                        modifier = modifier,
                        buzzViewProvider = buzzViewProvider
                    )
                    // unknown cards render nothing
                    UnknownHorizontalCardData -> {}
                    else -> {}
                }
            }
            is RedirectInfoData -> {
                RedirectInfoView(
                    modifier = modifier,
                    viewData = viewData
                )
            }
            is IconViewData -> {
                // This branch is split the same way as the card branch. Only cart and settings
                // icons produce a view.
                when (viewData) {
                    is CartIconViewData -> {
                        CartIconView(
                            modifier = modifier,
                            viewData = viewData,
                            buzzViewProvider = buzzViewProvider
                        )
                    }
                    is SettingsIconViewData -> {
                        SettingIconView(
                            modifier = modifier,
                            viewData = viewData
                        )
                    }
                    // side nav and unknown icons render nothing here
                    is SideNavIconViewData -> {}
                    // Like the card case, this is an equality match on UnknownIconViewData, not a
                    // type check.
                    UnknownIconViewData -> {}
                    else -> {}
                }
            }
            // CreateButtonViewData is matched by equality, and none of its content reaches the
            // view; CreateFabView receives only the modifier.
            CreateButtonViewData -> {
                CreateFabView(modifier = modifier)
            }
        }
    }

    @Composable
    override fun renderItem(
        viewType: ScreenItem,
        data: ScreenLayout,
        modifier: Modifier,
        analyticsData: ExtrasProvider?
    ) {
    }
}
