/*
 * Shows the suggestions held in the SuggestionLoadedState inside currentState, with dividers
 * between them, under a caption and above a hint row. Tapping a suggestion row or its arrow icon
 * writes that text into queryList at the loaded state's index. It then copies queryList into
 * contextList and switches currentState to StateWithText. All three state holders belong to the
 * caller, so these writes recompose whatever else reads them. currentState must hold a
 * SuggestionLoadedState during composition and at click time, because every read casts it.
 */
package com.dorririx.lib_vibe_ui.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dorririx.lib_vibe_ui.R

@Composable
fun SuggestionsLoadedStateComposable(currentState: MutableState<SuggestionState>, queryList : SnapshotStateList<String>, contextList : MutableState<List<String>>) {
    Column() {
        Spacer(Modifier.height(24.dp))
        Text(
            text = "SUGGESTIONS FOR YOU",
            modifier = Modifier.padding(start = 8.dp),
            color = Color(0x66FFFFFF),
            fontSize = 10.sp,
            fontWeight = FontWeight(400)
        )
        // The cast throws ClassCastException for any other SuggestionState. An empty list skips
        // the rows and leaves only the caption and the hint row.
        if((currentState.value as SuggestionState.SuggestionLoadedState).suggestions.isNotEmpty()){
            for(i in 0 until (currentState.value as SuggestionState.SuggestionLoadedState).suggestions.size){
                // Dividers go only between rows, so three suggestions get two dividers.
                if (i != 0)
                    Divider(modifier = Modifier.fillMaxWidth().width(1.dp), color = Color(0x33FFFFFF))
                // Each row receives the shared holders so its click can write back without going
                // through this parent.
                Suggestion(modifier = Modifier.height(62.dp), (currentState.value as SuggestionState.SuggestionLoadedState).suggestions[i], queryList, currentState, contextList)
            }
        }
        Row(modifier = Modifier.height(22.dp).fillMaxWidth().padding(start=8.dp)) {
            Text(
                text = "Not loving these? Try Enhancing again",
                modifier = Modifier.fillMaxHeight().wrapContentWidth(),
                color = Color(0xB2FFFFFF),
                fontSize = 12.sp,
                fontWeight = FontWeight(300)
            )
            Image(
                painter = painterResource(R.drawable.bi_stars__filled),
                contentDescription = "Filled Enhancement",
                modifier = Modifier.align(Alignment.CenterVertically).padding(1.dp))
        }
    }
}

@Composable
fun Suggestion(modifier: Modifier, text : String, queryList : SnapshotStateList<String>, currentState: MutableState<SuggestionState>, contextList : MutableState<List<String>>){
    Box(
        modifier = modifier.height(62.dp).fillMaxWidth()
            .padding(
            start = 8.dp,
            top = 16.dp,
            end = 8.dp,
            bottom = 16.dp
        ).clickable {
            // The index is read when the click happens, not at composition. It must lie within
            // queryList's bounds, or the assignment throws IndexOutOfBoundsException.
            val index = (currentState.value as SuggestionState.SuggestionLoadedState).index
            queryList[index] = text
            // toList builds a new list, so later edits to queryList do not reach contextList until
            // the next pick.
            contextList.value = queryList.toList()
            // The state is switched last, so the index above still comes from the loaded state.
            // StateWithText gets the same mutable queryList, not a copy.
            currentState.value = SuggestionState.StateWithText(queryList)
        }
    ){
        Text(
            text = text,
            modifier = Modifier.align(Alignment.CenterStart),
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight(400)
        )
        Image(painter = painterResource(R.drawable.iconoir_arrow_tr),
            modifier = Modifier.align(Alignment.CenterEnd).clickable {
                // Repeats the row's write-back, so tapping the arrow and tapping the row text
                // behave the same.
                val index = (currentState.value as SuggestionState.SuggestionLoadedState).index
                queryList[index] = text
                contextList.value = queryList.toList()
                currentState.value = SuggestionState.StateWithText(queryList)
            },
            contentDescription = "Use the text"
            )
    }
}

@Preview
@Composable
fun SuggestionsLoadedStatePreview(){
    // With index 0, tapping "suggestion2" turns queryList into ["suggestion2", "query2",
    // "query3"].
    val suggestionState = remember { mutableStateOf<SuggestionState>(SuggestionState.SuggestionLoadedState("query", 0, listOf<String>("suggestion1", "suggestion2", "suggestion3"))) }
    val queryList = remember {
        mutableStateListOf("query1", "query2", "query3")
    }
    // contextList starts equal to queryList. The first tap replaces it with the edited copy.
    val uiState = remember { mutableStateOf<List<String>>(mutableListOf("query1", "query2", "query3")) }
    SuggestionsLoadedStateComposable(suggestionState, queryList, uiState)
}
