/*
 * A collapsible picker for a timer length in seconds. A header shows "Timer" and the chosen
 * preset, and tapping the panel or its arrow shows or hides a row of preset cards.
 * TimerCreatorWidgetsComposable holds two pieces of state: an expanded flag and the selected
 * preset index. It passes both down with the caller's timerValue. TimerHeader reads the flag and
 * the selected label. Each TimerCard writes both the index and timerValue when tapped, so the
 * highlight, the header badge and the caller's seconds change together.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.lib_vibe_ui.R as LibR

/**
 * A pill that is highlighted while index equals identifier. Tapping a selected card clears the
 * choice, setting index to -1 and timer to 0. Tapping any other card selects it and sets timer to
 * its label parsed as Int. For example, tapping "30" with identifier 1 gives index 1 and timer 30,
 * and tapping it again gives -1 and 0. The text must be numeric, or toInt throws.
 */
@Composable
fun TimerCard(text:String,index:MutableState<Int>,identifier:Int,timer:MutableState<Int>)
{
    Box (modifier = Modifier
    .height(40.dp)
    .wrapContentWidth()
    .background(
        if (index.value == identifier)
            Color(0x4DFFFFFF)
        else
            Color(0xFF1C1C1C), shape = RoundedCornerShape(100.dp)
    )
        .border(BorderStroke(1.dp, Color(0x33FFFFFF)), shape = RoundedCornerShape(100.dp))
        .clickable {
            if (index.value == identifier)
            {
                index.value = -1
                timer.value = 0
            }
            else
            {
                index.value = identifier
                timer.value = text.toInt()
            }
        }, contentAlignment = Alignment.Center)
    {
        Row(modifier = Modifier.wrapContentHeight(),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.Top) {
            Text(modifier = Modifier.padding(start = 6.dp),
                text = text,
                color = Color.White,
                fontFamily = FontFamily(Font(com.dorririx.common.R.font.sora)),
                fontWeight = FontWeight(600),
                fontSize = 20.sp,
                textAlign = TextAlign.Center,
            )
            Text(modifier = Modifier.align(Alignment.Bottom).padding(end =  6.dp, bottom = 4.dp),
                text = "s",
                color = Color.White,
                fontFamily = FontFamily(Font(com.dorririx.common.R.font.sora)),
                fontWeight = FontWeight(600),
                fontSize = 10.sp,
            )
        }
    }
}
@Composable
fun TimerCreatorWidgetsComposable(timerValue: MutableState<Int>) {
    // True means collapsed: the preset row is drawn only when this is false, so the panel opens
    // collapsed.
    val timerState = remember { mutableStateOf(true) }
    val timerData = listOf("15", "30", "60", "90", "120")
    // Matches the caller's starting seconds against the presets, so 60 gives index 2 and 45 gives
    // -1. Because remember has no keys, this runs once, and later outside changes to timerValue do
    // not move the highlight.
    val timerIndex = remember {
        val initialValue = timerValue.value.toString()
        val indexValue = timerData.firstOrNull { it == initialValue }
        mutableStateOf(if (indexValue != null) timerData.indexOf(indexValue) else -1)
    }

    Column(
        modifier = Modifier
            .background(color = Color(0xFF1C1C1C))
            .clickable { timerState.value = !timerState.value },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // An empty label is passed when nothing is selected, which makes TimerHeader leave out the
        // seconds badge.
        if(timerIndex.value != -1)
            TimerHeader(timerState,timerData[timerIndex.value])
        else
            TimerHeader(timerState,"")
        // The cards exist only while expanded, and collapsing keeps the selection because it lives
        // in timerIndex.
        if(!timerState.value)
            TimerDataRow(timerData,timerIndex,timerValue)
    }
}
@Composable
fun TimerDataRow(timerList: List<String>,index : MutableState<Int>,timer:MutableState<Int>) {
    Row(modifier = Modifier.padding(start = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Each list position is the card's identifier, so it matches the index stored in
        // timerIndex and the lookup in TimerCreatorWidgetsComposable.
        for( text in timerList.indices)
            TimerCard(timerList[text], index,text,timer)
    }
}


@Composable
fun TimerHeader(timerState: MutableState<Boolean>,text:String) {
    Box(modifier = Modifier.wrapContentHeight().fillMaxWidth().padding(start = 16.dp, top = 20.dp, end = 16.dp, bottom = 20.dp),
        contentAlignment = Alignment.TopStart) {
        Row(modifier = Modifier.align(Alignment.CenterStart).wrapContentSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top)
        {
            Text(text = "Timer",
                color= Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight(600),
            )
            Spacer(modifier = Modifier.width(8.dp))
            // The badge appears only for a selected preset, such as "90" shown as "90s".
            if (text.isNotEmpty())
                Text(text = "${text}s",
                    color= Color.White,
                    modifier = Modifier.wrapContentSize().background(color = Color(0x33FFFFFF), shape = RoundedCornerShape(100.dp))
                        .padding(start = 4.dp, top = 2.dp, end = 4.dp, bottom = 2.dp),
                    fontWeight = FontWeight(400),
                    textAlign = TextAlign.Center, fontSize = 12.sp,
                )
        }
        // Points down while collapsed and up while expanded. It flips the same flag as the
        // surrounding Column's click.
        Image(painter = painterResource(if(timerState.value) LibR.drawable.arrow_down else LibR.drawable.arrow_up), contentDescription = "Arrow Down",modifier = Modifier.align(Alignment.CenterEnd).clickable { timerState.value = !timerState.value })

    }
}

@Composable
@Preview
fun TimerHeaderPreview() {
    // 15 matches the first preset, so the preview opens with index 0 and a "15s" badge.
    val timerValue = remember { mutableStateOf(value = 15) }
    TimerCreatorWidgetsComposable(timerValue)
}
