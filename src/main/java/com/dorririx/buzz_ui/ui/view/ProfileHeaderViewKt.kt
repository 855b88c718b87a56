/*
 * Draws a profile header row by handing a non-null Profile to the renderer from LocalViewRenderCL.
 * If either the profile or the renderer is null, the row stays empty. rememberProfileViewHeader
 * wraps this in a composable lambda cached per profile.
 */
package com.dorririx.buzz_ui.ui.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import com.dorririx.buzz_ui.ui.common.LocalViewRenderCL

import profile.Profile

@Composable
fun ProfileHeaderView(profile: Profile?) {
    val viewRenderer = LocalViewRenderCL.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp)
            .zIndex(1f),
        horizontalArrangement = Arrangement.SpaceAround,
        verticalAlignment = Alignment.Top
    ) {
        // Matching on Profile acts as a null check here, since the parameter type is Profile?.
        when (profile) {
            is Profile -> {
                viewRenderer?.render(
                    profile,
                    Modifier,
                    null,
                    null
                )
            }

            else -> {}
        }

    }
}

@Composable
fun rememberProfileViewHeader(profile: Profile?): @Composable () -> Unit = remember(profile) {
    @Composable {
        ProfileHeaderView(profile = profile)
    }
}
