/*
 * Composable spacers that reserve empty square space, because Modifier.size sets width and height
 * to the same value; Dp.Space() accepts any Dp, as in 12.dp.Space().
 */
package com.shop.common.ui.style

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun LargeSpace() = Spacer(Modifier.size(32.dp))


@Composable
fun MediumSpace() = Spacer(Modifier.size(26.dp))

@Composable
fun SmallSpace() = Spacer(Modifier.size(16.dp))

@Composable
fun Dp.Space() = Spacer(Modifier.size(this))
