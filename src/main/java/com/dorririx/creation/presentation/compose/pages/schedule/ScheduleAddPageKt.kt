/*
 * Shows an elevated card with rounded corners and a plus icon. When tapped, it sends a schedule
 * event to the optional listener. The preview renders it with no listener, so taps there do
 * nothing. The JvmName annotation fixes the Java class name for these top-level functions.
 */
@file:JvmName("ScheduleAddPageKt")

package com.dorririx.creation.presentation.compose.pages.schedule

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun PreviewAdd() {
    Column {
        ScheduleAddPage(null)
    }
}

@Composable
fun ScheduleAddPage(
    scheduleListener: ((ScheduleEvent) -> Unit)?
) {
    val modifier: Modifier =
        Modifier.padding(top = 12.dp)
    // Clickable is applied after the top padding, so the 12 dp gap above the card is outside the
    // tap target.
    val clickableModifier: Modifier =
        modifier.clickable {
            if (scheduleListener != null) {
                // Passes the string schedule with two null arguments.
                scheduleListener.invoke(ScheduleEvent("schedule", null, null))
            }
        }
    Card(
        modifier = clickableModifier,
        shape = RoundedCornerShape(12.dp),
        elevation = 12.dp
    ) {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = null
        )
    }
}
